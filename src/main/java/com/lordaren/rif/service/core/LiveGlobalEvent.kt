/*
 * Room entry and exit hooks with empty default bodies, so implementers override only the ones they
 * need.
 */
package com.lordaren.rif.service.core

import androidx.annotation.Keep

@Keep
interface LiveGlobalEvent {

    /**
     * 进入直播间时触发
     *
     */
    fun onEnterRoom() {}


    /**
     * 离开直播间时触发
     *
     */
    fun onExitRoom() {}
}
