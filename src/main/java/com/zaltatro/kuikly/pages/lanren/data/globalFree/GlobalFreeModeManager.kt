/*
 * Decides global free mode by combining the caller's user bitmask with an enable flag fetched
 * synchronously over the bridge.
 */
package com.zaltatro.kuikly.pages.lanren.data.globalFree

import com.zaltatro.kuikly.pages.lanren.module.BridgeCallUtils
import com.zaltatro.kuikly.pages.lanren.module.LRBridgeModule

class GlobalFreeModeManager(private val bridge: LRBridgeModule) {

    fun isUserInGlobalFreeMode(userMode: Long): Boolean {
        val globalInfo = syncGetGlobalFreeModeInfo()
        // Only the lowest bit matters, so a userMode of 3 counts as free and 2 does not.
        val isUserFree = (userMode and 1L) != 0L
        // If the bridge result decodes, enable must equal 1 as well. If it does not, the user bit
        // decides alone.
        return if (globalInfo != null) {
            globalInfo.enable == 1 && isUserFree
        } else {
            isUserFree
        }
    }

    fun syncGetGlobalFreeModeInfo(): GlobalFreeModeInfo? {
        val value = BridgeCallUtils.unwrap(bridge.invokeNativeSync("getGlobalFreeModeInfo", null, null))
        return GlobalFreeModeInfo.decode(BridgeCallUtils.toJSONObject(value))
    }
}
