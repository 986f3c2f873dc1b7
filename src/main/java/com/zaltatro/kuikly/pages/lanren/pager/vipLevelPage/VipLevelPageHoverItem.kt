/*
 * Item builder for the hover area's vforIndex loop. Each String item becomes a Button, which
 * VipLevelPageHoverButton configures from the item, its index and the page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.tencent.kuikly.core.directives.LoopDirectivesView
import com.tencent.kuikly.core.views.compose.Button

/**
 * VipLevelPageHover 的 vforIndex 数组循环项
 */
internal class VipLevelPageHoverItem(private val page: VipLevelPage) : (LoopDirectivesView<String>, String, Int, Int) -> Unit {

    override fun invoke(loopView: LoopDirectivesView<String>, item: String, index: Int, count: Int) {
        loopView.Button(VipLevelPageHoverButton(index, page, item))
    }
}
