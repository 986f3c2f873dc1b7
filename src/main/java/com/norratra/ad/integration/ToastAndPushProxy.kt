/*
 * Contract for pushes and toasts; pushOrToast and toast accept a null Context, and every method
 * returns Unit, so no outcome comes back to the caller.
 */
package com.norratra.ad.integration

import android.content.Context
import com.norratra.ad.keep.Keep

@Keep
public interface ToastAndPushProxy {
    fun push(title: String, content: String, jumpUrl: String, type: Int, duration: Int, showInApp: Boolean, priority: Int)

    fun pushOrToast(
        context: Context?,
        title: String,
        content: String,
        jumpUrl: String,
        type: Int,
        duration: Int,
        showInApp: Boolean,
        priority: Int
    )

    fun toast(context: Context?, text: String, duration: Int)
}
