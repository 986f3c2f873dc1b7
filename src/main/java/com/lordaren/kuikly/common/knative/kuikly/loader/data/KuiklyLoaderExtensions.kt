/*
 * Null-tolerant helpers that render resources, load errors and resource statuses as log text, and
 * that test a load error for success. JvmName exposes them to Java as KuiklyLoaderExtKt.
 */
@file:JvmName("KuiklyLoaderExtKt")

package com.lordaren.kuikly.common.knative.kuikly.loader.data

import com.tencent.rdelivery.reshub.api.IRes
import com.tencent.rdelivery.reshub.api.IResLoadError
import com.tencent.rdelivery.reshub.api.LocalResStatus

fun IRes?.dump(): String = when {
    this == null -> "null"
    else -> "[${resId},${taskId}] $this"
}


/**
 * True only for a non-null error with code 0, so a null error counts as neither success nor
 * failure.
 */
fun IResLoadError?.success() = this?.code() == 0

fun IResLoadError?.failed() = this != null && this.code() != 0

fun IResLoadError?.dump(): String {
    if (this == null) return "null"
    return StringBuilder().apply {
        append("code:") // 错误码，0 表示成功
        append(code())
        // An empty message is left out, giving e.g. "code:3".
        if (message().isNotEmpty()) {
            append(", msg:")
            append(message())
        }
    }.toString()
}

fun LocalResStatus?.str(): String {
    if (this == null) return "[null]"
    var name = this.name
    // Each listed status gets its bracketed name plus a description, and any other value keeps its
    // bare name.
    when (this) {
        LocalResStatus.GOOD -> name = "[$name] 本地有最新配置和文件，正常"
        LocalResStatus.NEED_UPDATE -> name = "[$name] 本地有旧的配置和文件，待更新"
        LocalResStatus.DISABLED -> name =
            "[$name] 本地有最新配置，但资源被禁用(关闭状态/不满足最低版本号要求/App版本超过了资源要求的最大版本等)"

        LocalResStatus.FILE_INVALID -> name =
            "[$name] 本地有最新配置，但资源文件异常不可用(通常是文件校验失败/文件被异常删除等)"

        LocalResStatus.NOT_EXIST -> name = "[$name] 没找到这个资源"
        LocalResStatus.LOCAL_ONLY -> name = "[$name] 仅本地资源有效，远程配置不正常(远程资源被删除/低于本地版本)"
        LocalResStatus.UNKNOWN -> name = "[$name] 未知不正常状态(未启用RDelivery等)"
        else -> {}
    }
    return name
}
