// Stand-in for the okhttputils library (not served): the request builders' common members.
package com.zhy.http.okhttp.builder

import com.zhy.http.okhttp.request.RequestCall

/**
 * Keeps URL, params and headers in insertion order; setters return this builder.
 */
abstract class OkHttpRequestBuilder<T : OkHttpRequestBuilder<T>> {
    protected var url: String = ""
    protected val params = LinkedHashMap<String, String>()
    protected val headers = LinkedHashMap<String, String>()

    @Suppress("UNCHECKED_CAST")
    private fun self(): T = this as T

    fun url(url: String): T = self().also { this.url = url }

    fun params(params: Map<String, String>?): T = self().also { params?.let { this.params.putAll(it) } }

    fun addParams(key: String, value: String?): T = self().also { params[key] = value ?: "" }

    fun addHeader(key: String, value: String): T = self().also { headers[key] = value }

    abstract fun build(): RequestCall
}
