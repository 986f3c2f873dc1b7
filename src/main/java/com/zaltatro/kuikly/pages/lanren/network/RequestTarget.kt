package com.zaltatro.kuikly.pages.lanren.network

/** The HTTP method of a request; rawValue is sent as "method" in the native request. */
enum class RequestMethod(val rawValue: String) {
    GET("GET"),

    POST("POST")
}

/** What BaseRequest sends through the page's native request: method, server path, host version, cache use and parameters. */
open class RequestTarget {
    open var method: RequestMethod = RequestMethod.GET
    open var url: String = ""
    open var hostVersion: HostVersion = HostVersion.V1
    open var cachePolicy: CachePolicy = CachePolicy.IGNORE
    open var cacheKey: String = ""
    val params: MutableMap<String, Any?> = mutableMapOf()
}

/** The request description under the other name part of the pages import. */
typealias ApiRequest = RequestTarget
