package numbers

/**
 * Reads numbers from text; text that is no number gives the default.
 */
object NumberParser {
    @JvmStatic
    fun parseInt(text: String?, defaultValue: Int = 0): Int = text?.trim()?.toIntOrNull() ?: defaultValue

    @JvmStatic
    fun parseIntOrDefault(text: String?, defaultValue: Int): Int = parseInt(text, defaultValue)

    /** The number in [text], or 0 when it holds none. */
    @JvmStatic
    fun parseLong(text: String?): Long = text?.trim()?.toLongOrNull() ?: 0L

    /** The number in [text], or [defaultValue] when it holds none. */
    @JvmStatic
    fun parseLong(text: String?, defaultValue: Long): Long = text?.trim()?.toLongOrNull() ?: defaultValue

    /** The number in [text], or [defaultValue] when it holds none. */
    @JvmStatic
    fun parseFloat(text: String?, defaultValue: Float): Float = text?.trim()?.toFloatOrNull() ?: defaultValue

    /** [text] as a float; 0 when it is none. */
    @JvmStatic
    fun parseFloat(text: String?): Float = parseFloat(text, 0f)
}
