package com.zaltatro.kuikly.pages.lanren.pager.searchUserHomePage.searchPageList.view

import com.tencent.kuikly.core.base.ComposeEvent

/** The result list's events: its rows handle their own taps. */
class SearchUserWorkListEvent : ComposeEvent()
