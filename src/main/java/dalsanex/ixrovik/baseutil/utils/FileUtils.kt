package dalsanex.ixrovik.baseutil.utils

import java.io.File

/**
 * File helpers.
 */
object FileUtils {
    /** Deletes the folder at [path] with everything in it; true when nothing is left there. */
    @JvmStatic
    fun deleteDirectory(path: String?): Boolean {
        if (path.isNullOrEmpty()) return false
        val dir = File(path)
        return !dir.exists() || dir.deleteRecursively()
    }

    @JvmStatic
    fun deleteDir(path: String?): Boolean = deleteDirectory(path)
}
