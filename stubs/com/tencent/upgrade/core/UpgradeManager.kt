// Stand-in for the Shiply upgrade SDK's (com.tencent.upgrade) manager, which no registry serves.
// It installs nothing: init marks it ready with the strategy the app was offered, and
// startDownload records that the user asked for the package (a run or a test reads
// downloadRequested).
package com.tencent.upgrade.core

import com.tencent.upgrade.bean.UpgradeStrategy

class UpgradeManager private constructor() {

    @Volatile
    private var initialed = false

    @Volatile
    var strategy: UpgradeStrategy? = null
        private set

    @Volatile
    var downloadRequested = false
        private set

    fun init(strategy: UpgradeStrategy?) {
        this.strategy = strategy
        initialed = true
    }

    fun hasInitialedOrNot(): Boolean = initialed

    fun startDownload() {
        downloadRequested = true
    }

    companion object {
        private val INSTANCE = UpgradeManager()

        @JvmStatic
        fun getInstance(): UpgradeManager = INSTANCE
    }
}
