package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.header

import com.tencent.kuikly.core.base.ComposeEvent

/** The level animation's events: it sends none of its own. */
class VipLevelAnimationViewEvent : ComposeEvent()
