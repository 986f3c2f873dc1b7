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

/** A text button's label at [size] in the pages' style. */
fun TextAttr.buttonTextStyle(size: Float) = TextStyleHelper.setFontSize(this, size)

/** A hint text at [size] in the pages' style. */
fun TextAttr.hintTextStyle(size: Float) = TextStyleHelper.setFontSize(this, size)

/** Medium text at [size] in the pages' style. */
fun TextAttr.boldTextStyle(size: Float) {
    TextStyleHelper.setFontSize(this, size)
    fontWeight500()
}

fun TextAttr.textStyle(size: Float) = TextStyleHelper.setFontSize(this, size)

/** The line height of text of [fontSize] (1.4 times the size, rounded). */
fun Float.Companion.heightOf(fontSize: Float): Float = kotlin.math.round(fontSize * 1.4f)

fun Float.Companion.sizeOf(fontSize: Float): Float = heightOf(fontSize)

fun Float.Companion.titleHeightOf(fontSize: Float): Float = heightOf(fontSize)
/** The pages' plain text style: regular weight, sized in dp so that it keeps the layout's size. */
fun TextAttr.applyBaseTextStyle() = apply {
    fontWeight400()
    useDpFontSizeDim(true)
}
