package com.lordaren.rif.provider.audio.core.util

import java.io.File
import java.io.FileOutputStream

/**
 * Dumps recorded PCM into a file (rif_record.pcm in the temporary folder) while a debug switch
 * asks for it; stopDump closes the file.
 */
object AudioDataHelper {
    private var output: FileOutputStream? = null

    @Synchronized
    fun dumpRecordData(data: ByteArray?, count: Int) {
        if (data == null || count <= 0) return
        val out = output ?: FileOutputStream(File(System.getProperty("java.io.tmpdir"), "rif_record.pcm")).also {
            output = it
        }
        out.write(data, 0, minOf(count, data.size))
    }

    @Synchronized
    fun stopDump() {
        output?.close()
        output = null
    }
}
