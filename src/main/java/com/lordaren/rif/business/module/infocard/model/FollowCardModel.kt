/*
 * Holds the fields shown on an anchor's follow card. obtain copies the nick, logo and description
 * from a GuildFollowPopUpRsp and derives followed from its status bits.
 */
package com.lordaren.rif.business.module.infocard.model

import proto_across_follow.GuildFollowPopUpRsp

class FollowCardModel {

    /**
     * 主播id
     */
    var anchorUid = 0L

    /**
     * 主播呢称
     */
    var name: String? = null

    /**
     * 主播头像
     */
    var logo: String? = null

    var ifpicurl: String? = null

    /**
     * 简介
     */
    var desc: String? = null

    /**
     * 关注状态，true:已关注，false:未关注
     */
    var followed = false

    var targetPlatformId: Int = 0

    companion object {
        fun obtain(resp: GuildFollowPopUpRsp): FollowCardModel {
            return FollowCardModel().apply {
                name = resp.strNick
                logo = resp.strLogo
                desc = resp.strDesc
                // Bit 0x04 set means followed: status 6 gives true and status 3 gives false.
                // anchorUid, ifpicurl and targetPlatformId keep their defaults here.
                followed = (resp.emUserCardStatus and 0x04) == 0x04
            }
        }
    }
}
