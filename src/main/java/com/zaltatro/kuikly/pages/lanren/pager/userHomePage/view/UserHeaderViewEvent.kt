package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.data.HonorListResult
import com.tencent.kuikly.core.base.ComposeEvent

class UserHeaderViewEvent : ComposeEvent() {
    
    var clickFollow: ((Boolean) -> Unit)? = null
    var clickMessage: (() -> Unit)? = null
    /**
     * The handler gets a refer id and must return the resulting HonorListResult through callback
     * (null when the request failed).
     */
    var loadMoreHonors: ((beforeReferId: String, callback: (HonorListResult?) -> Unit) -> Unit)? = null
    
}
