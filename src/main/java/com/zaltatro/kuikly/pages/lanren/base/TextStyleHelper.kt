package com.zaltatro.kuikly.pages.lanren.base

import com.tencent.kuikly.core.views.TextAttr

/**
 * The pages' text style: sizes are given in dp and not scaled again by the system font size
 * (useDpFontSizeDim), medium weight is 500.
 */
object TextStyleHelper {
    fun applyBaseStyle(attr: TextAttr) {
        attr.useDpFontSizeDim(true)
    }

    fun applyTextStyle(attr: TextAttr) = applyBaseStyle(attr)

    fun styleMedium(attr: TextAttr) {
        attr.fontWeight500()
    }

    fun setFontSize(attr: TextAttr, size: Float) {
        attr.fontSize(size)
        applyBaseStyle(attr)
    }

    fun applyFontSize(attr: TextAttr, size: Float) = setFontSize(attr, size)

    fun applyFont(attr: TextAttr, size: Float) = setFontSize(attr, size)
}

/** This text in the pages' style at [size]. */
fun TextAttr.applyTextStyle(size: Float) = TextStyleHelper.setFontSize(this, size)

fun TextAttr.scaledFontSize(size: Float) = TextStyleHelper.setFontSize(this, size)

/** A font size as the pages give it: in dp, not scaled again. */
fun Float.Companion.scaledFontSize(size: Float): Float = size

fun scaledFontSize(size: Float): Float = size
