package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.tencent.kuikly.core.base.ComposeEvent

/** The rights list sends no events of its own. */
class VipRightsListViewEvent : ComposeEvent()
