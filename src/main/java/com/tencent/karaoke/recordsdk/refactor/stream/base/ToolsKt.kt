/*
 * Helpers for Android API level checks, plus info logging through LogUtil under fixed tags. The
 * playback and record variants drop null messages instead of logging them.
 */
@file:JvmName("ToolsKt")

package com.tencent.karaoke.recordsdk.refactor.stream.base

import android.os.Build

import com.tencent.component.utils.LogUtil

fun aboveM() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

fun above_api_18() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2

fun log(message:String){
    LogUtil.i("stream_download_v2",message)
}

fun playback_log(log:String?){
    if (log != null) {
        LogUtil.i("PlayBackLog", log)
    }
}

fun record_log(log:String?){
    if (log != null) {
        LogUtil.i("RecordLog", log)
    }
}
