/*
 * HTTP methods, each paired with an integer code from 0 to 3.
 */
package com.zaltatro.kuikly.data

enum class HttpMethod(val code: Int) {
    GET(0),
    POST(1),
    PUT(2),
    DELETE(3),
}
