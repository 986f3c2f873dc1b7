package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view.recommendResources

import com.tencent.kuikly.core.base.ComposeEvent

/** A resource label sends no events of its own. */
class VipResourceLabelViewEvent : ComposeEvent()
