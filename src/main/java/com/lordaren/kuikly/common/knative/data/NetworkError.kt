/*
 * Gson-mapped error payload whose code defaults to ERROR_CODE, which is -1.
 */
package com.lordaren.kuikly.common.knative.data

import com.google.gson.annotations.SerializedName

data class NetworkError(
    @SerializedName("code")
    val code: Int = ERROR_CODE,

    @SerializedName("message")
    val message: String = "",
) {
    companion object {
        const val ERROR_CODE = -1
    }
}
