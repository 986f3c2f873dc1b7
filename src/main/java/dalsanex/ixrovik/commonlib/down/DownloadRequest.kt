package dalsanex.ixrovik.commonlib.down

/**
 * One file to fetch: [url] is saved as [fileName] in the folder [dir]. With [overwrite] an existing
 * file is fetched again; without it the existing file counts as done.
 */
data class DownloadRequest(
    val url: String,
    val dir: String,
    val fileName: String,
    val overwrite: Boolean = true,
)
