package com.lordaren.rif.common.utils

import com.lordaren.rif.service.log.Logger
import java.io.File
import java.io.IOException

/**
 * File helpers of the live client.
 */
object FileUtils {

    /**
     * Writes [text] as UTF-8 to the file at [path], replacing what it held; false when the write
     * fails.
     */
    fun writeText(path: String, text: String): Boolean = try {
        File(path).writeText(text, Charsets.UTF_8)
        true
    } catch (e: IOException) {
        Logger.e("FileUtils", "[writeText] $path: $e")
        false
    }
}
