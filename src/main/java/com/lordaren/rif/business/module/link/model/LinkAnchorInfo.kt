/*
 * Holds one anchor's side of a link session, filled from a ConnMikeSessionAnchorInfo by obtain.
 * The status helpers read only connStatus, and toString prints only the status and the RTC room
 * id.
 */
package com.lordaren.rif.business.module.link.model

import com.lordaren.rif.business.module.gamecenter.model.BaseUserInfo
import proto_game_conn_mike_webapp.ConnMikeSessionAnchorInfo

/**
 * 连麦的 anchor 信息
 * @see ConnMikeSessionAnchorInfo
 */
class LinkAnchorInfo {

    var baseInfo: BaseUserInfo? = null
    var showId: String = ""
    var fansNum: Long = 0
    var strRTCRoomId: String = ""
    var strRTCUserId: String = ""

    // 连麦状态
    // @emConnMikeStatus, int类型：0-空闲/待连接；1-连接中；2-邀请中；3-被邀请中
    var connStatus: Int = 0

    /**
     * 对端是否被禁言
     */
    var hasMutePeer: Boolean = false

    fun isLinkIdle(): Boolean {
        return connStatus == AnchorLinkStatus.IDLE
    }

    fun isLinking(): Boolean {
        return connStatus == AnchorLinkStatus.RUNNING
    }

    /**
     * No helper tests INVITING (2), so compare connStatus directly for that state.
     */
    fun isLinkAccepting(): Boolean {
        return connStatus == AnchorLinkStatus.ACCEPTING
    }

    override fun toString(): String {
        val status = "connStatus:${connStatus}, "
        val rtcRoomId = "strRTCRoomId:${strRTCRoomId}}"
        return "LinkAnchorInfo:{${status}${rtcRoomId}"
    }

    companion object {
        fun obtain(anchorInfo: ConnMikeSessionAnchorInfo): LinkAnchorInfo {
            val linkAnchorInfo = LinkAnchorInfo()
            // baseInfo stays null when stUserBasicInfo is missing; otherwise its fansNum is also
            // set from uFansCnt, so it matches the fansNum field.
            anchorInfo.stUserBasicInfo?.let {
                linkAnchorInfo.baseInfo = BaseUserInfo.obtain(it)
                linkAnchorInfo.baseInfo?.also { baseInfo ->
                    baseInfo.fansNum = anchorInfo.uFansCnt
                }
            }
            linkAnchorInfo.showId = anchorInfo.strShowId
            linkAnchorInfo.fansNum = anchorInfo.uFansCnt
            linkAnchorInfo.strRTCRoomId = anchorInfo.strRTCRoomId
            linkAnchorInfo.strRTCUserId = anchorInfo.strRTCUserId
            // The value is kept as received, so a code outside 0..3 makes all three helpers return
            // false.
            linkAnchorInfo.connStatus = anchorInfo.emConnMikeStatus.toInt()
            return linkAnchorInfo
        }
    }
}
