/*
 * Stateless attribute block, shared by every use, that calls overflow(false) on the div it is
 * applied to.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.views.DivAttr

internal object DivOverflowAttr : (DivAttr) -> Unit {
    override fun invoke(attr: DivAttr) {
        attr.overflow(false)
    }
}
