package network

import com.tencent.kuikly.core.manager.PagerManager
import com.zaltatro.kuikly.pages.lanren.base.BasePage
import com.zaltatro.kuikly.pages.lanren.network.NetWorkType

/**
 * Whether the device is online, as the host reports it to the shown page (LRBridgeModule's
 * getNetworkType). No answer, or no page shown, counts as offline.
 */
object NetworkMonitor {
    fun isConnected(): Boolean {
        val page = try {
            PagerManager.getCurrentPager() as? BasePage
        } catch (e: IllegalStateException) {
            null
        } ?: return false
        val type = page.lrBridgeModule.getNetworkType()
        return type != null && type != NetWorkType.NONE
    }

    fun isAvailable(): Boolean = isConnected()

    fun isNetworkAvailable(): Boolean = isConnected()
}
