/*
 * Exposes a builder that adds an AnchorRightsView as a child.
 */
@file:JvmName("AnchorRightsViewKt")

package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.base.ViewContainer

/**
 * The init block configures the new child.
 */
fun ViewContainer<*, *>.AnchorRightsView(init: AnchorRightsView.() -> Unit) {
    addChild(AnchorRightsView(), init)
}
