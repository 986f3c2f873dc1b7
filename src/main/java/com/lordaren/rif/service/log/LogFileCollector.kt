package com.lordaren.rif.service.log

import com.tencent.wns.debug.WnsTracer
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Zips the client log files written at or after the start time into one file for the log report;
 * [file] is null when there is no such log.
 */
class LogFileCollector {

    private var startTime: Long = 0L

    fun setStartTime(time: Long) {
        startTime = time
    }

    val file: File?
        get() {
            val dir = WnsTracer.getLogDir() ?: return null
            val logs = dir.listFiles { f -> f.isFile && f.lastModified() >= startTime && !f.name.endsWith(".zip") }
            if (logs.isNullOrEmpty()) return null
            val zip = File(dir, "report.zip")
            ZipOutputStream(zip.outputStream()).use { out ->
                logs.forEach { log ->
                    out.putNextEntry(ZipEntry(log.name))
                    log.inputStream().use { it.copyTo(out) }
                    out.closeEntry()
                }
            }
            return zip
        }
}
