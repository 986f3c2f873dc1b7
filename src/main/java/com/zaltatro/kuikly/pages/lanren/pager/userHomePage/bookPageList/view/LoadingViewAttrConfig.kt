/*
 * Fixed loading-view style with height 107 and z-index 1, shared as a stateless object.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.view

import com.zaltatro.kuikly.pages.lanren.common.others.LoadingViewAttr

internal object LoadingViewAttrConfig : (LoadingViewAttr) -> Unit {
    override fun invoke(it: LoadingViewAttr) {

        it.loadingHeight(107f)

        it.zIndex(1)
    }
}
