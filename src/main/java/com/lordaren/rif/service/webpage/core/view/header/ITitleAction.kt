package com.lordaren.rif.service.webpage.core.view.header

import androidx.annotation.ColorInt

/**
 * 头部响应动作
 *
 */
interface ITitleAction {

    /**
     * 设置头部整体背景颜色
     * 0 Light
     * 1 Dark
     */
    fun setTitleBgColorType(colorType: Int)

    /**
     * 设置头部整体背景颜色（优先级最高）
     */
    fun setTitleBgForceColor(@ColorInt forceColor: Int)

    /**
     * 设置是否隐藏头部背景
     * 0 隐藏；1 显示
     */
    fun setTitleBgHide(hideType: Int)

    /**
     * 设置头部背景颜色透明度
     * 0:透明；1:返回前景色；2:不透明
     */
    fun setTitleBgTransparent(transparentType: Int)

    /**
     * 设置头部布局颜色
     * 0 Light
     * 1 Dark
     */
    fun setTitleElementColorType(colorType: Int)

    /**
     * 设置头部元素颜色（优先级高）
     */
    fun setTitleElementForceColor(@ColorInt forceColor: Int)

    /**
     * 设置头部元素颜色（颜色字符串）
     */
    fun setTitleElementForceColor(forceColor: String?)

    /**
     * 设置标题文案
     */
    fun setTitleText(title: String?)
}
