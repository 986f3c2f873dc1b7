package dalsanex.ixrovik.commonlib

/** The app's shared background pool ([executor.BackgroundExecutor]) under the name the search page calls from Java. */
object AppExecutors {
    @JvmStatic
    fun getInstance(): executor.BackgroundExecutor = executor.BackgroundExecutor.getInstance()
}
