package dalsanex.ixrovik.commonlib.utils

import android.content.Context
import android.os.Environment

/**
 * The storages the app can keep downloads on: the phone's own shared storage and, when one is
 * mounted, a removable card (its root and the app's folder on it).
 */
class ExternalStorageFile(private val context: Context) {

    enum class SDCard { INTERNAL, EXTERNAL }

    /** A removable card: its root, and the app's own folder on it (the one the app may write to). */
    class StorageInfo(val rootPath: String?, val appPath: String?)

    /** The root of the phone's shared storage, or null when it is not mounted. */
    fun getInternalStoragePath(): String? =
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            Environment.getExternalStorageDirectory().absolutePath
        } else {
            null
        }

    /** The first mounted removable card, or null when there is none. */
    fun getExternalStorageInfo(context: Context): StorageInfo? {
        val dirs = context.getExternalFilesDirs(null)
        for (dir in dirs) {
            if (dir == null || !Environment.isExternalStorageRemovable(dir)) continue
            if (Environment.getExternalStorageState(dir) != Environment.MEDIA_MOUNTED) continue
            val appPath = dir.absolutePath
            val index = appPath.indexOf("/Android/data/")
            return StorageInfo(if (index > 0) appPath.substring(0, index) else appPath, appPath)
        }
        return null
    }
}
