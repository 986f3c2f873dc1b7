package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.reactive.handler.observable

/** Attributes of a sub-page list of the user home page (books, trends). */
open class UserHomePageAttr : ComposeAttr() {
    /** Whether the signed-in user views their own home page with an active VIP. */
    var selfVipFlag by observable(false)

    fun setSelfVip(selfVip: Boolean) {
        selfVipFlag = selfVip
    }
}
