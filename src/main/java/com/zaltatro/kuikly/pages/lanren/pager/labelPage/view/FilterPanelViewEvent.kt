package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.base.ComposeEvent

/** The event block of FilterPanelView: its callers register clicks only. */
class FilterPanelViewEvent : ComposeEvent()
