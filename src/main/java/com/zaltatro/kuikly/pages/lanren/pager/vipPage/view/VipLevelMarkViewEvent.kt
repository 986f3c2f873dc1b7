package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.tencent.kuikly.core.base.ComposeEvent

/** The level mark sends no events of its own. */
class VipLevelMarkViewEvent : ComposeEvent()
