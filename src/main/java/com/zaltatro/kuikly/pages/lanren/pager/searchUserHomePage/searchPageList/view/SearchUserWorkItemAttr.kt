package com.zaltatro.kuikly.pages.lanren.pager.searchUserHomePage.searchPageList.view

import com.zaltatro.kuikly.pages.lanren.pager.searchUserHomePage.searchPageList.model.SearchResourceDetailView
import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.reactive.handler.observable

class SearchUserWorkItemAttr : ComposeAttr() {

    /**
     * Starts with a default-constructed model, so reads never see null before data arrives.
     */
    var model : SearchResourceDetailView by observable(SearchResourceDetailView())

    var index by observable(0)

}
