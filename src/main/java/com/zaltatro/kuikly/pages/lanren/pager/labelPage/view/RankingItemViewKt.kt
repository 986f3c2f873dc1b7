/*
 * Adds a new RankingItemView as a child of the container and applies init to it, so the view can
 * be declared inside layout blocks.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.base.ViewContainer

//========================================================================================
// RankingItemView扩展 - 简化调用
//========================================================================================
fun ViewContainer<*, *>.RankingItem(init: RankingItemView.() -> Unit) {
    addChild(RankingItemView(), init)
}
