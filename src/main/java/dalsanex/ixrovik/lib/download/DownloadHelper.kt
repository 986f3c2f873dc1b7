package dalsanex.ixrovik.lib.download

import android.content.Context
import java.io.File

/** The downloader's settings: the folder that new downloads are written to. */
class DownloadHelper private constructor() {

    /** The folder new downloads go to; null until one is set. */
    @Volatile
    private var downloadDir: String? = null

    /** Downloads from now on go to [dir], which is made when missing. */
    fun setDownloadDir(dir: String) {
        File(dir).mkdirs()
        downloadDir = dir
    }

    /** The folder set for new downloads; null when none was set. */
    fun getDownloadDir(): String? = downloadDir

    companion object {
        private val instance = DownloadHelper()

        @JvmStatic
        fun getInstance(context: Context?): DownloadHelper = instance
    }
}
