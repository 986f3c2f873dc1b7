/*
 * Holds an app id and an app key, both empty by default.
 */
package com.lordaren.kuikly.common.knative.kuikly.loader.data

internal data class ShiplyParams(
    val appId: String = "",
    val appKey: String = "",
)
