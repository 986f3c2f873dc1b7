/*
 * Contract for reading and writing a room's background image as Single results, plus a local
 * setter that notifies BackgroundListener instances and returns nothing.
 */
package com.lordaren.rif.framework.module.background

import com.lordaren.rif.framework.module.ListenableModule
import com.lordaren.rif.framework.module.ModuleListener
import io.reactivex.Single
import proto_room.GetBackgroundImageRsp
import proto_room.SetBackgroundImageRsp

interface IBackgroundModule : ListenableModule<BackgroundListener> {
    /**
     * 获取远端背景图
     */
    fun requestBackground(): Single<GetBackgroundImageRsp>

    /**
     * 设置本地背景图
     */
    fun setLocalBackground(imgUrl: String)

    /**
     * 设置远端背景图
     */
    fun setRemoteBackground(imgUrl: String): Single<SetBackgroundImageRsp>

    override fun addListener(listener: BackgroundListener)

    override fun removeListener(listener: BackgroundListener)
}
