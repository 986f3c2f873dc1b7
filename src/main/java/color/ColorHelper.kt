package color

/**
 * Tints from a colour (ARGB int): its palette (the RGB base and the alpha), and the base with its
 * saturation and brightness scaled, as an ARGB value.
 */
object ColorHelper {
    class Palette(private val argb: Int) {
        fun base(): Int = argb and 0xFFFFFF

        fun alpha(): Int = (argb ushr 24) and 0xFF
    }

    fun createPalette(argb: Int): Palette = Palette(argb)

    /** [rgb] with saturation times [saturation] and brightness times [brightness], with [alpha]. */
    fun adjust(rgb: Int, saturation: Float, brightness: Float, alpha: Int): Long {
        val r = ((rgb shr 16) and 0xFF) / 255f
        val g = ((rgb shr 8) and 0xFF) / 255f
        val b = (rgb and 0xFF) / 255f
        val max = maxOf(r, g, b)
        val min = minOf(r, g, b)
        val d = max - min
        var h = when {
            d == 0f -> 0f
            max == r -> 60f * (((g - b) / d) % 6f)
            max == g -> 60f * ((b - r) / d + 2f)
            else -> 60f * ((r - g) / d + 4f)
        }
        if (h < 0f) h += 360f
        val s = (if (max == 0f) 0f else d / max) * saturation
        val v = max * brightness
        val c = v.coerceIn(0f, 1f) * s.coerceIn(0f, 1f)
        val x = c * (1 - kotlin.math.abs((h / 60f) % 2f - 1))
        val m = v.coerceIn(0f, 1f) - c
        val (r1, g1, b1) = when {
            h < 60f -> Triple(c, x, 0f)
            h < 120f -> Triple(x, c, 0f)
            h < 180f -> Triple(0f, c, x)
            h < 240f -> Triple(0f, x, c)
            h < 300f -> Triple(x, 0f, c)
            else -> Triple(c, 0f, x)
        }
        fun channel(f: Float): Long = ((f + m).coerceIn(0f, 1f) * 255 + 0.5f).toLong()
        return ((alpha.toLong() and 0xFF) shl 24) or (channel(r1) shl 16) or (channel(g1) shl 8) or channel(b1)
    }
}
