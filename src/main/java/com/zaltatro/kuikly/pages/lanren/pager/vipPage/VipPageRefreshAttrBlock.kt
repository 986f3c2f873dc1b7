/*
 * Refresh view attributes that center its content with allCenter. It is a single shared object.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.tencent.kuikly.core.views.RefreshAttr

internal object VipPageRefreshAttrBlock : Function1<RefreshAttr, Unit> {
    override fun invoke(attr: RefreshAttr) {
        attr.allCenter()
    }

}
