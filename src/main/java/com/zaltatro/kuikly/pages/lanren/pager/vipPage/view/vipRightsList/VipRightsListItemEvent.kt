package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view.vipRightsList

import com.tencent.kuikly.core.base.ComposeEvent

/** A rights list item sends no events of its own. */
class VipRightsListItemEvent : ComposeEvent()
