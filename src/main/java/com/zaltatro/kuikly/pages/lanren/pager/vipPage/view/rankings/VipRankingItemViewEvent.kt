package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view.rankings

import com.tencent.kuikly.core.base.ComposeEvent

/** A ranking column sends no events of its own. */
class VipRankingItemViewEvent : ComposeEvent()
