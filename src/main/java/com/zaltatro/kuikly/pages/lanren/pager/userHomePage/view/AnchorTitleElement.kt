/*
 * Tags the anchor title row with the tracking id "anchor_title" and a map of the anchor's id, the
 * latest honor's name and the anchor's nickname.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.DtElement
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.data.HonorTitle

/** 配置主播称号区域的监控埋点元素：设置 anchor_title 的 key 和监控数据（包含主播 ID、称号名称、昵称） */
internal class AnchorTitleElement(private val ctx: UserHeaderView, private val latestHonor: HonorTitle) :
    (DtElement) -> Unit {
    override fun invoke(it: DtElement) {
        it.elementId("anchor_title")
        it.elementParams(
            mapOf(
                "lr_anchor_id" to ctx.attr.anchorInfo?.userId.toString(),
                "lr_anchor_title" to latestHonor.name,
                "lr_anchor_name" to ctx.attr.anchorInfo?.nickname.toString(),
            )
        )
    }
}
