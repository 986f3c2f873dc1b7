package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.tencent.kuikly.core.base.ComposeEvent

/** The expired member's private block sends no events of its own. */
class UserInfoOverTimeVipPrivateViewEvent : ComposeEvent()
