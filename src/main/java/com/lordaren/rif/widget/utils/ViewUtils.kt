package com.lordaren.rif.widget.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.lordaren.rif.service.webpage.core.util.NavBarUtil

/**
 * Places the room's views below the status bar, which the room draws under.
 */
object ViewUtils {

    /** The status bar drawn over the content, transparent. */
    fun initStatusBar(activity: Activity) {
        activity.window?.apply {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = Color.TRANSPARENT
            decorView.systemUiVisibility = decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
    }

    /** [view] as tall as the status bar (the notch), so what follows it starts below. */
    fun adaptNotchHeight(context: Context, view: View?) {
        view ?: return
        val params = view.layoutParams ?: return
        params.height = NavBarUtil.getStatusBarHeight(context)
        view.layoutParams = params
    }

    /** The room's top baseline set to the status bar's height. */
    fun adjustBaseline(activity: Activity, baseline: View?) = adaptNotchHeight(activity, baseline)

    /** [view] moved down by the status bar's height. */
    fun applyStyle(activity: Activity, view: View?) {
        val params = view?.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        params.topMargin += NavBarUtil.getStatusBarHeight(activity)
        view.layoutParams = params
    }
}
