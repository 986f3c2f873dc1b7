package dalsanex.ixrovik.commonlib.freeglobal.utils

import dalsanex.ixrovik.commonlib.freeglobal.data.GlobalFreeModeAbTestView

/** An unlock request's outcome: the error, or the new info and its JSON, once it completes. */
class UnlockCallback {
    var error: Throwable? = null
        private set
    var data: GlobalFreeModeAbTestView? = null
        private set
    var json: String? = null
        private set
    var isCompleted = false
        private set

    /** Records the outcome, then runs [after]. */
    fun complete(error: Throwable?, data: GlobalFreeModeAbTestView?, json: String?, after: (() -> Unit)?) {
        this.error = error
        this.data = data
        this.json = json
        isCompleted = true
        after?.invoke()
    }
}
