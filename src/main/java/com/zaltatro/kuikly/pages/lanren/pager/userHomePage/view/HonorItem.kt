package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.data.HonorTitle
import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View

/**
 * Honor item component for displaying an honor title.
 */
internal class HonorItem(private val honor: HonorTitle) : Function1<DivView, Unit> {
    override fun invoke(view: DivView) {
        view.attr(HonorItemAttr)

        // Honor item content: image + text
        view.View(HonorItemContent(honor))

        // Granted date
        view.Text(HonorGrantedText(honor))
    }
}
