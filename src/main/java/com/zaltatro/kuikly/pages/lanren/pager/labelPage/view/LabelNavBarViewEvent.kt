package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.base.ComposeEvent

/** The label navigation bar's events (it handles its own taps: back, all labels, the player). */
class LabelNavBarViewEvent : ComposeEvent()
