package dalsanex.ixrovik.commonlib.down

import android.net.Uri

/**
 * Names the local file of a download from its URL.
 */
object DownloadPathResolver {
    /** The last path segment of the URL, for example "a.zip" for "https://h/x/a.zip?v=1"; null when there is none. */
    @JvmStatic
    fun resolveFileName(url: String?): String? {
        if (url.isNullOrBlank()) return null
        return try {
            Uri.parse(url).lastPathSegment?.takeIf { it.isNotBlank() }
        } catch (e: Exception) {
            null
        }
    }

    /** The file name without its extension, the key a download is cached under ("a" for ".../a.zip"). */
    @JvmStatic
    fun getFileName(url: String?): String? =
        resolveFileName(url)?.substringBeforeLast('.')?.takeIf { it.isNotBlank() }
}
