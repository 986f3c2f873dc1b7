package dalsanex.ixrovik

/**
 * Reads numbers out of remote-config text.
 */
object ConfigUtils {
    /** The value as an Int, or [default] when it is missing or not a number. */
    @JvmStatic
    fun getInt(value: String?, default: Int): Int = value?.trim()?.toIntOrNull() ?: default
}
