/*
 * Sizes the loading view inside the label list: it takes the free space with flex 1 and a fixed
 * height of 300.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.LoadingViewAttr

internal object LabelListViewLoadingAttr : (LoadingViewAttr) -> Unit {
    override fun invoke(loadingAttr: LoadingViewAttr) {
        loadingAttr.flex(1f)
        loadingAttr.height(300f)
    }
}
