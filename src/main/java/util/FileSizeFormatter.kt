package util

import dalsanex.ixrovik.baseutil.utils.FileUtils

/** A size in bytes as shown to the user ("12.5M"), as the storage figures show it. */
object FileSizeFormatter {
    @JvmStatic
    fun format(bytes: Long): String = FileUtils.formatSize(bytes)
}
