package dalsanex.ixrovik.listen.usercenternew.data

/** The download tab's tip: how many downloads are paused, else the size of what is downloaded. */
data class DownloadPauseData(val pauseCount: Int, val downloadSize: String? = null)
