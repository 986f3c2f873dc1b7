/*
 * Picks a pair of colours from a bitmap's dominant hues. The bitmap is first reduced by
 * scaleBitmap so its longer side is 10 pixels. getMagicColorPair buckets the pixels by hue and
 * takes one colour from the largest one or two buckets, falling back to DEFAULT_COLOR_PAIR when no
 * pixel qualifies. getDimmedMagicColorPair then darkens the first colour through dimColorPair,
 * while getHighlightColorPair and the adjustColor functions rework single colours in HSV. The
 * object holds no mutable state, and only the bitmaps it scales itself are recycled.
 */
package dalsanex.ixrovik.commonlib.utils

import android.graphics.Bitmap
import android.graphics.Color
import kotlin.math.min
import kotlin.math.sqrt

internal object MagicColorUtil {
    /**
     * This pair is returned whenever no pixel survives the dark filter; its second colour is a
     * grey at HSV value 0.45.
     */
    val DEFAULT_COLOR_PAIR =
        Pair(Color.parseColor("#333332"), Color.HSVToColor(floatArrayOf(0f, 0f, .45f)))

    /** The player's background mask colours for a cover: its dimmed colour pair. */
    fun getMaskColors(source: Bitmap): Pair<Int, Int> = getDimmedMagicColorPair(source)

    /** The mask colours used when a cover gives none. */
    fun getDefaultMaskColors(): Pair<Int, Int> = DEFAULT_COLOR_PAIR

    /**
     * Bitmaps of at most 10×10 are not scaled, because scaleBitmap would enlarge them (5×5 gives
     * scale 2, so 10×10).
     */
    fun getMagicColorPairAuto(source: Bitmap): Pair<Int, Int> {
        return if (source.width <= 10 && source.height <= 10) {
            getMagicColorPair(source)
        } else {
            val bitmap = source.scaleBitmap(10)
            getMagicColorPair(bitmap).also {
                // Here this is always a new bitmap, since one side exceeds 10 and shrinks, so
                // recycling it leaves source untouched.
                bitmap.recycle()
            }
        }
    }

    /**
     * 获取经过降低色度值和明度值颜色的配对
     *
     * @param source 源图片
     *
     * @return 第一个颜色降低饱和度和明度后的颜色配对
     * */
    fun getDimmedMagicColorPair(source: Bitmap): Pair<Int, Int> {
        // Unlike the Auto variant, small bitmaps are scaled up here too; createScaledBitmap
        // returns the source itself when the sizes already match, hence the identity check before
        // recycling.
        val bitmap = source.scaleBitmap(10)
        val colorPair = getMagicColorPair(bitmap)
        if (bitmap !== source) bitmap.recycle()
        return dimColorPair(colorPair.first, colorPair.second)
    }

    // 按色相把像素分成 10 组，从像素最多的两组中各取饱和度最接近 0.5、明度最接近 0.55 的颜色
    internal fun getMagicColorPair(source: Bitmap): Pair<Int, Int> {
        val list = ArrayList<MutableList<FloatArray>>(10)
        repeat(10) { list.add(ArrayList()) }

        repeat(source.width) { w ->
            repeat(source.height) { h ->
                val color = source.getPixel(w, h)
                val hsv = FloatArray(3)
                Color.colorToHSV(color, hsv)
                // Pixels that are both dull and dark (S and V under 0.12) are skipped, so a nearly
                // black image ends in DEFAULT_COLOR_PAIR.
                if (hsv[1] < 0.12f && hsv[2] < 0.12f) {
                    return@repeat
                }
                // Hue is mapped to 0..1 and bucketed by tenths, e.g. 200° → 0.556 → list[5].
                val hue = hsv[0] / 360
                when {
                    hue < 0.1f -> {
                        list[0].add(hsv)
                    }
                    hue < 0.2f -> {
                        list[1].add(hsv)
                    }
                    hue < 0.3f -> {
                        list[2].add(hsv)
                    }
                    hue < 0.4f -> {
                        list[3].add(hsv)
                    }
                    hue < 0.5f -> {
                        list[4].add(hsv)
                    }
                    hue < 0.6f -> {
                        list[5].add(hsv)
                    }
                    hue < 0.7f -> {
                        list[6].add(hsv)
                    }
                    hue < 0.8f -> {
                        list[7].add(hsv)
                    }
                    hue < 0.9f -> {
                        list[8].add(hsv)
                    }
                    hue < 1f -> {
                        list[9].add(hsv)
                    }
                    else -> Unit
                }
            }
        }

        if (list.size > 1) {
            list.sortWith(object : Comparator<List<FloatArray>> {
                override fun compare(o1: List<FloatArray>, o2: List<FloatArray>): Int {
                    return o1.size.compareTo(o2.size)
                }
            })
        }
        // An ascending sort by bucket size followed by reverse puts the largest bucket first; if
        // list[0] is empty, every bucket is.
        list.reverse()

        return if (list[0].isNotEmpty() && list[1].isNotEmpty()) {
            // This picks the pixel whose saturation and value lie nearest (0.5, 0.55) in Euclidean
            // distance.
            val colorF0 =
                list[0].minByOrNull { sqrt((it[1] - 0.5f) * (it[1] - 0.5f) + (it[2] - 0.55f) * (it[2] - 0.55f)) }
            val colorF1 =
                list[1].minByOrNull { sqrt((it[1] - 0.5f) * (it[1] - 0.5f) + (it[2] - 0.55f) * (it[2] - 0.55f)) }
            // The clamps mutate the stored hsv array in place, S into 0.3..0.7 and V into
            // 0.4..0.7, e.g. (0.9, 0.2) becomes (0.7, 0.4).
            colorF0?.also {
                it[1] = minOf(it[1], 0.7f)
                it[1] = maxOf(it[1], 0.3f)
                it[2] = minOf(it[2], 0.7f)
                it[2] = maxOf(it[2], 0.4f)
            }
            colorF1?.also {
                it[1] = minOf(it[1], 0.7f)
                it[1] = maxOf(it[1], 0.3f)
                it[2] = minOf(it[2], 0.7f)
                it[2] = maxOf(it[2], 0.4f)
            }
            Pair(Color.HSVToColor(colorF0), Color.HSVToColor(colorF1))
        } else if (list[0].isNotEmpty()) {
            val colorF0 =
                list[0].minByOrNull { sqrt((it[1] - 0.5f) * (it[1] - 0.5f) + (it[2] - 0.55f) * (it[2] - 0.55f)) }
            // With a single hue group, the second colour keeps the hue but shifts S by 0.2 toward
            // or past 0.5 and V by 0.2 toward or past 0.55, e.g. S 0.8, V 0.3 → 0.6, 0.5; neither
            // colour in this branch is clamped.
            if (colorF0 != null) {
                Pair(
                    Color.HSVToColor(colorF0),
                    Color.HSVToColor(
                        floatArrayOf(
                            colorF0[0],
                            when {
                                colorF0[1] > 0.5f -> colorF0[1] - 0.2f
                                colorF0[1] < 0.5f -> colorF0[1] + 0.2f
                                else -> colorF0[1]
                            },
                            when {
                                colorF0[2] > 0.55f -> colorF0[2] - 0.2f
                                colorF0[2] < 0.55f -> colorF0[2] + 0.2f
                                else -> colorF0[2]
                            }
                        )
                    )
                )
            } else {
                DEFAULT_COLOR_PAIR
            }
        } else {
            DEFAULT_COLOR_PAIR
        }
    }

    /**
     * Only the first colour is darkened, by saturation −0.02 and value −0.16 (e.g. V 0.55 → 0.39);
     * the second is returned unchanged.
     */
    internal fun dimColorPair(color0: Int, color1: Int): Pair<Int, Int> {
        val hsv0 = FloatArray(3)
        Color.colorToHSV(color0, hsv0)
        hsv0[1] -= 0.02f
        hsv0[2] -= 0.16f
        return Pair(Color.HSVToColor(hsv0), color1)
    }

    /** [color] with its HSV saturation and value set to [saturation] and [value], at [alpha] (0..1). */
    fun adjustColor(alpha: Float, color: Int, saturation: Float, value: Float): Int {
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)
        hsv[1] = saturation
        hsv[2] = value
        // Alpha in 0..1 becomes 0..255 by truncation, e.g. 0.5 → 127, and values outside that
        // range are clamped.
        return Color.HSVToColor((alpha * 255).toInt().coerceIn(0, 255), hsv)
    }

    /**
     * As [adjustColor], but the colour keeps its own saturation where it lies within [range]
     * percent of [saturation] (e.g. 0.4 and 15: 0.25..0.55).
     */
    fun adjustColorInRange(alpha: Float, color: Int, saturation: Float, value: Float, range: Float): Int {
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)
        val delta = range / 100f
        // adjustColor converts color again, so its hue is kept and only the clamped saturation and
        // the given value are applied.
        return adjustColor(alpha, color, hsv[1].coerceIn(saturation - delta, saturation + delta), value)
    }

    /**
     * The colour is lightened (S −0.04, V +0.1), and the opaque result is paired with the same HSV
     * at alpha 0, taken from Color.TRANSPARENT.
     */
    fun getHighlightColorPair(color0: Int): Pair<Int, Int> {
        val hsv0 = FloatArray(3)
        Color.colorToHSV(color0, hsv0)
        hsv0[1] -= 0.04f
        hsv0[2] += 0.1f
        return Pair(Color.HSVToColor(hsv0), Color.HSVToColor(Color.TRANSPARENT, hsv0))
    }

    /**
     * 调整图片大小集合最大的边
     *
     * @receiver 源图片
     *
     * @param maxSize 要求的大小
     * */
    private fun Bitmap.scaleBitmap(maxSize: Int): Bitmap {
        // The factor comes from the tighter side so that the longer side becomes maxSize, e.g.
        // 200×100 with 10 → 0.05 → 10×5; each side is kept at 1 pixel or more.
        val scale =
            min(maxSize.toFloat() / this.width.toFloat(), maxSize.toFloat() / this.height.toFloat())
        val target = this.run {
            Bitmap.createScaledBitmap(
                this,
                (this.width * scale).toInt().coerceAtLeast(1),
                (this.height * scale).toInt().coerceAtLeast(1),
                true
            )
        }
        return target
    }
}
