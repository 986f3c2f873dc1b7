package util

/** Reads a whole number from text; text that is no number (or null) gives 0. */
object NumberUtils {
    @JvmStatic
    fun toLong(text: String?): Long = text?.trim()?.toLongOrNull() ?: 0L
}
