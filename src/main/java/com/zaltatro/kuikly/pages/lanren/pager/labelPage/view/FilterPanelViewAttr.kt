/*
 * Holds the reactive inputs for FilterPanelView: the chip data, this panel's filterIndex (default
 * -1), and the initially selected chip.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.FilterHead
import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.reactive.handler.observableList

class FilterPanelViewAttr : ComposeAttr() {

    var filterList by observableList<FilterHead>()
    var filterIndex by observable(-1)
    var selected by observable(0)

    /**
     * The JvmName avoids a JVM signature clash with the setter that Kotlin generates for the
     * filterIndex property.
     */
    @JvmName("applyFilterIndex")
    fun setFilterIndex(index: Int) { filterIndex = index }

    @JvmName("applySelected")
    fun setSelected(index: Int) { selected = index }
}
