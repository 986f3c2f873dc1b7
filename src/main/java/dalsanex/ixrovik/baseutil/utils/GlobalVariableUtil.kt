package dalsanex.ixrovik.baseutil.utils

import dalsanex.ixrovik.basedata.account.YoungModeConfig

/**
 * State the app shares between screens for as long as the process lives: the young-mode config
 * last synced, whether a dialog is up, refresh flags and the earning settings last fetched.
 */
object GlobalVariableUtil {

    @JvmStatic
    fun getInstance(): GlobalVariableUtil = this

    @JvmStatic
    fun instance(): GlobalVariableUtil = this

    private var youngModeConfig = YoungModeConfig()

    /** The young-mode config last synced; a fresh one (mode off) before the first sync. */
    fun getYoungModeConfig(): YoungModeConfig = youngModeConfig

    /** Replaces the kept config; null (the sync got nothing) starts over from a fresh one. */
    fun setYoungModeConfig(config: YoungModeConfig?) {
        youngModeConfig = config ?: YoungModeConfig()
    }

    fun getYoungModeState(): YoungModeConfig = youngModeConfig

    var youngModeSyncSwitch = true
    var youngModeTipDialogShowing = false
    var isDialogShowing = false
    var isMinePageAdClosed = false
    var earnConfigFetchFailed = false
    var refreshFlag = false
    var needFocusRefreshChannel = false
    var onlineEarningBroadcastInterval = 0L
    var onlineBroadcastInterval = 0L
    var cacheFileCount = 0
}
