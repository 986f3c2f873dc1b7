/*
 * Adds a new error view as a child of any container and configures it with the given init block.
 */
@file:JvmName("NetworkErrorViewKt")

package com.zaltatro.kuikly.pages.lanren.view.status

import com.tencent.kuikly.core.base.ViewContainer

fun ViewContainer<*, *>.NetworkErrorView(init: NetworkErrorView.() -> Unit) {
    addChild(NetworkErrorView(), init)
}
