/*
 * Applies LatestHonorIconAttr for the given honor to the badge image.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.data.HonorTitle
import com.tencent.kuikly.core.views.ImageView

internal class LatestHonorImage(private val latestHonor: HonorTitle) : (ImageView) -> Unit {
    override fun invoke(image: ImageView) {
        image.attr(LatestHonorIconAttr(latestHonor))
    }
}
