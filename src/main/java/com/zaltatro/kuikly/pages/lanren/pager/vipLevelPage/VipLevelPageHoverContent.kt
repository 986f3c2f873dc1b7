/*
 * Builds the list's hover area. It applies VipLevelPageHoverAttr, then adds a vif that uses
 * VipLevelPageHoverCondition as its condition and VipLevelPageHoverElse as its content, then adds
 * one looped item for each entry from VipLevelPageHoverItems.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.tencent.kuikly.core.directives.vforIndex
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.HoverView

/**
 * List 的 Hover 内容
 */
internal class VipLevelPageHoverContent(private val page: VipLevelPage) : (HoverView) -> Unit {

    override fun invoke(hover: HoverView) {
        hover.attr(VipLevelPageHoverAttr(page))
        hover.vif(VipLevelPageHoverCondition(page), VipLevelPageHoverElse(page))
        hover.vforIndex(VipLevelPageHoverItems(page), VipLevelPageHoverItem(page))
    }
}
