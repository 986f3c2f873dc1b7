/*
 * Host API version; rawValue is sent as the request's hostVersion field.
 */
package com.zaltatro.kuikly.pages.lanren.network

enum class HostVersion(val rawValue: String) {
    V1("v1"),

    V2("v2"),
}
