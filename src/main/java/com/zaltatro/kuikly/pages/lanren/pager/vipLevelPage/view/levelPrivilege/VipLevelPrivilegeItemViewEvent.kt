package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.levelPrivilege

import com.tencent.kuikly.core.base.ComposeEvent

/** A privilege row's events: it sends none of its own. */
class VipLevelPrivilegeItemViewEvent : ComposeEvent()
