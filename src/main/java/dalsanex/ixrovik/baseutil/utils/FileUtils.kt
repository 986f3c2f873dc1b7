package dalsanex.ixrovik.baseutil.utils

import java.io.File

/**
 * File helpers.
 */
object FileUtils {
    /** The bytes free for the app on the storage of [path]; the app's external storage when null, 0 when it can't be read. */
    @JvmStatic
    fun getAvailableSize(path: String?): Long {
        val dir = path?.let { File(it) } ?: AppContextHolder.getContext().getExternalFilesDir(null) ?: return 0L
        return try {
            android.os.StatFs(dir.path).availableBytes
        } catch (e: IllegalArgumentException) {
            0L
        }
    }

    /** Deletes the folder at [path] with everything in it; true when nothing is left there. */
    @JvmStatic
    fun deleteDirectory(path: String?): Boolean {
        if (path.isNullOrEmpty()) return false
        val dir = File(path)
        return !dir.exists() || dir.deleteRecursively()
    }

    @JvmStatic
    fun deleteDir(path: String?): Boolean = deleteDirectory(path)

    /** Makes the folder at [path] with its parents; true when it is there afterwards. */
    @JvmStatic
    fun createDirs(path: String?): Boolean {
        if (path.isNullOrEmpty()) return false
        val dir = File(path)
        return dir.isDirectory || dir.mkdirs()
    }

    /** The size of the storage that holds [path], as shown to the user ("12.5G"). */
    @JvmStatic
    fun getTotalSpace(path: String?): String = formatSize(path?.let { File(it).totalSpace } ?: 0L)

    /** The free space of the storage that holds [path], as shown to the user. */
    @JvmStatic
    fun getFreeSpace(path: String?): String = formatSize(path?.let { File(it).usableSpace } ?: 0L)

    @JvmStatic
    fun formatSize(bytes: Long): String = when {
        bytes >= 1L shl 30 -> String.format(java.util.Locale.US, "%.1fG", bytes / (1L shl 30).toDouble())
        bytes >= 1L shl 20 -> String.format(java.util.Locale.US, "%.1fM", bytes / (1L shl 20).toDouble())
        else -> String.format(java.util.Locale.US, "%.1fK", bytes / 1024.0)
    }
}
