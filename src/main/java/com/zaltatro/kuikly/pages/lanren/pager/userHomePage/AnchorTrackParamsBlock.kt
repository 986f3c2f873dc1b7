/*
 * Configures tracking for a page: it sets a fixed page code and extra parameters built from the
 * page's anchor id and anchor nickname.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.zaltatro.kuikly.pages.lanren.DtPage

internal class AnchorTrackParamsBlock(
    private val page: UserHomePage
) : (DtPage) -> Unit {

    override fun invoke(dtPage: DtPage) {
        dtPage.setPageCode("k0")
        dtPage.setExtParams(
            mutableMapOf<String, Any>(
                "lr_anchor_id" to page.anchorId,
                "lr_anchor_name" to (page.anchorInfo?.nickname ?: "")
            )
        )
    }
}
