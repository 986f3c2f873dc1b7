/*
 * Identifies a resource by id and task number, with zip as the default data type.
 */
package com.lordaren.kuikly.common.knative.kuikly.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ShiplyResLoadConfig(
    @SerializedName("data_type") val dataType: String? = "zip",
    @SerializedName("res_id") val shiplyResId: String? = "",
    @SerializedName("res_task") val shiplyResTaskId: Long? = 0) {

    val isValid: Boolean
        get() = (shiplyResId != null && shiplyResId.isNotEmpty()) && (shiplyResTaskId == null || shiplyResTaskId >= 0)
}
