/*
 * Passes each pager scroll event's ScrollParams unchanged to LabelHomePage.callSetScrollParams,
 * with no filtering or throttling here.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.views.ScrollParams

/** Handles pager list scroll. */
internal class PageListScrollHandler(private val page: LabelHomePage) : Function1<ScrollParams, Unit> {
    override fun invoke(params: ScrollParams) {
        LabelHomePage.callSetScrollParams(page, params)
    }
}
