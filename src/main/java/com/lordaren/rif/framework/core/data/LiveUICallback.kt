/*
 * Callback the UI implements to end the live screen with FinishArgs or to switch rooms with
 * JoinArgs.
 */
package com.lordaren.rif.framework.core.data

import com.lordaren.rif.framework.core.model.FinishArgs
import com.lordaren.rif.framework.core.model.JoinArgs

interface LiveUICallback {
    /**
     * 直播结束
     */
    fun onFinishUI(args: FinishArgs)

    /**
     * 切换直播间
     */
    fun onSwitchUI(args: JoinArgs)
}
