package com.zaltatro.kuikly.pages.lanren.common

import com.tencent.kuikly.core.base.Attr
import com.tencent.kuikly.core.views.TextAttr
import com.tencent.kuikly.core.views.TextSpan

/** Small layout helpers the pages' views share. */
object TextStyles {
    /** The same padding left and right. */
    fun paddingHorizontal(attr: Attr, padding: Float) {
        attr.padding(left = padding, right = padding)
    }

    /** The same padding on all four sides. */
    fun applyPadding(attr: Attr, padding: Float) {
        attr.padding(padding, padding, padding, padding)
    }

    /** The text's font size. */
    fun applyFontSize(attr: TextAttr, size: Float) {
        attr.fontSize(size)
    }

    /** A rich-text span's font size (a price span's too). */
    fun setFontSize(span: TextSpan, size: Float) {
        span.fontSize(size)
    }

    fun setPriceSize(span: TextSpan, size: Float) = setFontSize(span, size)

    /** The same margin on all four sides. */
    fun applyMargin(attr: Attr, margin: Float) {
        attr.margin(margin, margin, margin, margin)
    }

    /** The same margin left and right, the space this view keeps from its neighbours in a row. */
    fun setSpacing(attr: Attr, spacing: Float) = attr.applySpacing(spacing)

    /** A text's margin above it. */
    fun StyleConfig(attr: Attr, marginTop: Float = 0f) {
        attr.marginTop(marginTop)
    }
}

/** A rich-text span's font size. */
fun applyFontSize(span: TextSpan, size: Float) = TextStyles.setFontSize(span, size)

/** The text's font size. */
fun TextAttr.applyFontSize(size: Float) = TextStyles.applyFontSize(this, size)

/** The same margin left and right. */
fun Attr.marginHorizontal(margin: Float) = margin(left = margin, right = margin)
