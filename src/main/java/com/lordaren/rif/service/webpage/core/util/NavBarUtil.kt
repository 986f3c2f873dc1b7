package com.lordaren.rif.service.webpage.core.util

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.DisplayMetrics
import androidx.annotation.ColorInt

/** Sizes of the system bars and colour alpha helpers for the web pages. */
object NavBarUtil {
    fun getStatusBarHeight(context: Context): Int = dimen(context, "status_bar_height")

    fun getNavigationBarHeight(context: Context): Int = dimen(context, "navigation_bar_height")

    /** True when the screen is taller than the app's area by a navigation bar. */
    fun hasNavigationBar(activity: Activity): Boolean {
        val real = DisplayMetrics()
        val usable = DisplayMetrics()
        @Suppress("DEPRECATION")
        activity.windowManager.defaultDisplay.getRealMetrics(real)
        @Suppress("DEPRECATION")
        activity.windowManager.defaultDisplay.getMetrics(usable)
        return real.heightPixels > usable.heightPixels || real.widthPixels > usable.widthPixels
    }

    /** [color] with its alpha set to [ratio] (0..1) of full. */
    @ColorInt
    fun withAlpha(ratio: Float, @ColorInt color: Int): Int =
        Color.argb((ratio.coerceIn(0f, 1f) * 255).toInt(), Color.red(color), Color.green(color), Color.blue(color))

    private fun dimen(context: Context, name: String): Int {
        val id = context.resources.getIdentifier(name, "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
