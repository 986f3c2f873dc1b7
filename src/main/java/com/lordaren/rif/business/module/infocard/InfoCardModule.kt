/*
 * Builds protocol requests for the follow pop-up and the user info card from room, show and
 * platform values read off the module context. It returns the Single produced by a new requester
 * object for each call. The lifecycle hooks only log after delegating to BaseModule, so the class
 * holds no state of its own beyond that context.
 */
package com.lordaren.rif.business.module.infocard

import com.lordaren.rif.framework.module.BaseModule
import com.lordaren.rif.service.log.Logger

import io.reactivex.Single

import proto_across_follow.GuildFollowPopUpReq
import proto_across_follow.GuildFollowPopUpRsp
import proto_across_follow.UserInfoCardReq
import proto_across_follow.UserInfoCardRsp

class InfoCardModule : BaseModule<InfoCardListener, IInfoCardModule>(), IInfoCardModule {

    companion object {
        private const val TAG = "InfoCardModule"
    }

    override fun onCreate() {
        super.onCreate()
        Logger.b(TAG, "onCreate")
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.b(TAG, "onDestroy")
    }

    override fun requestFollowCard(): Single<GuildFollowPopUpRsp> {
        Logger.b(TAG, "[requestFollowCard] ")
        // The follow pop-up targets the room's anchor, so lUid comes from context.anchorUid()
        // rather than from any argument.
        val req = GuildFollowPopUpReq().apply {
            strRoomId = context.roomId()
            strShowID = context.showId()
            lUid = context.anchorUid()
        }
        return FollowCardRequester().create(req)
    }

    override fun requestInfoCard(
        targetUid: Long,
        targetPlatformId: Int,
        userInfoCardScene: Int,
        encryptUid: String
    ): Single<UserInfoCardRsp> {
        Logger.b(TAG, "[requestInfoCard] ")
        val req = UserInfoCardReq().apply {
            toUserPlatformId = targetPlatformId
            // Two platform ids are sent: the viewer's own from context as opUserPlatformId, and
            // the card target's as toUserPlatformId.
            opUserPlatformId = context.platformId()
            emUserInfoCardScene = userInfoCardScene
            strShowID = context.showId()
            strRoomId = context.roomId()
            // The plain targetUid and encryptUid are both passed through, each in its own field.
            lUid = targetUid
            strEncrypLUid = encryptUid
        }
        return InfoCardRequester().create(req)
    }
}
