/*
 * Holds the button's optional click callback, which btnClickHandler stores and VipButtonView
 * invokes on tap with its trace id.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.tencent.kuikly.core.base.ComposeEvent

class VipButtonViewEvent : ComposeEvent() {

    var onBtnClickHandler: ((vipRespend: String) -> Unit)? = null

    fun btnClickHandler(handler: (vipRespend: String) -> Unit) {
        this.onBtnClickHandler = handler
    }
}
