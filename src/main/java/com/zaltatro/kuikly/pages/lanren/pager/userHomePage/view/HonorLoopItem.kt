/*
 * Per-element body of a loop directive: each HonorTitle in the list becomes one HonorItem view.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.data.HonorTitle
import com.tencent.kuikly.core.directives.LoopDirectivesView
import com.tencent.kuikly.core.views.View

/**
 * Honor list item for UserHeader component.
 */
class HonorLoopItem : Function4<LoopDirectivesView, HonorTitle, Int, Int, Unit> {
    /**
     * index and count are ignored, so rendering depends only on the model.
     */
    override fun invoke(view: LoopDirectivesView, model: HonorTitle, index: Int, count: Int) {
        view.View(HonorItem(model))
    }
}
