/*
 * Attribute block for the loading view that centers its children with alignItemsCenter. It is a
 * single shared object.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.LoadingViewAttr

internal object VipPageBodyLoadingAlignBlock : Function1<LoadingViewAttr, Unit> {
    override fun invoke(attr: LoadingViewAttr) {
        attr.alignItemsCenter()
    }
}
