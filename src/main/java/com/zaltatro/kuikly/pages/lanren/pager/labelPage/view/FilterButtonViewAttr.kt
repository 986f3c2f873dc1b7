/*
 * Holds the open/closed state of the filter panel as one observable flag, reachable under two
 * property names.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.reactive.ObservableThreadSafetyMode
import com.tencent.kuikly.core.reactive.handler.observable

class FilterButtonViewAttr: ComposeAttr() {
    /**
     * Starts false (panel closed); NONE thread safety means it should be read and written on one
     * thread.
     */
    var isShowFilterPanel by observable(ObservableThreadSafetyMode.NONE, false)

    /** The same flag under the name the page's pieces set. */
    var showFilterPanel: Boolean
        /**
         * Both properties would otherwise compile to the JVM setter setShowFilterPanel, so
         * explicit names keep the signatures apart.
         */
        @JvmName("readShowFilterPanel")
        get() = isShowFilterPanel
        @JvmName("writeShowFilterPanel")
        set(value) { isShowFilterPanel = value }
}
