package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.base

import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.base.ComposeEvent
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.reactive.handler.observableList

/** The editing bottom bar's buttons, in order. */
class LRBookshelfEditingBottomBarAttr : ComposeAttr() {
    val items by observableList<LRBookshelfEditingBottomBarItem>()
}

/** The bar reports nothing itself: each button runs its own action. */
class LRBookshelfEditingBottomBarEvent : ComposeEvent()

fun ViewContainer<*, *>.LRBookshelfEditingBottomBar(init: LRBookshelfEditingBottomBar.() -> Unit) {
    addChild(LRBookshelfEditingBottomBar(), init)
}
