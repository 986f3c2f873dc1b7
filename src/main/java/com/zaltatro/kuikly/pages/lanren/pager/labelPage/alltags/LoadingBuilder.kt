/*
 * Applies the shared LoadingAttr to a LoadingView and keeps no page reference.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.alltags

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.LoadingView

object LoadingBuilder : (LoadingView) -> Unit {
    override fun invoke(loadingView: LoadingView) {
        loadingView.attr(LoadingAttr)
    }
}
