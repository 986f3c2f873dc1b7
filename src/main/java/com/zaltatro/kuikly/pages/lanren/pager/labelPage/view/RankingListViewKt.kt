/*
 * Adds a RankingListView child to the container and runs init on it.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.base.ViewContainer

/**
 * 排行榜列表视图扩展
 */
internal fun ViewContainer<*, *>.RankingList(init: RankingListView.() -> Unit) {
    addChild(RankingListView(), init)
}
