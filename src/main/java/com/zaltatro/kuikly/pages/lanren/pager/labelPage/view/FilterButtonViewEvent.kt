package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.base.ComposeEvent

/** The event block of FilterButtonView: its callers register clicks only. */
class FilterButtonViewEvent : ComposeEvent()
