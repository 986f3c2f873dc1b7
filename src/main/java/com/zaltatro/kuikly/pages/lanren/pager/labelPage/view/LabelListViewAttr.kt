/*
 * Holds the observable inputs of the label list view: a label id, the label items, a search flag,
 * a reload flag and the index of the selected group, each declared with
 * ObservableThreadSafetyMode.NONE.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.LabelItem
import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.reactive.ObservableThreadSafetyMode
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.reactive.handler.observableList

class LabelListViewAttr : ComposeAttr() {
    var labelId by observable(ObservableThreadSafetyMode.NONE, 0)
    var labelList by observableList<LabelItem>(ObservableThreadSafetyMode.NONE)
    var isSearch by observable(ObservableThreadSafetyMode.NONE, false)
    /**
     * search is a second name for isSearch. Its setter gets its own JVM name because both
     * properties would otherwise compile to a setSearch(Boolean) method and clash.
     */
    @set:JvmName("setSearchValue")
    var search: Boolean
        get() = isSearch
        set(value) { isSearch = value }
    var isReload by observable(ObservableThreadSafetyMode.NONE, false)
    /** Which of the fetched label groups this list shows. */
    var currentSelectIndex by observable(ObservableThreadSafetyMode.NONE, 0)
}
