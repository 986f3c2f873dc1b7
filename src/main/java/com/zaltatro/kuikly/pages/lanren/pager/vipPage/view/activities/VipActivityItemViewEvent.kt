package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view.activities

import com.tencent.kuikly.core.base.ComposeEvent

/** An activity card sends no events of its own. */
class VipActivityItemViewEvent : ComposeEvent()
