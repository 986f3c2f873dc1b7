/*
 * Observable tab bar attributes: views bound to the tab list or the selected tab update when the
 * setters change them.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.view

import com.zaltatro.kuikly.pages.lanren.common.observableListState
import com.zaltatro.kuikly.pages.lanren.common.observableState
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.model.UserBookPageListTab
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.model.UserBookPageListTabData
import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.reactive.collection.ObservableList

class UserPageBookTabAttr: ComposeAttr() {
    var tabs: ObservableList<UserBookPageListTabData> by observableListState()
    var selectTab: UserBookPageListTab? by observableState(null)

    /** Shows [tabs], in their order. */
    fun setTabs(tabs: List<UserBookPageListTabData>) {
        // diffUpdate applies only the differences between the current and new entries.
        this.tabs.diffUpdate(tabs)
    }

    /**
     * Renamed on the JVM because the var selectTab already produces a setSelectTab setter with the
     * same signature.
     */
    @JvmName("selectTabOf")
    fun setSelectTab(tab: UserBookPageListTab?) {
        selectTab = tab
    }
}
