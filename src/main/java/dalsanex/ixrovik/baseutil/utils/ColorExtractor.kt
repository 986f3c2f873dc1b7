package dalsanex.ixrovik.baseutil.utils

import android.graphics.Bitmap
import android.graphics.Color
import dalsanex.ixrovik.commonlib.utils.MagicColorUtil

/**
 * The colours the app derives from a cover image, by the rules of [MagicColorUtil]: the two
 * dominant hues, each brought to a middling saturation and brightness, plain or dimmed (the
 * dimmed pair suits a background behind light text).
 */
object ColorExtractor {

    /** The cover's colour pair; the first suits a background behind light text. */
    @JvmStatic
    fun magicColor(bitmap: Bitmap): Pair<Int, Int> = MagicColorUtil.getMagicColorPairAuto(bitmap)

    /** The novel channel's card colour: the cover's first colour. */
    @JvmStatic
    fun dominantColor(bitmap: Bitmap): Int = magicColor(bitmap).first

    /** The recommend page's colour: the first of the dimmed pair. */
    @JvmStatic
    fun recommendColor(bitmap: Bitmap): Int = MagicColorUtil.getDimmedMagicColorPair(bitmap).first

    /** The newer recommend page's colour: the second of the dimmed pair. */
    @JvmStatic
    fun recommendColorV2(bitmap: Bitmap): Int = MagicColorUtil.getDimmedMagicColorPair(bitmap).second

    /** The bookshelf's colour: the cover's second colour. */
    @JvmStatic
    fun bookShelfColor(bitmap: Bitmap): Int = magicColor(bitmap).second

    /** The bookshelf's two colours. */
    @JvmStatic
    fun pair(bitmap: Bitmap): Pair<Int, Int> = magicColor(bitmap)

    /** The cover's first colour at the given brightness and saturation (0 to 1), else [defaultColor]. */
    @JvmStatic
    fun hsb(bitmap: Bitmap, brightness: Float, saturation: Float, defaultColor: Int): Int {
        if (bitmap.width == 0 || bitmap.height == 0) return defaultColor
        val hsv = FloatArray(3)
        Color.colorToHSV(dominantColor(bitmap), hsv)
        hsv[1] = saturation.coerceIn(0f, 1f)
        hsv[2] = brightness.coerceIn(0f, 1f)
        return Color.HSVToColor(hsv)
    }

    /** The mean colour of the whole image. */
    @JvmStatic
    fun averageColor(bitmap: Bitmap): Int {
        val one = Bitmap.createScaledBitmap(bitmap, 1, 1, true)
        return one.getPixel(0, 0).also { if (one !== bitmap) one.recycle() }
    }

    /** A banner's colour: the first of the dimmed pair. */
    @JvmStatic
    fun bannerRuleColor(bitmap: Bitmap): Int = recommendColor(bitmap)

    @JvmStatic
    fun bannerColor(bitmap: Bitmap): Int = recommendColor(bitmap)
}

/** Keeps a picked colour readable behind light text: one too light gives way to the default. */
object ColorPicker {
    private const val MAX_BRIGHTNESS = 0.8f

    @JvmStatic
    fun defaultValue(): Int = MagicColorUtil.DEFAULT_COLOR_PAIR.first

    @JvmStatic
    fun pick(color: Int, defaultColor: Int): Int {
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)
        return if (hsv[2] > MAX_BRIGHTNESS && hsv[1] < 0.2f) defaultColor else color
    }
}
