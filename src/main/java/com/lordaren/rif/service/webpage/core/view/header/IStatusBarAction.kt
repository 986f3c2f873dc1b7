package com.lordaren.rif.service.webpage.core.view.header

import androidx.annotation.ColorInt

/**
 * 状态栏
 *
 */
interface IStatusBarAction {
    /**
     * 设置状态栏背景色
     */
    fun setStatusBarBgColor(@ColorInt color: Int)

    /**
     * 设置 statusbar 布局颜色
     * 0 Light
     * 1 Dark
     */
    fun setStatusBarColorType(colorType: Int)

    /**
     * 设置状态栏透明度
     */
    fun setStatusBarTransparent(transparent: Int)

    /**
     * 设置状态栏显隐
     * 0 隐藏；1 显示
     */
    fun setStatusBarVisible(hideType: Int)
}
