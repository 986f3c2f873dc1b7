package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

import com.tencent.kuikly.core.base.ComposeEvent

/** The events of the user's listen-folder list (clicks of its views are handled inside it). */
class UserListenFolderListEvent : ComposeEvent()
