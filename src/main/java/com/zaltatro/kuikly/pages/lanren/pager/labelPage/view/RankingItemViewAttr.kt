/*
 * Holds the ranking data a RankingItemView reads; rankingInfo starts null and is observable, so
 * assigning it triggers a re-render.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.RankingInfo
import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.reactive.handler.observable

class RankingItemViewAttr : ComposeAttr() {
    var rankingInfo by observable<RankingInfo?>(null)
}
