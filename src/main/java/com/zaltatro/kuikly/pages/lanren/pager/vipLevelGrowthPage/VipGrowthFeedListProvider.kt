/*
 * Gives the list view the feed items held by the pager's view model, reading them through the
 * pager each time it is invoked.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelGrowthPage

import com.zaltatro.kuikly.pages.lanren.pager.vipLevelGrowthPage.model.FeedItem
import com.tencent.kuikly.core.reactive.collection.ObservableList

/**
 * 成长值明细列表
 */
internal class VipGrowthFeedListProvider(private val pager: VipGrowthFeedPager) :
    () -> ObservableList<FeedItem> {

    override fun invoke(): ObservableList<FeedItem> {
        return pager.viewModel.feedList()
    }
}
