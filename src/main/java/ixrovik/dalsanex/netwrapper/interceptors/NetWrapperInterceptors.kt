package ixrovik.dalsanex.netwrapper.interceptors

import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import java.io.IOException

/**
 * Answers a request from its cache or the network by the load type: with bit 1 set a valid cached
 * body is answered without a request; with bit 16 set a failed request falls back to the cache.
 * A successful answer the strategy accepts is cached.
 */
class NetWrapperInterceptors(private val loadType: Int, private val strategy: CacheStrategy) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (loadType and 1 != 0) {
            strategy.getCache()?.let { return cached(chain, it) }
        }
        val response = try {
            chain.proceed(request)
        } catch (e: IOException) {
            if (loadType and 16 != 0) {
                strategy.getCache()?.let { return cached(chain, it) }
            }
            throw e
        }
        if (!response.isSuccessful) {
            return response
        }
        val contentType = response.body?.contentType()
        val body = response.body?.string() ?: ""
        if (body.isNotEmpty() && strategy.accept(body)) {
            strategy.saveCache(body)
        }
        return response.newBuilder().body(body.toResponseBody(contentType)).build()
    }

    private fun cached(chain: Interceptor.Chain, body: String): Response = Response.Builder()
        .request(chain.request())
        .protocol(Protocol.HTTP_1_1)
        .code(200)
        .message("OK")
        .body(body.toResponseBody("application/json".toMediaType()))
        .build()
}
