package dalsanex.ixrovik.listen.tencentcos

import android.net.Uri

/** Uploads a file (by its Uri) to the cloud store as a log upload, through the single-file helper. */
object TencentCosUploader {
    /** The business type of the app's log files in the cloud store. */
    private const val BIZ_TYPE_LOG = 4

    @JvmStatic
    fun upload(uri: Uri, fileName: String, callback: TencentCosUploadCallback) {
        TencentCosSingleUploadHelper(BIZ_TYPE_LOG).upload(uri.path, callback)
    }
}
