package dalsanex.ixrovik.social.share.helper

/**
 * Holds the listener of the share in progress, which is told how it ended (state 0: shared) and
 * on which channel (the share screen's channel number).
 */
class ShareCallbackHelper private constructor() {

    interface Listener {
        fun onShareResult(state: Int, type: Int)
    }

    private var listener: Listener? = null

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun setShareListener(listener: Listener?) = setListener(listener)

    /** Tells the listener how the share ended. */
    fun notifyResult(state: Int, type: Int) {
        listener?.onShareResult(state, type)
    }

    companion object {
        val instance = ShareCallbackHelper()
    }
}
