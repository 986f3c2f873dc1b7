/*
 * Sets up the anchor title row as a horizontal flex row with children centred vertically and an
 * 8-unit top margin. It then attaches tracking data for the row through AnchorTitleElement, built
 * from the same header view and honor title.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.dtElement
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.data.HonorTitle
import com.tencent.kuikly.core.layout.FlexAlign
import com.tencent.kuikly.core.views.DivAttr

/**
 * 为主播称号区域 [DivAttr] 设置行方向布局、垂直居中对齐、8 的上边距
 * 以及监控埋点数据（anchor_title 类型，包含主播 ID、称号名称、昵称）。
 */
internal class AnchorTitleAttr(private val ctx: UserHeaderView, private val latestHonor: HonorTitle) :
    (DivAttr) -> Unit {
    override fun invoke(it: DivAttr) {
        it.flexDirectionRow()
        it.alignItems(FlexAlign.CENTER)
        it.marginTop(8f)
        // Tracking is set up last. It reads the anchor info from ctx at the moment this block
        // runs.
        it.dtElement(AnchorTitleElement(ctx, latestHonor))
    }
}
