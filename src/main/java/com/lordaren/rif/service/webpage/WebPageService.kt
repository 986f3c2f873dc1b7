/*
 * Declares the web page operations that a room-scoped service offers: launching pages as
 * activities, dialogs or hosted fragments, closing them by trace tag, and installing the web
 * bridge on a WebView. WebPageServiceImpl sends startWebPage to either the dialog path or the
 * activity path.
 */
package com.lordaren.rif.service.webpage

import android.content.Context
import android.os.Bundle
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.lordaren.rif.service.RoomLifecycle
import com.lordaren.rif.service.webpage.core.pagetrack.WebPageStoreAction

interface WebPageService : RoomLifecycle {

    val webPageStoreAction: WebPageStoreAction?

    fun startWebPage(context: Context, url: String, pageTrackTag: String, args: Bundle? = null)

    fun closeAllWeb(context: Context)

    fun startWebActivity(url: String, pageTrackTag: String, args: Bundle?)

    /**
     * In WebPageServiceImpl, a null tag closes the topmost tracked page instead of a named one.
     */
    fun closeWebView(context: Context, pageTraceTag: String?)

    fun buildWebAgent(webView: WebView)

    fun startWebReplaceWebView(
        context: Context,
        url: String,
        customWebView: WebView?,
        isCustom: Boolean,
        pageTrackTag: String
    )

    fun startWebDialogFragment(
        containerActivity: FragmentActivity,
        url: String,
        pageTrackTag: String,
        args: Bundle?
    )

    fun attachWebHostActivity(
        containerActivity: FragmentActivity,
        containerViewId: Int,
        pageTrackTag: String,
        args: Bundle?
    )

    fun getWebFragment(url: String): Fragment

    /**
     * Only defers to the RoomLifecycle default.
     */
    override fun onExitRoom() {
        super.onExitRoom()
    }
}
