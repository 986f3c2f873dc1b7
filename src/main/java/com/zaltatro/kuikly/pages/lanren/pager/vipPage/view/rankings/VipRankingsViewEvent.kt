package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view.rankings

import com.tencent.kuikly.core.base.ComposeEvent

/** The rankings section sends no events of its own. */
class VipRankingsViewEvent : ComposeEvent()
