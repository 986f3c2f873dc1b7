package convert

import numbers.NumberParser

/** Reads numbers from text ([NumberParser]); text that is no number gives 0. */
object NumberUtils {
    @JvmStatic
    fun parseInt(text: String?): Int = NumberParser.parseInt(text, 0)
}
