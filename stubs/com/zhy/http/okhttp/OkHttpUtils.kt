// Stand-in for the okhttputils library (com.zhy:okhttputils, not served by any registry): the
// members the app calls, handing the work on to okhttp3.
package com.zhy.http.okhttp

import com.zhy.http.okhttp.builder.GetBuilder
import com.zhy.http.okhttp.builder.PostFormBuilder
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

class OkHttpUtils private constructor(val okHttpClient: OkHttpClient) {

    companion object {
        /**
         * The setting that points the app's server calls at another host: when the system
         * property `app.backend` holds a base URL (such as the local backend stand-in's), every
         * request's scheme, host and port are replaced by it; its path and query stay.
         */
        const val BACKEND_PROPERTY = "app.backend"

        @Volatile
        private var instance: OkHttpUtils? = null

        @JvmStatic
        fun getInstance(): OkHttpUtils = instance ?: synchronized(this) {
            instance ?: OkHttpUtils(
                OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .addInterceptor(backendInterceptor())
                    .build()
            ).also { instance = it }
        }

        @JvmStatic
        fun get(): GetBuilder = GetBuilder()

        @JvmStatic
        fun post(): PostFormBuilder = PostFormBuilder()

        private fun backendInterceptor() = Interceptor { chain ->
            val request = chain.request()
            val backend = System.getProperty(BACKEND_PROPERTY)
            if (backend.isNullOrEmpty()) {
                chain.proceed(request)
            } else {
                val base = backend.toHttpUrl()
                val url = request.url.newBuilder().scheme(base.scheme).host(base.host).port(base.port).build()
                chain.proceed(request.newBuilder().url(url).build())
            }
        }
    }
}
