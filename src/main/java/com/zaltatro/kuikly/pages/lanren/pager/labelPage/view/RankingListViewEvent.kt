package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.base.ComposeEvent

/** The ranking list's events: a tap on an item opens its detail page itself. */
class RankingListViewEvent : ComposeEvent()
