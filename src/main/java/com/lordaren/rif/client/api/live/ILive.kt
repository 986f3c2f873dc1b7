package com.lordaren.rif.client.api.live

import androidx.lifecycle.LiveData
import com.lordaren.rif.framework.core.data.AnchorInfo
import com.lordaren.rif.framework.core.data.RoomInfo
import com.lordaren.rif.framework.core.data.RoomProcessCallback
import com.lordaren.rif.service.core.LiveGlobalEvent

/**
 * Queries and listener registration for the currently active live session. Pair every add or
 * subscribe with its remove or unsubscribe, because registered listeners stay held until they are
 * removed.
 */
interface ILive {
    /**
     * 直播中
     *
     * @return
     */
    fun isLiving(): Boolean

    /**
     * 是否为直播后台模式
     *
     * @return
     */
    fun isLivingBackground(): Boolean

    /**
     * 获取正在直播中所在直播间信息
     *
     * @return
     */
    fun getActiveRoomInfo(): RoomInfo?

    /**
     * 获取正在直播中所在主播信息LiveData
     *
     * @return
     */
    fun getActiveAnchorInfoLiveData(): LiveData<AnchorInfo>?

    /**
     * 增加直播过程回调
     *
     * @param callback 推流相关回调
     */
    fun addRoomProcessCallback(callback: RoomProcessCallback)

    /**
     * 移除直播过程回调
     *
     * @param callback 推流相关回调
     */
    fun removeRoomProcessCallback(callback: RoomProcessCallback)

    /**
     * 订阅直播间全局事件监听
     *
     * @param listener 全局事件监听
     */
    fun subscribeGlobalEvent(listener: LiveGlobalEvent)

    /**
     * 取消订阅直播间全局事件监听
     *
     * @param listener 全局事件监听
     */
    fun unsubscribeGlobalEvent(listener: LiveGlobalEvent)
}
