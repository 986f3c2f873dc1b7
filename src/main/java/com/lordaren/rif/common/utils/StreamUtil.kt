package com.lordaren.rif.common.utils

/**
 * The web bridge's name for a whole-file read (FileUtil): the file's bytes, or null.
 */
object StreamUtil {
    fun inputStreamToBytes(path: String?): ByteArray? = path?.let { FileUtil.readBytes(it) }
}
