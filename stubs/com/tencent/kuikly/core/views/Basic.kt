// Stand-in for Kuikly's basic views (the maker's Kuikly core is not served): the container View
// (DivView), Text and Image, with their attr and event blocks. The Android renderer stand-in draws
// them as a container, a TextView and an ImageView.
package com.tencent.kuikly.core.views

import com.tencent.kuikly.core.base.Attr
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ContainerAttr
import com.tencent.kuikly.core.base.DeclarativeBaseView
import com.tencent.kuikly.core.base.Event
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.base.attr.ImageUri

open class DivAttr : ContainerAttr()

open class DivEvent : Event()

open class DivView : ViewContainer<DivAttr, DivEvent>() {
    override fun createAttr() = DivAttr()
    override fun createEvent() = DivEvent()
}

fun ViewContainer<*, *>.View(init: DivView.() -> Unit) {
    addChild(DivView(), init)
}

open class TextAttr : Attr() {
    fun text(text: String) = apply { setProp(TEXT, text) }
    fun value(text: String) = text(text)
    fun fontSize(size: Float, scaleFontSizeEnable: Boolean? = null) = apply { setProp(FONT_SIZE, size) }
    fun fontSize(size: Int) = fontSize(size.toFloat())
    fun fontWeight(weight: Int) = apply { setProp(FONT_WEIGHT, weight) }
    fun fontWeightNormal() = fontWeight(400)
    fun fontWeight300() = fontWeight(300)
    fun fontWeight400() = fontWeight(400)
    fun fontWeight500() = fontWeight(500)
    fun fontWeightMedium() = fontWeight(500)
    fun fontWeight600() = fontWeight(600)
    fun fontWeightSemiBold() = fontWeight(600)
    fun fontWeight700() = fontWeight(700)
    fun fontWeightBold() = fontWeight(700)
    fun fontFamily(family: String) = apply { setProp("fontFamily", family) }
    fun fontStyleItalic() = apply { setProp("fontStyle", "italic") }
    fun color(color: Color) = apply { setProp(COLOR, color) }
    fun color(hex: Long) = color(Color(hex))
    /** A colour that may be missing (an unparsable value) leaves the text's colour as it was. */
    @JvmName("colorIfSet")
    fun color(color: Color?) = apply { if (color != null) color(color) }
    fun lines(lines: Int) = apply { setProp(LINES, lines) }
    fun lineHeight(lineHeight: Float) = apply { setProp("lineHeight", lineHeight) }
    fun lineSpacing(spacing: Float) = apply { setProp("lineSpacing", spacing) }
    fun letterSpacing(spacing: Float) = apply { setProp("letterSpacing", spacing) }
    fun textAlignLeft() = apply { setProp(TEXT_ALIGN, "left") }
    fun textAlignCenter() = apply { setProp(TEXT_ALIGN, "center") }
    fun textAlignRight() = apply { setProp(TEXT_ALIGN, "right") }
    fun textOverFlowTail() = apply { setProp("textOverflow", "tail") }
    fun textOverFlowMiddle() = apply { setProp("textOverflow", "middle") }
    fun textOverFlowClip() = apply { setProp("textOverflow", "clip") }
    fun textOverFlowWordWrapping() = apply { setProp("textOverflow", "wrap") }
    fun textDecorationUnderLine() = apply { setProp("textDecoration", "underline") }
    fun textDecorationLineThrough() = apply { setProp("textDecoration", "line-through") }
    fun useDpFontSizeDim(useDp: Boolean = true) = apply { setProp("useDpFontSizeDim", useDp) }
    /**
     * Only the colour reaches the renderer in this stub; offsetX, offsetY and radius are ignored,
     * unlike Kuikly, where the shadow's offsets and blur radius are set along with its colour.
     */
    fun textShadow(offsetX: Float, offsetY: Float, radius: Float, color: Color) = apply { setProp("textShadow", color) }

    companion object {
        const val TEXT = "text"
        const val FONT_SIZE = "fontSize"
        const val FONT_WEIGHT = "fontWeight"
        const val COLOR = "color"
        const val LINES = "numberOfLines"
        const val TEXT_ALIGN = "textAlign"
    }
}

open class TextEvent : Event()

open class TextView : DeclarativeBaseView<TextAttr, TextEvent>() {
    override fun createAttr() = TextAttr()
    override fun createEvent() = TextEvent()
}

fun ViewContainer<*, *>.Text(init: TextView.() -> Unit) {
    addChild(TextView(), init)
}

open class ImageAttr : Attr() {
    /**
     * isDotNineImage is ignored in this stub, so dotNineImage sets a plain src; in Kuikly a true
     * flag also marks the image to be drawn as a nine-patch image.
     */
    fun src(src: String, isDotNineImage: Boolean = false) = apply { setProp(SRC, src) }

    /** An asset of the current page (or the common set). */
    fun src(uri: ImageUri, isDotNineImage: Boolean = false) = src(uri.toUrl(pageNameOrEmpty()), isDotNineImage)
    fun placeholderSrc(src: String) = apply { setProp("placeholder", src) }
    fun placeholderSrc(uri: ImageUri) = placeholderSrc(uri.toUrl(pageNameOrEmpty()))
    fun resizeContain() = apply { setProp(RESIZE, "contain") }
    fun resizeCover() = apply { setProp(RESIZE, "cover") }
    fun resizeStretch() = apply { setProp(RESIZE, "stretch") }
    fun tintColor(color: Color) = apply { setProp("tintColor", color) }
    fun blurRadius(radius: Float) = apply { setProp("blurRadius", radius) }
    fun dotNineImage(src: String) = src(src, true)

    private fun pageNameOrEmpty(): String = try { getPager().pageName } catch (e: Exception) { "" }

    companion object {
        const val SRC = "src"
        const val RESIZE = "resize"
    }
}

class LoadSuccessParams(val src: String)

class LoadFailureParams(val src: String, val errorCode: Int)

open class ImageEvent : Event() {
    fun loadSuccess(handler: (LoadSuccessParams) -> Unit) = register(LOAD_SUCCESS) { handler(it as LoadSuccessParams) }
    fun loadFailure(handler: (LoadFailureParams) -> Unit) = register(LOAD_FAILURE) { handler(it as LoadFailureParams) }

    companion object {
        const val LOAD_SUCCESS = "loadSuccess"
        const val LOAD_FAILURE = "loadFailure"
    }
}

open class ImageView : DeclarativeBaseView<ImageAttr, ImageEvent>() {
    override fun createAttr() = ImageAttr()
    override fun createEvent() = ImageEvent()
}

fun ViewContainer<*, *>.Image(init: ImageView.() -> Unit) {
    addChild(ImageView(), init)
}
