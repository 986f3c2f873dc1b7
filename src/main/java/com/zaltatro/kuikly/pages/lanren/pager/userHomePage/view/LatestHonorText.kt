/*
 * Applies LatestHonorTextAttr for the given honor to the badge label.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.data.HonorTitle
import com.tencent.kuikly.core.views.TextView

internal class LatestHonorText(private val latestHonor: HonorTitle) : (TextView) -> Unit {
    override fun invoke(text: TextView) {
        text.attr(LatestHonorTextAttr(latestHonor))
    }
}
