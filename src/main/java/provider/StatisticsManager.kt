package provider

/**
 * Holds the listener that is told the outcome of a free-mode unlock (whether a key was held back, and whether
 * the unlock goes on to the Hippy page).
 */
class StatisticsManager private constructor() {
    fun interface UnlockListener {
        fun onUnlockResult(intercepted: Boolean, allowHippy: Boolean)
    }

    private var unlockListener: UnlockListener? = null

    fun getUnlockListener(): UnlockListener? = unlockListener

    fun setUnlockListener(listener: UnlockListener?) {
        unlockListener = listener
    }

    companion object {
        private val instance = StatisticsManager()

        @JvmStatic
        fun getInstance(): StatisticsManager = instance
    }
}
