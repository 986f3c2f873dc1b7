package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view.rankings

import com.tencent.kuikly.core.base.ComposeEvent

/** A ranked resource row sends no events of its own. */
class VipRankingResourceViewEvent : ComposeEvent()
