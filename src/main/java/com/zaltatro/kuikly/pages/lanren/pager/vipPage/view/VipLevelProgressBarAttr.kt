/*
 * Holds the bar's settings as observable properties with defaults, which the bar's body reads.
 * Each property also has an explicit set method.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.reactive.handler.observable

/**
 * The JvmName on each property setter renames the generated JVM setter to assignX. Without it,
 * that setter would have the same JVM signature as the explicit setX method below and clash.
 */
class VipLevelProgressBarAttr : ComposeAttr() {

    /**
     * 进度（0~1）
     */
    @set:JvmName("assignProgress")
    var progress: Float by observable(0f)

    /**
     * 文案
     */
    @set:JvmName("assignText")
    var text: String by observable("")

    /**
     * 完成色
     */
    @set:JvmName("assignActiveColor")
    var activeColor: Color by observable(Color.WHITE)

    /**
     * 底条色
     */
    @set:JvmName("assignInactiveColor")
    var inactiveColor: Color by observable(Color(0x33FFFFFF))

    /**
     * 文案色
     */
    @set:JvmName("assignTextColor")
    var textColor: Color by observable(Color.WHITE)

    /**
     * barWidth and barHeight size only the outer column, 36 by 35 by default. They do not change
     * the 36-unit track inside it.
     */
    @set:JvmName("assignBarWidth")
    var barWidth: Float by observable(36f)

    @set:JvmName("assignBarHeight")

    var barHeight: Float by observable(35f)

    // The setters under the names the VIP page's level bar piece calls.
    fun setProgress(progress: Float) { this.progress = progress }
    fun setText(text: String) { this.text = text }
    fun setActiveColor(color: Color) { activeColor = color }
    fun setInactiveColor(color: Color) { inactiveColor = color }
    fun setTextColor(color: Color) { textColor = color }
    fun setBarWidth(width: Float) { barWidth = width }
    fun setBarHeight(height: Float) { barHeight = height }
}
