/*
 * Fills the reporting element for one label tag: it names it label_switch and attaches the label's
 * id and title as its parameters.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.zaltatro.kuikly.pages.lanren.DtElement

internal class LabelDtElementBlock(private val label: FollowLabel) : (DtElement) -> Unit {
    override fun invoke(dtElement: DtElement) {
        dtElement.setName("label_switch")
        // The map is rebuilt on each call, so it always reflects the label's current id and title.
        dtElement.setParams(
            mapOf(
                "lr_media_label" to label.id,
                "lr_media_label_title" to label.title
            )
        )
    }
}
