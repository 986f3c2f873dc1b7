/*
 * Builds the latest-honor badge: styling and events from header and honor, then the icon followed
 * by the name.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.data.HonorTitle
import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Text

internal class LatestHonorView(
    private val header: UserHeaderView,
    private val latestHonor: HonorTitle,
) : (DivView) -> Unit {
    override fun invoke(view: DivView) {
        view.attr(LatestHonorViewAttr(header, latestHonor))
        // The event setup receives header only; the honor is used for styling and the children.
        view.event(LatestHonorViewEvent(header))
        view.Image(LatestHonorImage(latestHonor))
        view.Text(LatestHonorText(latestHonor))
    }
}
