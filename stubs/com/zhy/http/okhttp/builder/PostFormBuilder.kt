// Stand-in for the okhttputils library (not served): a POST request, its params as a form body.
package com.zhy.http.okhttp.builder

import com.zhy.http.okhttp.request.RequestCall
import okhttp3.FormBody
import okhttp3.Request

class PostFormBuilder : OkHttpRequestBuilder<PostFormBuilder>() {
    override fun build(): RequestCall {
        val body = FormBody.Builder()
        params.forEach { (k, v) -> body.add(k, v) }
        val request = Request.Builder().url(url).post(body.build())
        headers.forEach { (k, v) -> request.addHeader(k, v) }
        return RequestCall(request.build())
    }
}
