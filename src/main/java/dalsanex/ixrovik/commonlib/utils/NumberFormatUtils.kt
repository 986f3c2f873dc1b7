package dalsanex.ixrovik.commonlib.utils

import java.math.RoundingMode
import java.text.DecimalFormat

object NumberFormatUtils {
    /**
     * A count as shown on a card: as it is below ten thousand, else in units of 万 (10,000) or
     * 亿 (100,000,000) with at most one decimal, e.g. 12345 -> "1.2万".
     */
    @JvmStatic
    fun formatCount(count: Long): String {
        val format = DecimalFormat("0.#").apply { roundingMode = RoundingMode.DOWN }
        return when {
            count >= 100_000_000L -> format.format(count / 100_000_000.0) + "亿"
            count >= 10_000L -> format.format(count / 10_000.0) + "万"
            else -> count.toString()
        }
    }

    /** A name as typed, without the blanks around it. */
    @JvmStatic
    fun trimText(text: String?): String? = text?.trim()

    /** A name on one line: line breaks and tabs taken out. */
    @JvmStatic
    fun filterText(text: String?): String? = text?.replace(Regex("[\\r\\n\\t]"), "")

    /** A name with each run of blanks shown as one. */
    @JvmStatic
    fun formatText(text: String?): String? = text?.replace(Regex("\\s+"), " ")
}
