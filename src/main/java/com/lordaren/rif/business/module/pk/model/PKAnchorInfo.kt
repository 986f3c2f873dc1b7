/*
 * Holds one anchor's side of a PK connection, built from a server PKConnAnchorInfo by obtain.
 * obtain copies the scalar fields across, wraps the basic user info and puts the fan count onto
 * it, then converts the rank list one item at a time. The defaults are no PK status and an idle
 * connection.
 */
package com.lordaren.rif.business.module.pk.model

import com.lordaren.rif.business.module.gamecenter.model.BaseUserInfo
import proto_game_pk_webapp.PKConnAnchorInfo

class PKAnchorInfo {
    var baseInfo: BaseUserInfo? = null

    var pkStatus: @AnchorPKStatus Int = AnchorPKStatus.NONE

    var pkConnStatus: @AnchorPKConnStatus Int = AnchorPKConnStatus.IDLE

    /**
     * This field is not annotated; obtain copies it from emResult, which AnchorPKResult codes
     * describe.
     */
    var pkResult = 0

    var score: Long = 0

    var isLocalAnchor: Boolean = true //两个主播前后顺序

    var rankUserList: java.util.ArrayList<PKRankItem>? = null

    var showId: String = ""

    var strRTCUserId: String = ""

    var strRTCRoomId: String = ""

    fun getUin(): Long {
        // This returns 0 when baseInfo is null, for example when obtain received no
        // stUserBasicInfo.
        return baseInfo?.uin ?: 0L
    }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("pkStatus:").append(pkConnStatus).append(", ")
        sb.append("strRTCRoomId:").append(strRTCRoomId).append("}, ")
        sb.append("score:").append(score);
        return "PKAnchorInfo:{$sb"
    }

    companion object {
        fun obtain(info: PKConnAnchorInfo): PKAnchorInfo {
            val pkAnchorInfo = PKAnchorInfo()
            info.stUserBasicInfo?.let {
                pkAnchorInfo.baseInfo = BaseUserInfo.obtain(it)
                // The fan count lives on baseInfo, so it is set only when basic info exists.
                pkAnchorInfo.baseInfo?.fansNum = info.uFansCnt
            }
            pkAnchorInfo.score = info.lScore
            pkAnchorInfo.showId = info.strShowId
            pkAnchorInfo.pkResult = info.emResult
            pkAnchorInfo.pkStatus = info.emPKPlayingStatus
            pkAnchorInfo.strRTCUserId = info.strRTCUserId
            pkAnchorInfo.strRTCRoomId = info.strRTCRoomId
            pkAnchorInfo.pkConnStatus = info.emPKConnStatus
            pkAnchorInfo.isLocalAnchor = info.bIsLocalAnchor

            // rankUserList stays null rather than empty when the source list is null or empty.
            if (!info.vecRankUserInfos.isNullOrEmpty()) {
                pkAnchorInfo.rankUserList = java.util.ArrayList<PKRankItem>()
                info.vecRankUserInfos?.forEach {
                    pkAnchorInfo.rankUserList?.add(PKRankItem.obtain(it))
                }
            }

            return pkAnchorInfo
        }
    }

}
