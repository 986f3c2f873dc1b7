package dalsanex.ixrovik.shortvideo2.utils

/**
 * Hears the playing position, in whole percent of the duration.
 */
interface OnProgressListener {
    fun onProgress(progress: Int)
}
