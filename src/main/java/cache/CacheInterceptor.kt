/*
 * Adds a network interceptor step that lets responses pass through unchanged while copying small
 * successful bodies to a cache processor.
 */
package cache

import dalsanex.ixrovik.lib.hippy.server.http.processor.JsonCacheProcessor
import okhttp3.Interceptor
import okhttp3.Response

/** Hands each successful answer of at most [maxSizeKb] kilobytes to [processor] to keep. */
class CacheInterceptor(private val maxSizeKb: Int, private val processor: JsonCacheProcessor) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        if (response.isSuccessful) {
            val limit = maxSizeKb * 1024L
            // Peeking one byte past the limit tells an oversized body from one of exactly the
            // limit; for example, with a 2 KB limit, a 2049-byte body reads as 2049 and is
            // skipped.
            val body = response.peekBody(limit + 1)
            if (body.contentLength() <= limit) {
                processor.process(body.string())
            }
        }
        return response
    }
}
