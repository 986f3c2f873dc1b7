package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.reactive.handler.observable

/**
 * Fields are observable, so changing them re-renders the bar.
 */
internal class VipLevelProgressBarAttr : ComposeAttr() {

    /**
     * 进度（0~1）
     */
    var progress: Float by observable(0f)

    /**
     * 文案
     */
    var text: String by observable("")

    /**
     * 完成色
     */
    var activeColor: Color by observable(Color.WHITE)

    /**
     * 底条色
     */
    var inactiveColor: Color by observable(Color(0x33FFFFFF))

    /**
     * 文案色
     */
    var textColor: Color by observable(Color.WHITE)

    /**
     * Outer box size; the track and text are laid out inside it.
     */
    var barWidth: Float by observable(36f)

    var barHeight: Float by observable(35f)
}
