package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.reactive.handler.observable
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.data.AnchorInfoModel

/** Attributes of the trends tab bar: the page's user and the count behind each tab. */
class UserPageRendsTabAttr : ComposeAttr() {
    var anchorInfo: AnchorInfoModel? by observable(null)
    var publishCount by observable(0)
    var commentCount by observable(0)
    var postCount by observable(0)
}
