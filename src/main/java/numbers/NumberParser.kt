package numbers

/**
 * Reads numbers from text; text that is no number gives the default.
 */
object NumberParser {
    @JvmStatic
    fun parseInt(text: String?, defaultValue: Int): Int = text?.trim()?.toIntOrNull() ?: defaultValue
}
