// Stand-in for the okhttputils library (not served): one built request, run at once on the
// calling thread (execute()) or in the background with its answer handed to a Callback on the
// main thread (execute(callback)).
package com.zhy.http.okhttp.request

import android.os.Handler
import android.os.Looper
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.Callback
import okhttp3.Call
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

class RequestCall(val request: Request) {

    private val interceptors = ArrayList<Interceptor>()

    fun addInterceptor(interceptor: Interceptor?): RequestCall = apply { interceptor?.let { interceptors.add(it) } }

    private fun newCall(): Call {
        val base = OkHttpUtils.getInstance().okHttpClient
        val client = if (interceptors.isEmpty()) base else base.newBuilder().apply { interceptors.forEach { addInterceptor(it) } }.build()
        return client.newCall(request)
    }

    /** Runs the request on this thread: the body of a successful answer, else null. */
    fun execute(): String? = try {
        newCall().execute().use { if (it.isSuccessful) it.body?.string() else null }
    } catch (e: IOException) {
        null
    }

    fun <T> execute(callback: Callback<T>?) {
        val call = newCall()
        call.enqueue(object : okhttp3.Callback {
            override fun onFailure(call: Call, e: IOException) {
                post { callback?.onError(call, e, 0) }
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    if (!response.isSuccessful) throw IOException("request failed with code ${response.code}")
                    val result = callback?.parseNetworkResponse(response, 0)
                    post { callback?.onResponse(result, 0) }
                } catch (e: Exception) {
                    post { callback?.onError(call, e, 0) }
                } finally {
                    response.close()
                }
            }
        })
    }

    private fun post(action: () -> Unit) {
        mainHandler.post(action)
    }

    private companion object {
        val mainHandler = Handler(Looper.getMainLooper())
    }
}
