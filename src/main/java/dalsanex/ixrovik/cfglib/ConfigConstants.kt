package dalsanex.ixrovik.cfglib

import android.os.Environment
import dalsanex.ixrovik.commonlib.utils.PreferencesUtils

/** Where the app keeps its files on the device's shared storage. */
object ConfigConstants {

    private val storageRoot: String get() = Environment.getExternalStorageDirectory().absolutePath

    /** The app's download folder below a storage root. */
    @JvmField
    val downloadDirSuffix: String = "/ixrovik/download"

    /** The download folder on the primary storage. */
    @JvmField
    val DOWNLOAD_DIR: String = storageRoot + downloadDirSuffix

    /** The app's folder on the primary storage, where the local-resource browser starts. */
    @JvmField
    val LOCAL_RESOURCE_DIR: String = "$storageRoot/ixrovik"

    /** The download folder in use: the one the user chose in settings ("download_dir_path"), else [DOWNLOAD_DIR]. */
    @JvmField
    var appDownloadPath: String = PreferencesUtils.getInstance().getString("download_dir_path", null) ?: DOWNLOAD_DIR
}
