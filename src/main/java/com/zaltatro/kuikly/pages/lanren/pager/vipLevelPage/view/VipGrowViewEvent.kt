package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view

import com.tencent.kuikly.core.base.ComposeEvent

/** The growth section's events: it sends none of its own. */
class VipGrowViewEvent : ComposeEvent()
