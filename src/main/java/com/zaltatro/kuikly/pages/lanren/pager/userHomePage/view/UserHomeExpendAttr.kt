/*
 * Observable content text and width, margin and line-height settings, each starting from the
 * default given here.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.reactive.handler.observable

class UserHomeExpendAttr : ComposeAttr() {
    
    var content by observable("")
    var expendWidthExpanded by observable(45f)
    var expendWidthUnExpanded by observable(66f)
    var marginStartOrEnd by observable(12f)
    var lineHeight by observable(24f)
    
}
