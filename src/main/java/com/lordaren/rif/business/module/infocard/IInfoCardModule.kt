/*
 * Contract for the info-card module. Callers register InfoCardListener instances and fetch either
 * an anchor follow pop-up or a user's info card, each returned as a Single response.
 */
package com.lordaren.rif.business.module.infocard

import com.lordaren.rif.framework.module.ListenableModule
import com.lordaren.rif.framework.module.ModuleListener

import io.reactivex.Single

import proto_across_follow.GuildFollowPopUpRsp
import proto_across_follow.UserInfoCardRsp

interface IInfoCardModule : ListenableModule<InfoCardListener> {
    override fun addListener(l: InfoCardListener)
    override fun removeListener(l: InfoCardListener)

    /**
     * Takes no arguments, because the implementation fills in the room, show and anchor ids
     * itself.
     */
    fun requestFollowCard(): Single<GuildFollowPopUpRsp>

    /**
     * 用户信息卡
     */
    fun requestInfoCard(
        targetUid: Long,
        targetPlatformId: Int,
        userInfoCardScene: Int,
        encryptUid: String
    ): Single<UserInfoCardRsp>
}
