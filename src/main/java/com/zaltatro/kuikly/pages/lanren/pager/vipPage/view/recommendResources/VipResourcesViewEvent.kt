package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view.recommendResources

import com.tencent.kuikly.core.base.ComposeEvent

/** The resources carousel sends no events of its own. */
class VipResourcesViewEvent : ComposeEvent()
