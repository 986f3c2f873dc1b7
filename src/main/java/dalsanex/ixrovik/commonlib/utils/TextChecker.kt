package dalsanex.ixrovik.commonlib.utils

/** Whether a text holds anything but blanks. */
object TextChecker {
    @JvmStatic
    fun hasText(text: CharSequence?): Boolean = !text.isNullOrBlank()
}
