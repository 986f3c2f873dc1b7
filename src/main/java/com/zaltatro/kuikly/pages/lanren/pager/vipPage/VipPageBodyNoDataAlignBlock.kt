/*
 * Centers the no-data view's children with alignItemsCenter. It is a single shared object.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.NoDataViewAttr

internal object VipPageBodyNoDataAlignBlock : Function1<NoDataViewAttr, Unit> {
    override fun invoke(attr: NoDataViewAttr) {
        attr.alignItemsCenter()
    }
}
