/*
 * Tracks whether young mode's listening business is on. Stopping it also stops
 * YoungModeTimeScopeManager's checking, while starting it leaves that check alone.
 */
package dalsanex.ixrovik.listen.common

import dalsanex.ixrovik.listen.book.utils.YoungModeTimeScopeManager

/**
 * 青少年模式下开启的听书业务：进入时开启，退出时停止（时段检查随之结束）
 */
object ListenCommonHelper {

    /** 青少年模式下的业务是否已开启 */
    var isYoungModeStarted = false
        private set

    @JvmStatic
    fun startYoungMode() {
        isYoungModeStarted = true
    }

    @JvmStatic
    fun stopYoungMode() {
        isYoungModeStarted = false
        YoungModeTimeScopeManager.getInstance().stopCheck()
    }
}
