/*
 * Holds one search result item's observable model and its position in the list. The model defaults
 * to an empty SearchResourceDetailView and the index to 0. setModel and setIndex assign them in
 * call style.
 */
package com.zaltatro.kuikly.pages.lanren.pager.searchUserHomePage.searchPageList.view

import com.zaltatro.kuikly.pages.lanren.pager.searchUserHomePage.searchPageList.model.SearchResourceDetailView
import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.reactive.handler.observable

class SearchUserWorkItemAttr : ComposeAttr() {

    /**
     * Renaming the JVM setter avoids a signature clash with setModel below, which would get the
     * same JVM name and parameter type.
     */
    @set:JvmName("assignModel")
    var model : SearchResourceDetailView by observable(SearchResourceDetailView())

    @set:JvmName("assignIndex")
    var index by observable(0)

    fun setModel(model: SearchResourceDetailView) {
        this.model = model
    }

    fun setIndex(index: Int) {
        this.index = index
    }

}
