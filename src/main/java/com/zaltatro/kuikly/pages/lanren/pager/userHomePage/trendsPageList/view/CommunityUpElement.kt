/*
 * Sets the data element's event id to "community_up"; FolderTagAttr attaches it to its card.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

import com.zaltatro.kuikly.pages.lanren.DtElement

internal object CommunityUpElement : (DtElement) -> Unit {
    override fun invoke(element: DtElement) {
        element.eventId("community_up")
    }
}
