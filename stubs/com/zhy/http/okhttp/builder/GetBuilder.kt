// Stand-in for the okhttputils library (not served): a GET request, its params in the query.
package com.zhy.http.okhttp.builder

import com.zhy.http.okhttp.request.RequestCall
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request

class GetBuilder : OkHttpRequestBuilder<GetBuilder>() {
    override fun build(): RequestCall {
        val httpUrl = url.toHttpUrl().newBuilder()
        params.forEach { (k, v) -> httpUrl.addQueryParameter(k, v) }
        val request = Request.Builder().url(httpUrl.build())
        headers.forEach { (k, v) -> request.addHeader(k, v) }
        return RequestCall(request.build())
    }
}
