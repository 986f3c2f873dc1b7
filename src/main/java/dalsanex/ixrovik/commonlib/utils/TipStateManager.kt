package dalsanex.ixrovik.commonlib.utils

/**
 * Which one-off tips may still show in this run; a closed tip stays closed until the app restarts.
 */
class TipStateManager private constructor() {
    @Volatile
    var showNickNameTip = true

    companion object {
        private val instance = TipStateManager()

        @JvmStatic
        fun getInstance(): TipStateManager = instance
    }
}
