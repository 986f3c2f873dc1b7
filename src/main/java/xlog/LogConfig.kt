package xlog

import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Where the app's log files lie (files/xlog, one or more a day, named with their day "yyyyMMdd")
 * and their packing for an upload.
 */
object LogConfig {
    private const val LOG_DIR = "xlog"

    /**
     * Packs the logs of [days] days up to [date] ("yyyyMMdd") into one zip in the cache and returns
     * its path; null when there are no logs of those days.
     */
    @JvmStatic
    fun getLogPath(date: String, days: Int): String? {
        val dir = File(AppContextHolder.getContext().filesDir, LOG_DIR)
        val format = SimpleDateFormat("yyyyMMdd", Locale.US)
        val end = runCatching { format.parse(date) }.getOrNull() ?: return null
        val wanted = (0 until days).map { back ->
            Calendar.getInstance().apply { time = end; add(Calendar.DAY_OF_MONTH, -back) }.let { format.format(it.time) }
        }
        val files = dir.listFiles()?.filter { file -> file.isFile && wanted.any { file.name.contains(it) } }.orEmpty()
        if (files.isEmpty()) return null
        val zip = File(AppContextHolder.getContext().cacheDir, "xlog_${date}_$days.zip")
        ZipOutputStream(FileOutputStream(zip)).use { out ->
            files.forEach { file ->
                out.putNextEntry(ZipEntry(file.name))
                file.inputStream().use { it.copyTo(out) }
                out.closeEntry()
            }
        }
        return zip.absolutePath
    }
}
