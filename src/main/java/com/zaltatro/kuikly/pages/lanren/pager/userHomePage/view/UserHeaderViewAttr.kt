/*
 * Holds the observable inputs for the user header: anchor data, the own-home, back-flow and VIP
 * flags, and the first honors page with its refer value.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.data.AnchorInfoModel
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.data.HonorTitle
import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.reactive.handler.observable

class UserHeaderViewAttr : ComposeAttr() {
    
    var anchorInfo by observable<AnchorInfoModel?>(null)
    var isSelfHome by observable(false)
    var isSelfBackFlow by observable(false)
    var isSelfVip by observable(false)
    var firstPageHonors by observable<List<HonorTitle>>(emptyList())
    var honorRefer by observable<String?>(null)
    // The names the page's header block sets them under.
    internal var selfHome: Boolean by this::isSelfHome
    /**
     * Delegating to the property reference sends each read and write through the observable, so
     * writes to the alias still notify.
     */
    internal var selfBackFlow: Boolean by this::isSelfBackFlow
    internal var selfVip: Boolean by this::isSelfVip
    
}
