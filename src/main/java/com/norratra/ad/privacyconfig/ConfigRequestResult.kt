/*
 * Describes how a config request ended: success flag, failure code, and a message that callers may
 * omit.
 */
package com.norratra.ad.privacyconfig

import com.norratra.ad.annotation.Keep

@Keep
data class ConfigRequestResult(
    val success: Boolean,  //是否请求成功
    val code: Int,//请求失败的错误码
    val msg: String = ""//请求失败的原因
)
