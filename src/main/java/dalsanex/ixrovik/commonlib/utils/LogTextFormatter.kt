package dalsanex.ixrovik.commonlib.utils

/** Makes a log line safe for the log file: one line, with the thread it was written on. */
object LogTextFormatter {
    @JvmStatic
    fun format(text: String): String = "[${Thread.currentThread().name}] " + text.replace('\n', ' ')
}
