/*
 * Controls the hosting activity's status bar: its background colour, a colour preset, drawing
 * content under a transparent bar, and hiding the bar completely. Each method reaches the window
 * through a weak reference to the activity. setStatusBarColorType routes through
 * setStatusBarBgColor, which records the last colour applied for getCurrentStatusBarColor. The
 * transparent and hide paths set the window colour directly and leave that record untouched.
 */
package com.lordaren.rif.service.webpage.core.view.innerimpl

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.webpage.core.view.WebActivity
import com.lordaren.rif.service.webpage.core.view.header.IStatusBarAction
import java.lang.ref.WeakReference

class StatusBarActionImpl(activity: WebActivity): IStatusBarAction {
    /**
     * Weak, so this object does not keep the activity alive.
     */
    private val weakAty = WeakReference(activity as Activity)
    private var currentStatusBarColor: Int = Color.WHITE
    private var currentStatusBarColorType: Int = StatusBarColorType.COLOR_DEFAULT

    /**
     * 设置状态栏背景色
     */
    override fun setStatusBarBgColor(color: Int) {
        Logger.info(TAG, "[setStatusBarBgColor] color:$color")
        val window: Window? = weakAty.get()?.window
        // Logs and returns without touching anything, so the stored colour keeps its previous
        // value.
        if (window == null) {
            Logger.error(TAG, "[setStatusBarBgColor] error, window is null")
            return
        }

        // The window paints statusBarColor only while this flag is set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = color
        currentStatusBarColor = color;
    }

    /**
     * 设置状态栏颜色
     *
     * @param colorType 状态栏的颜色 0使用默认色(默认是白色) 1使用黑色 2使用白色
     */
    override fun setStatusBarColorType(colorType: Int) {
        Logger.info(TAG, "[setStatusBarColorType] colorType:$colorType")
        // Recorded before the switch, so an unknown value such as 3 is kept even though no colour
        // is applied.
        currentStatusBarColorType = colorType
        when (colorType) {
            StatusBarColorType.COLOR_DEFAULT -> {
                // Default and white both resolve to Color.WHITE.
                setStatusBarBgColor(Color.WHITE)
            }
            StatusBarColorType.COLOR_BLACK -> {
                setStatusBarBgColor(Color.BLACK)
            }
            StatusBarColorType.COLOR_WHITE -> {
                setStatusBarBgColor(Color.WHITE)
            }
        }
    }

    /**
     * 设置状态栏是否透明
     *
     * @param transparent 是否透明 0取消透明 1设置透明
     */
    override fun setStatusBarTransparent(transparent: Int) {
        weakAty.get()?.window?.let { window ->
            when (transparent) {
                0 -> {
                    // Only the translucent flag is cleared; the layout flag, colour and icon style
                    // set by value 1 stay as they are.
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                }
                1 -> {
                    // This assignment replaces all earlier system UI flags, so content lays out
                    // beneath the status bar.
                    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    window.statusBarColor = Color.TRANSPARENT
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // On API 23 and up, this also requests dark status bar icons.
                        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    }
                }
            }
        }
    }

    /**
     * 设置状态栏是否隐藏
     *
     * @param hideType:  状态栏是否隐藏 0滑动正常显示 1系统状态栏直接消失 不可下拉 默认是0
     */
    override fun setStatusBarVisible(hideType: Int) {
        // Any hideType other than 0 or 1 changes nothing.
        weakAty.get()?.window?.let { window ->
            when (hideType) {
                StatusBarHideMode.HIDE_SCROLL_HIDE -> {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                    window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                }
                // Same steps as setStatusBarTransparent(1), plus hiding the status bar.
                // HIDE_SCROLL_HIDE matches setStatusBarTransparent(0) and shows the bar again.
                StatusBarHideMode.HIDE_GONE -> {
                    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    window.statusBarColor = Color.TRANSPARENT
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    }
                    // Added last, after the transparent setup, and removes the status bar from the
                    // window.
                    window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                }
            }
        }
    }

    /**
     * Values accepted by setStatusBarColorType.
     */
    object StatusBarColorType {
        // 状态栏的颜色 默认是白色
        const val COLOR_DEFAULT = 0;
        // 状态栏的颜色 使用黑色
        const val COLOR_BLACK = 1;
        // 状态栏的颜色 使用白色
        const val COLOR_WHITE = 2;
    }

    /**
     * HIDE_VISIBLE equals 0, so setStatusBarVisible treats it exactly like HIDE_SCROLL_HIDE.
     */
    object StatusBarHideMode {
        // 0滑动正常显示
        const val HIDE_SCROLL_HIDE = 0

        // 1 系统状态栏直接消失 不可下拉
        const val HIDE_GONE = 1

        // 默认使用 0 滑动正常显示
        const val HIDE_VISIBLE = HIDE_SCROLL_HIDE
    }

    /**
     * Returns the last colour passed through setStatusBarBgColor, starting at white; transparent
     * and hidden modes do not update it.
     */
    fun getCurrentStatusBarColor(): Int {
        return currentStatusBarColor;
    }

    companion object {
        private const val TAG = "StatusBarActionImpl"
    }


}
