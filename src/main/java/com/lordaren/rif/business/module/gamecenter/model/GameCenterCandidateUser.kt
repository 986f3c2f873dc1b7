/*
 * Maps one GameCenterCandidateVO to a candidate with its show id, follow flag and basic user info
 * built by BaseUserInfo.obtain.
 */
package com.lordaren.rif.business.module.gamecenter.model

import proto_game_center_webapp.GameCenterCandidateVO

class GameCenterCandidateUser {
    var userInfo: BaseUserInfo? = null
    var strShowId: String = ""
    var isFollowed: Boolean = false

    companion object {
        fun obtain(vo: GameCenterCandidateVO): GameCenterCandidateUser {
            val obj = GameCenterCandidateUser()
            obj.strShowId = vo.strShowId
            obj.isFollowed = vo.bIsFollowed
            // The userInfo field stays null when the response carries no basic info.
            vo.stUserBasicInfo?.let {
                obj.userInfo = BaseUserInfo.obtain(it)
            }
            return obj
        }
    }
}
