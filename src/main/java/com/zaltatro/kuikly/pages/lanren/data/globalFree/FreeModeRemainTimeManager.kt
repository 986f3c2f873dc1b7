/*
 * Calls the native getFreeModeRemainTime synchronously, unwraps and converts the raw result, and
 * decodes it. It returns null whenever FreeModeRemainTimeInfo.decode does.
 */
package com.zaltatro.kuikly.pages.lanren.data.globalFree

import com.zaltatro.kuikly.pages.lanren.module.BridgeCallUtils
import com.zaltatro.kuikly.pages.lanren.module.LRBridgeModule

class FreeModeRemainTimeManager(private val bridge: LRBridgeModule) {

    fun syncGetFreeModeRemainTimeInfo(): FreeModeRemainTimeInfo? {
        val value = BridgeCallUtils.unwrap(bridge.invokeNativeSync("getFreeModeRemainTime", null, null))
        return FreeModeRemainTimeInfo.decode(BridgeCallUtils.toJSONObject(value))
    }
}
