package dalsanex.ixrovik.commonlib.down

import java.io.File

/**
 * What a download reports: the length once known, the bytes so far, then success with the file or
 * failure. isCancel is asked between chunks; true stops the download.
 */
interface DownloadCallback {
    fun onLength(length: Long?)

    fun onProgress(progress: Long)

    fun onSuccess(file: File?)

    fun onFail(exception: Exception)

    fun isCancel(): Boolean
}
