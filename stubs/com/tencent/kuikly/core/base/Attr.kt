// Stand-in for Kuikly's attribute blocks (the maker's Kuikly core is not served). Each setter
// stores its value under a property name; the Android renderer stand-in reads them to draw the
// view. Setters are called inside reactive attr {} blocks, so they run again when what they read
// changes.
package com.tencent.kuikly.core.base

import com.tencent.kuikly.core.layout.FlexAlign
import com.tencent.kuikly.core.layout.FlexDirection
import com.tencent.kuikly.core.layout.FlexJustifyContent

open class Attr {
    /** The properties set so far, by name. */
    val props = LinkedHashMap<String, Any?>()

    /** The view this attr belongs to. */
    var view: AbstractBaseView<*, *>? = null
        internal set

    var keepAlive: Boolean = false

    fun getPager() = view!!.getPager()

    @get:JvmName("pagerOfAttr")
    val pager get() = view!!.getPager()
    val pagerData get() = view!!.getPager().pageData

    fun setProp(key: String, value: Any?) {
        if (props.containsKey(key) && props[key] == value) return
        props[key] = value
        view?.onPropChanged(key)
    }

    fun getProp(key: String): Any? = props[key]

    // size and layout
    fun width(width: Float) = apply { setProp(P.WIDTH, width) }
    fun height(height: Float) = apply { setProp(P.HEIGHT, height) }
    fun size(width: Float, height: Float) = apply { width(width); height(height) }
    fun minWidth(v: Float) = apply { setProp("minWidth", v) }
    fun maxWidth(v: Float) = apply { setProp("maxWidth", v) }
    fun minHeight(v: Float) = apply { setProp("minHeight", v) }
    fun maxHeight(v: Float) = apply { setProp("maxHeight", v) }
    fun flex(flex: Float) = apply { setProp(P.FLEX, flex) }
    fun flexGrow(v: Float) = apply { setProp(P.FLEX, v) }
    fun flexShrink(v: Float) = apply { setProp("flexShrink", v) }
    fun flexBasis(v: Float) = apply { setProp("flexBasis", v) }
    fun flexDirection(direction: FlexDirection) = apply { setProp(P.DIRECTION, direction) }
    fun flexDirectionRow() = flexDirection(FlexDirection.ROW)
    fun flexDirectionColumn() = flexDirection(FlexDirection.COLUMN)
    fun flexWrapWrap() = apply { setProp("flexWrap", true) }
    fun flexWrapNoWrap() = apply { setProp("flexWrap", false) }
    fun alignItems(align: FlexAlign) = apply { setProp(P.ALIGN_ITEMS, align) }
    fun alignItemsCenter() = alignItems(FlexAlign.CENTER)
    fun alignItemsFlexStart() = alignItems(FlexAlign.FLEX_START)
    fun alignItemsFlexEnd() = alignItems(FlexAlign.FLEX_END)
    fun alignItemsStretch() = alignItems(FlexAlign.STRETCH)
    fun alignSelf(align: FlexAlign) = apply { setProp(P.ALIGN_SELF, align) }
    fun alignSelfCenter() = alignSelf(FlexAlign.CENTER)
    fun alignSelfFlexStart() = alignSelf(FlexAlign.FLEX_START)
    fun alignSelfFlexEnd() = alignSelf(FlexAlign.FLEX_END)
    fun alignSelfStretch() = alignSelf(FlexAlign.STRETCH)
    fun justifyContent(justify: FlexJustifyContent) = apply { setProp(P.JUSTIFY, justify) }
    fun justifyContentCenter() = justifyContent(FlexJustifyContent.CENTER)
    fun justifyContentFlexStart() = justifyContent(FlexJustifyContent.FLEX_START)
    fun justifyContentFlexEnd() = justifyContent(FlexJustifyContent.FLEX_END)
    fun justifyContentSpaceBetween() = justifyContent(FlexJustifyContent.SPACE_BETWEEN)
    fun justifyContentSpaceAround() = justifyContent(FlexJustifyContent.SPACE_AROUND)
    fun justifyContentSpaceEvenly() = justifyContent(FlexJustifyContent.SPACE_EVENLY)
    fun allCenter() = apply { alignItemsCenter(); justifyContentCenter() }

    fun positionAbsolute() = apply { setProp(P.POSITION_ABSOLUTE, true) }
    fun positionRelative() = apply { setProp(P.POSITION_ABSOLUTE, false) }
    fun top(v: Float) = apply { setProp(P.TOP, v) }
    fun left(v: Float) = apply { setProp(P.LEFT, v) }
    fun bottom(v: Float) = apply { setProp(P.BOTTOM, v) }
    fun right(v: Float) = apply { setProp(P.RIGHT, v) }
    fun absolutePosition(top: Float = Float.NaN, left: Float = Float.NaN, bottom: Float = Float.NaN, right: Float = Float.NaN) = apply {
        positionAbsolute()
        if (!top.isNaN()) top(top)
        if (!left.isNaN()) left(left)
        if (!bottom.isNaN()) bottom(bottom)
        if (!right.isNaN()) right(right)
    }
    fun absolutePositionAllZero() = absolutePosition(0f, 0f, 0f, 0f)

    fun margin(all: Float) = margin(all, all, all, all)
    fun margin(top: Float = Float.NaN, left: Float = Float.NaN, bottom: Float = Float.NaN, right: Float = Float.NaN) = apply {
        if (!top.isNaN()) marginTop(top)
        if (!left.isNaN()) marginLeft(left)
        if (!bottom.isNaN()) marginBottom(bottom)
        if (!right.isNaN()) marginRight(right)
    }
    fun margin(insets: EdgeInsets) = margin(insets.top, insets.left, insets.bottom, insets.right)
    fun marginTop(v: Float) = apply { setProp(P.MARGIN_TOP, v) }
    fun marginLeft(v: Float) = apply { setProp(P.MARGIN_LEFT, v) }
    fun marginBottom(v: Float) = apply { setProp(P.MARGIN_BOTTOM, v) }
    fun marginRight(v: Float) = apply { setProp(P.MARGIN_RIGHT, v) }
    fun padding(all: Float) = padding(all, all, all, all)
    fun padding(top: Float = Float.NaN, left: Float = Float.NaN, bottom: Float = Float.NaN, right: Float = Float.NaN) = apply {
        if (!top.isNaN()) paddingTop(top)
        if (!left.isNaN()) paddingLeft(left)
        if (!bottom.isNaN()) paddingBottom(bottom)
        if (!right.isNaN()) paddingRight(right)
    }
    fun padding(insets: EdgeInsets) = padding(insets.top, insets.left, insets.bottom, insets.right)
    fun paddingTop(v: Float) = apply { setProp(P.PADDING_TOP, v) }
    fun paddingLeft(v: Float) = apply { setProp(P.PADDING_LEFT, v) }
    fun paddingBottom(v: Float) = apply { setProp(P.PADDING_BOTTOM, v) }
    fun paddingRight(v: Float) = apply { setProp(P.PADDING_RIGHT, v) }

    // look
    fun backgroundColor(color: Color) = apply { setProp(P.BACKGROUND_COLOR, color) }
    fun backgroundColor(hex: Long) = backgroundColor(Color(hex))
    fun backgroundLinearGradient(direction: Direction, vararg colorStops: ColorStop) = apply {
        setProp(P.BACKGROUND_GRADIENT, Pair(direction, colorStops.toList()))
    }
    /** A two-colour gradient from [start] to [end] (0..1), left to right or top to bottom. */
    fun backgroundLinearGradient(start: Float, startColor: Color, endColor: Color, end: Float, horizontal: Boolean) =
        backgroundLinearGradient(if (horizontal) Direction.TO_RIGHT else Direction.TO_BOTTOM, ColorStop(startColor, start), ColorStop(endColor, end))
    fun backgroundImage(src: String) = apply { setProp("backgroundImage", src) }
    fun backgroundImage(uri: com.tencent.kuikly.core.base.attr.ImageUri) =
        backgroundImage(uri.toUrl(try { getPager().pageName } catch (e: Exception) { "" }))
    fun borderRadius(radius: Float) = apply { setProp(P.BORDER_RADIUS, radius) }
    /**
     * Only the top-left radius is stored in this stub, unlike Kuikly, which passes all four corner
     * radii to the renderer.
     */
    fun borderRadius(radius: BorderRectRadius) = apply { setProp(P.BORDER_RADIUS, radius.topLeftCornerRadius) }
    fun borderRadius(topLeft: Float, topRight: Float, bottomLeft: Float, bottomRight: Float) = borderRadius(BorderRectRadius(topLeft, topRight, bottomLeft, bottomRight))
    fun border(border: Border) = apply { setProp(P.BORDER, border) }
    fun boxShadow(boxShadow: BoxShadow) = apply { setProp("boxShadow", boxShadow) }
    fun opacity(opacity: Float) = apply { setProp(P.OPACITY, opacity) }
    fun visibility(visible: Boolean) = apply { setProp(P.VISIBILITY, visible) }
    fun zIndex(zIndex: Int) = apply { setProp("zIndex", zIndex) }
    fun overflow(clip: Boolean) = apply { setProp("overflow", clip) }
    fun touchEnable(enable: Boolean) = apply { setProp(P.TOUCH_ENABLE, enable) }
    fun autoDarkEnable(enable: Boolean) = apply { setProp("autoDarkEnable", enable) }
    fun accessibility(text: String) = apply { setProp("accessibility", text) }
    fun transform(translate: Translate) = apply { setProp(P.TRANSLATE, translate) }
    fun transform(scale: Scale) = apply { setProp(P.SCALE, scale) }
    fun transform(rotate: Rotate) = apply { setProp(P.ROTATE, rotate) }
    /**
     * anchor is ignored in this stub, which stores rotate, scale and translate as three separate
     * props, unlike Kuikly, where the anchor sets the point the view rotates and scales about.
     */
    fun transform(rotate: Rotate = Rotate.DEFAULT, scale: Scale = Scale.DEFAULT, translate: Translate = Translate.DEFAULT, anchor: Anchor = Anchor.DEFAULT) = apply {
        transform(rotate); transform(scale); transform(translate)
    }
    /**
     * value is ignored in this stub, which only stores the animation, unlike Kuikly, where a
     * change of value is what starts the animation for the props it covers.
     */
    fun animate(animation: Animation, value: Any?) = apply { setProp("animation", animation) }
    fun animation(animation: Animation, value: Any?) = animate(animation, value)

    object P {
        const val WIDTH = "width"
        const val HEIGHT = "height"
        const val FLEX = "flex"
        const val DIRECTION = "flexDirection"
        const val ALIGN_ITEMS = "alignItems"
        const val ALIGN_SELF = "alignSelf"
        const val JUSTIFY = "justifyContent"
        const val POSITION_ABSOLUTE = "positionAbsolute"
        const val TOP = "top"
        const val LEFT = "left"
        const val BOTTOM = "bottom"
        const val RIGHT = "right"
        const val MARGIN_TOP = "marginTop"
        const val MARGIN_LEFT = "marginLeft"
        const val MARGIN_BOTTOM = "marginBottom"
        const val MARGIN_RIGHT = "marginRight"
        const val PADDING_TOP = "paddingTop"
        const val PADDING_LEFT = "paddingLeft"
        const val PADDING_BOTTOM = "paddingBottom"
        const val PADDING_RIGHT = "paddingRight"
        const val BACKGROUND_COLOR = "backgroundColor"
        const val BACKGROUND_GRADIENT = "backgroundImage.gradient"
        const val BORDER_RADIUS = "borderRadius"
        const val BORDER = "border"
        const val OPACITY = "opacity"
        const val VISIBILITY = "visibility"
        const val TOUCH_ENABLE = "touchEnable"
        const val TRANSLATE = "translate"
        const val SCALE = "scale"
        const val ROTATE = "rotate"
    }
}

/** The attr of a view that holds children. */
open class ContainerAttr : Attr()

/** The attr of a ComposeView; pages add their own fields. */
open class ComposeAttr : ContainerAttr()
