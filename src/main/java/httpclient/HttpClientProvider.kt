/*
 * One lazily built client, with a 15 s connect timeout and a 30 s read timeout, is handed to every
 * caller.
 */
package httpclient

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/** The one OkHttp client the app's own downloads share. */
class HttpClientProvider private constructor() {

    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls still build only one
     * client.
     */
    private val okHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
    }

    fun getClient(): OkHttpClient = okHttpClient

    companion object {
        private val instance = HttpClientProvider()

        @JvmStatic
        fun getInstance(): HttpClientProvider = instance
    }
}
