/*
 * Contract for app identity, version, context and store upgrade, also hooked into the room
 * lifecycle.
 */
package com.lordaren.rif.service.appinfo

import android.app.Application
import android.content.Context
import com.lordaren.rif.service.RoomLifecycle

/**
 * 应用相关信息等
 */
interface AppInfoService : RoomLifecycle {

    /**
     * Only forwards to the inherited default, so implementers need not handle room exit.
     */
    override fun onExitRoom() = super.onExitRoom()

    /** 版本名称 */
    fun getVersionName(): String

    /** 版本号 */
    fun getVersionCode(): Int

    /** 升级应用 */
    fun upgrade()

    /** 获取Application */
    fun getApplication(): Application

    /** 获取ApplicationContext */
    fun getApplicationContext(): Context

    /** 应用包名 */
    fun getApplicationId(): String

    /** 应用名称 */
    fun getApplicationName(): String
}
