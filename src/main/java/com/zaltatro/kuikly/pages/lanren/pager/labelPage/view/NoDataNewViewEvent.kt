package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.base.ComposeEvent

/** The no-data view's events: it has none of its own beyond the compose view's. */
class NoDataNewViewEvent : ComposeEvent()
