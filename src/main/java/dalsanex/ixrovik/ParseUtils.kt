package dalsanex.ixrovik

/**
 * Parses numbers from text that may be missing or malformed.
 */
object ParseUtils {
    /** The value as a Double, or [default] when it is missing or not a number. */
    @JvmStatic
    fun parseDouble(value: String?, default: Double): Double = value?.trim()?.toDoubleOrNull() ?: default
}
