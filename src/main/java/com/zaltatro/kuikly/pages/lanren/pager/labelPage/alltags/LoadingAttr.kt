/*
 * Makes the loading view take the remaining space with flex 1f and changes nothing else.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.alltags

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.LoadingViewAttr

object LoadingAttr : (LoadingViewAttr) -> Unit {
    override fun invoke(it: LoadingViewAttr) {
        it.flex(1f)
    }
}
