// Stand-in for Kuikly's style value types (the maker's Kuikly core is not served): colours,
// gradients, borders, shadows, transforms, animations and insets, kept as plain values that the
// Android renderer stand-in reads.
package com.tencent.kuikly.core.base

/** An ARGB colour. */
class Color {
    val hexColor: Long

    /** [hex] is 0xAARRGGBB, or 0xRRGGBB for an opaque colour. */
    constructor(hex: Long) {
        hexColor = if (hex in 0L..0xFFFFFFL) hex or 0xFF000000L else hex and 0xFFFFFFFFL
    }

    /** [hex] is 0xRRGGBB (any alpha in it is replaced) and [alpha01] the opacity from 0 to 1. */
    constructor(hex: Long, alpha01: Float) {
        val a = (alpha01.coerceIn(0f, 1f) * 255 + 0.5f).toLong()
        hexColor = (a shl 24) or (hex and 0xFFFFFFL)
    }

    constructor(r: Int, g: Int, b: Int, a: Float) {
        val alpha = (a.coerceIn(0f, 1f) * 255 + 0.5f).toLong()
        hexColor = (alpha shl 24) or ((r.toLong() and 0xFF) shl 16) or ((g.toLong() and 0xFF) shl 8) or (b.toLong() and 0xFF)
    }

    /** "#RRGGBB", "#AARRGGBB", "0xAARRGGBB" or "RRGGBB"; anything else is transparent. */
    constructor(hexString: String) {
        hexColor = parseHexValue(hexString) ?: 0L
    }

    constructor(color: Color) {
        hexColor = color.hexColor
    }

    val alpha: Int get() = ((hexColor shr 24) and 0xFF).toInt()
    val red: Int get() = ((hexColor shr 16) and 0xFF).toInt()
    val green: Int get() = ((hexColor shr 8) and 0xFF).toInt()
    val blue: Int get() = (hexColor and 0xFF).toInt()

    /** The colour as an Android colour int. */
    fun toArgb(): Int = hexColor.toInt()

    override fun equals(other: Any?): Boolean = other is Color && other.hexColor == hexColor
    override fun hashCode(): Int = hexColor.hashCode()
    override fun toString(): String = "rgba($red,$green,$blue,${alpha / 255f})"

    companion object {
        val BLACK = Color(0xFF000000L)
        val WHITE = Color(0xFFFFFFFFL)
        val TRANSPARENT = Color(0x00000000L)
        val TRANSPARENT_WHITE = Color(0x00FFFFFFL)
        val RED = Color(0xFFFF0000L)
        val GREEN = Color(0xFF00FF00L)
        val BLUE = Color(0xFF0000FFL)
        val GRAY = Color(0xFF999999L)
        val YELLOW = Color(0xFFFFFF00L)

        /** "0xAARRGGBB", "#RRGGBB" ... as the colour's value; 0 (transparent) when it is none. */
        fun parseString16ToLong(s: String): Long = parseHexValue(s) ?: 0L

        internal fun parseHexValue(s: String): Long? {
            var t = s.trim()
            if (t.startsWith("#")) t = t.substring(1) else if (t.startsWith("0x") || t.startsWith("0X")) t = t.substring(2)
            val v = t.toLongOrNull(16) ?: return null
            return when (t.length) {
                6 -> v or 0xFF000000L
                8 -> v
                3 -> {
                    val r = (v shr 8) and 0xF
                    val g = (v shr 4) and 0xF
                    val b = v and 0xF
                    0xFF000000L or (r * 17 shl 16) or (g * 17 shl 8) or (b * 17)
                }
                else -> null
            }
        }
    }
}

class ColorStop(val color: Color, val stopIn01: Float)

enum class Direction {
    TO_TOP, TO_BOTTOM, TO_LEFT, TO_RIGHT, TO_TOP_LEFT, TO_TOP_RIGHT, TO_BOTTOM_LEFT, TO_BOTTOM_RIGHT
}

enum class BorderStyle { SOLID, DASHED, DOTTED }

class Border(val lineWidth: Float, val lineStyle: BorderStyle, val color: Color)

class BoxShadow(val offsetX: Float, val offsetY: Float, val shadowRadius: Float, val shadowColor: Color)

class BorderRectRadius(val topLeftCornerRadius: Float, val topRightCornerRadius: Float, val bottomLeftCornerRadius: Float, val bottomRightCornerRadius: Float)

data class EdgeInsets(val top: Float, val left: Float, val bottom: Float, val right: Float) {
    companion object {
        val zero = EdgeInsets(0f, 0f, 0f, 0f)
    }
}

/** A move by a share of the view's own size (percentage) plus a fixed offset in dp. */
class Translate(val percentageX: Float, val percentageY: Float = 0f, val offsetX: Float = 0f, val offsetY: Float = 0f) {
    companion object {
        val DEFAULT = Translate(0f, 0f)
    }
}

class Scale(val x: Float = 1f, val y: Float = 1f) {
    companion object {
        val DEFAULT = Scale(1f, 1f)
    }
}

class Rotate(val angle: Float) {
    companion object {
        val DEFAULT = Rotate(0f)
    }
}

class Anchor(val x: Float, val y: Float) {
    companion object {
        val DEFAULT = Anchor(0.5f, 0.5f)
    }
}

/** How an attribute change is animated: the renderer stand-in applies changes at once. */
class Animation(val type: String, val durationS: Float, val key: String = "") {
    var delay: Float = 0f
        private set
    var repeatForever: Boolean = false
        private set

    fun delay(delaySec: Float): Animation = apply { delay = delaySec }
    fun repeatForever(repeat: Boolean): Animation = apply { repeatForever = repeat }

    companion object {
        fun linear(durationS: Float, key: String = "") = Animation("linear", durationS, key)
        fun easeIn(durationS: Float, key: String = "") = Animation("easeIn", durationS, key)
        fun easeOut(durationS: Float, key: String = "") = Animation("easeOut", durationS, key)
        fun easeInOut(durationS: Float, key: String = "") = Animation("easeInOut", durationS, key)
        fun springEaseInOut(durationS: Float, damping: Float, velocity: Float, key: String = "") = Animation("spring", durationS, key)
        fun springLinear(durationS: Float, damping: Float, velocity: Float, key: String = "") = Animation("spring", durationS, key)
    }
}
