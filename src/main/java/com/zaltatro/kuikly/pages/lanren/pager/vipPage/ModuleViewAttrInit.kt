/*
 * A stateless singleton attribute initializer, reused unchanged for any DivAttr it is applied to.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.DivAttr

// 透明背景，并置于较高的层级
object ModuleViewAttrInit : (DivAttr) -> Unit {
    override fun invoke(divAttr: DivAttr) {
        divAttr.backgroundColor(Color.TRANSPARENT)
        divAttr.zIndex(1)
    }
}
