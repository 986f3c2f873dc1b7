/*
 * Extends DataContext with the calls modules make on the room's resource layer: setting identity,
 * anchor info and the first-frame caller, exiting the room, and adding or removing process
 * callbacks, which must happen on the main thread.
 */
package com.lordaren.rif.framework.core.data

import androidx.annotation.MainThread
import com.lordaren.rif.framework.core.model.FinishArgs

/**
 * module中与资源层交互的方法集合
 */
interface ModuleContext : DataContext {

    fun setupIdentity(identity: Int)

    /**
     * 刷新主播信息
     */
    fun setupAnchorInfo(info: AnchorInfo)

    /**
     * 设置首帧回调的标识
     */
    fun setupFirstFrame(caller: String)

    /**
     * 退出直播间
     */
    fun exitRoom(args: FinishArgs?, tag: String)

    /**
     * 监听直播间状态
     */
    @MainThread
    fun addProcessCallback(callback: RoomProcessCallback, sticky: Boolean)

    @MainThread
    fun removeProcessCallback(callback: RoomProcessCallback)
}
