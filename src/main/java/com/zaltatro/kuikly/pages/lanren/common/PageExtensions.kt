package com.zaltatro.kuikly.pages.lanren.common

import com.tencent.kuikly.core.base.Attr
import com.tencent.kuikly.core.pager.Pager
import com.tencent.kuikly.core.views.TextAttr
import com.zaltatro.kuikly.pages.lanren.base.BasePage
import com.zaltatro.kuikly.pages.lanren.base.TextStyleHelper

/** Opens the app's screen of jump type [pt] (see PT) with [params]. */
fun BasePage.openPage(pt: Int, params: Map<String, Any?>) = openPage(pt, 0L, params)

/** Opens the Kuikly page [pageName] with [params]. */
fun BasePage.openKuiklyPage(pageName: String, params: Map<String, Any?> = emptyMap()) = openPage(pageName, params)

fun BasePage.navigate(pageName: String, params: Map<String, Any?> = emptyMap()) = openPage(pageName, params)

fun BasePage.navigate(pt: Int, params: Map<String, Any?> = emptyMap()) = openPage(pt, 0L, params)

fun openPage(context: Pager, pageName: String, params: Map<String, Any?> = emptyMap()) = (context as BasePage).openPage(pageName, params)

/** The same margin left and right. */
fun Attr.applySpacing(spacing: Float) {
    marginLeft(spacing)
    marginRight(spacing)
}

/** The same padding left and right. */
fun Attr.horizontalPadding(padding: Float) {
    paddingLeft(padding)
    paddingRight(padding)
}

@JvmName("horizontalPaddingOf")
fun horizontalPadding(attr: Attr, padding: Float) = attr.horizontalPadding(padding)

fun Attr.setHorizontalPadding(padding: Float) = horizontalPadding(padding)

/** The same padding top and bottom. */
fun Attr.setVerticalPadding(padding: Float) {
    paddingTop(padding)
    paddingBottom(padding)
}

/** A label's text: its size in the pages' text style. */
fun applyLabelStyle(attr: TextAttr, size: Float) = TextStyleHelper.setFontSize(attr, size)

fun TextAttr.scaledFontSize(size: Float) = TextStyleHelper.setFontSize(this, size)

fun TextAttr.adaptFontSize(size: Float) = TextStyleHelper.setFontSize(this, size)

/** Opens the app screen [pt] with [params] (the same as openPage). */
fun BasePage.open(pt: Int, params: Map<String, Any?>) = openPage(pt, 0L, params)
