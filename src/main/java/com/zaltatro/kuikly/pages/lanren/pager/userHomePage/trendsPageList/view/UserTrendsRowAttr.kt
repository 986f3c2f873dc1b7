package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.reactive.handler.observable

/** A row of a trends list: its item (of the row's kind, [initial]'s class), its position and whether it is last. */
abstract class UserTrendsRowAttr<T : Any>(private val initial: T) : ComposeAttr() {
    var model by observable(initial)
    var index by observable(0)
    var lastOne by observable(false)

    /** isLastOne in its call form. */
    @JvmName("lastOneFlag")
    fun isLastOne(): Boolean = lastOne

    // The trends list's names: the row's item (taken when it is this row's kind), position and last flag.
    @Suppress("UNCHECKED_CAST")
    var itemData: Any
        get() = model
        set(value) {
            if (initial.javaClass.isInstance(value)) model = value as T
        }
    var position: Int
        get() = index
        set(value) {
            index = value
        }
    var isLast: Boolean
        get() = lastOne
        set(value) {
            lastOne = value
        }
    val isLastOne: Boolean get() = lastOne
}
