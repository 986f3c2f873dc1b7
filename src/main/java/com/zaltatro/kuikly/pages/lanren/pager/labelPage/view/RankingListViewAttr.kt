package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.RankingInfo
import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.reactive.handler.observable

/**
 * 排行榜列表视图属性
 */
class RankingListViewAttr : ComposeAttr() {
    /**
     * 排行榜数据
     */
    var rankingInfo by observable<RankingInfo?>(null)
}
