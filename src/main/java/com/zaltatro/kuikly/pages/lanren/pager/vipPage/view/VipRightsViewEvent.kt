package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.tencent.kuikly.core.base.ComposeEvent

/** The rights view sends no events of its own. */
class VipRightsViewEvent : ComposeEvent()
