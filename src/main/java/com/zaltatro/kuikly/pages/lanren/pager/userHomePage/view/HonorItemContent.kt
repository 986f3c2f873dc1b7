package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.data.HonorTitle
import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Text

/**
 * Content view for HonorItem containing image and text.
 */
internal class HonorItemContent(private val honor: HonorTitle) : Function1<DivView, Unit> {
    override fun invoke(view: DivView) {
        view.attr(HonorItemContentAttr)

        // Honor image
        view.Image(HonorImage(honor))

        // Honor title text
        view.Text(HonorTitleText(honor))
    }
}
