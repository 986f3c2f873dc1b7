package com.lordaren.rif.common.utils

import java.io.File

/**
 * Whole-file reads for the picture helpers.
 */
object FileUtil {
    /** The file's bytes, or null when it cannot be read. */
    fun readBytes(path: String): ByteArray? = runCatching { File(path).readBytes() }.getOrNull()
}
