package dalsanex.ixrovik.baseutil.utils

import android.graphics.Bitmap
import dalsanex.ixrovik.commonlib.utils.MagicColorUtil

/**
 * The colours the app derives from a cover image, by the rules of [MagicColorUtil]: the two
 * dominant hues, each brought to a middling saturation and brightness.
 */
object ColorExtractor {

    /** The cover's colour pair; the first suits a background behind light text. */
    @JvmStatic
    fun magicColor(bitmap: Bitmap): Pair<Int, Int> = MagicColorUtil.getMagicColorPairAuto(bitmap)
}
