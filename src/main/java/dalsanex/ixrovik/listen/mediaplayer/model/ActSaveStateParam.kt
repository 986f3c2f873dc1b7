package dalsanex.ixrovik.listen.mediaplayer.model

/**
 * The remote setting of the activity save-state limit: [switch] 1 turns the limit on, and a saved
 * state of [maxBundleBytes] bytes or more has its saved-state registry entry cleared.
 */
data class ActSaveStateParam(
    private val switch: Int = 0,
    private val maxBundleBytes: Long = 0L,
) {
    fun getSwitch(): Int = switch

    fun getMaxBundleBytes(): Long = maxBundleBytes

    fun isOpen(): Boolean = switch == 1
}
