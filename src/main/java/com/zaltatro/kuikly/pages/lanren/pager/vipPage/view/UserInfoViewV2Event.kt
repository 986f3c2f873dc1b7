package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.tencent.kuikly.core.base.ComposeEvent

/** The VIP page's user header sends no events of its own. */
class UserInfoViewV2Event : ComposeEvent()
