package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.tencent.kuikly.core.base.ComposeEvent

/** The VIP top bar's events: it sends none of its own. */
class VipTopViewEvent : ComposeEvent()
