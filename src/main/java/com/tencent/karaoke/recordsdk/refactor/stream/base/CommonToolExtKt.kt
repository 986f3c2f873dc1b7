/*
 * Stops a HandlerThread with quitSafely on API 18 and above, otherwise with quit.
 */
@file:JvmName("CommonToolExtKt")

package com.tencent.karaoke.recordsdk.refactor.stream.base

import android.os.HandlerThread

fun HandlerThread.quitSafeExt():Boolean{
    return if (above_api_18())
        quitSafely() else quit()
}
