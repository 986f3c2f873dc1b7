package dalsanex.ixrovik.commonlib.proxy.live.callback

/**
 * Told when the live client's cached resources have been cleared, or why not.
 */
interface LiveResourceCallback {
    fun onComplete()
    fun onError(t: Throwable)
}
