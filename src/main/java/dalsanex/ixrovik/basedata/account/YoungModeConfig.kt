package dalsanex.ixrovik.basedata.account

/**
 * The young-mode (teenager mode) settings the account server sends: whether the mode is on, whether
 * it was turned on from this device, the daily listening minutes and the allowed time of day.
 */
class YoungModeConfig {
    var enable: Boolean = false
    var isSameDevice: Boolean = false
    var dailyDuration: Int = 0
    var timeStartInt: Int = 0
    var timeEndInt: Int = 0

    /** Leaves the mode. */
    fun close() {
        enable = false
    }
}
