/*
 * Builds one link session from a ConnMikeSessionVO and splits its two anchors into this side and
 * the peer by comparing show ids with curShowId. Getters read RTC ids, logo, session id and status
 * from those two LinkAnchorInfo objects. They fall back to empty strings, or to defaults, when a
 * side is null. Status checks look only at the local anchor.
 */
package com.lordaren.rif.business.module.link.model

import com.lordaren.rif.business.module.gamecenter.model.GameCenterCoreInfo
import proto_game_conn_mike_webapp.ConnMikeSessionVO

/**
 * 连麦会话信息
 * @see proto_game_conn_mike_webapp.ConnMikeSessionVO
 */
class LinkRoomInfo {
    var isInviteSide: Boolean = false

    // 本端
    private var anchor: LinkAnchorInfo? = null

    // 对端
    private var peerAnchor: LinkAnchorInfo? = null

    var coreInfo: GameCenterCoreInfo? = null

    var errorMsg: String? = null

    val mineAnchorInfo: LinkAnchorInfo? get() {
        return anchor
    }

    val mineAnchorId: String get() {
        return mineAnchorInfo?.strRTCUserId ?: ""
    }

    val mineRoomId: String get() {
        return mineAnchorInfo?.strRTCRoomId ?: ""
    }

    val peerAnchorInfo: LinkAnchorInfo? get() {
        return peerAnchor
    }

    val peerAnchorId: String get() {
        return peerAnchorInfo?.strRTCUserId ?: ""
    }

    val peerLogo: String get() {
        return peerAnchorInfo?.baseInfo?.logo ?: ""
    }

    /**
     * With no local anchor the session counts as idle, while isLinking and isLinkAccepting return
     * false.
     */
    fun isLinkIdle(): Boolean {
        return anchor?.isLinkIdle() ?: true
    }

    fun isLinking(): Boolean {
        return anchor?.isLinking() ?: false
    }

    fun isLinkAccepting(): Boolean {
        return anchor?.isLinkAccepting() ?: false
    }

    /**
     * 连麦会话id
     */
    val sessionId: String get() {
        return coreInfo?.strGameSessionId ?: ""
    }

    /**
     * 连麦状态
     * @see AnchorLinkStatus
     */
    val linkStatus: Int? get() {
        // Null when there is no local anchor, unlike isLinkIdle, which treats that case as idle.
        return anchor?.connStatus
    }

    override fun toString(): String {
        val mine = "mine:${anchor}, "
        val peer = "peer:${peerAnchor}, "
        val core = "${coreInfo}}"
        return "LinkRoomInfo:{${mine}${peer}$core"
    }

    companion object {

        fun obtain(info: ConnMikeSessionVO, curShowId: String?): LinkRoomInfo {
            val linkRoomInfo = LinkRoomInfo()
            linkRoomInfo.coreInfo = GameCenterCoreInfo.obtain(info.stGameCoreVO)
            // Example: stAnchorInfo1.strShowId "A" with curShowId "A" makes anchor 1 mine and sets
            // isInviteSide to true. Any mismatch puts anchor 2 on this side. A null stAnchorInfo1
            // with a null curShowId also counts as a match.
            if (info.stAnchorInfo1?.strShowId == curShowId) {
                linkRoomInfo.isInviteSide = true
                info.stAnchorInfo1?.let {
                    linkRoomInfo.anchor = LinkAnchorInfo.obtain(it)
                }
                info.stAnchorInfo2?.let {
                    linkRoomInfo.peerAnchor = LinkAnchorInfo.obtain(it)
                }
            } else {
                linkRoomInfo.isInviteSide = false
                info.stAnchorInfo2?.let {
                    linkRoomInfo.anchor = LinkAnchorInfo.obtain(it)
                }
                info.stAnchorInfo1?.let {
                    linkRoomInfo.peerAnchor = LinkAnchorInfo.obtain(it)
                }
            }
            // The exception tip is copied whichever side matched, and obtain is the only place
            // that sets it.
            linkRoomInfo.errorMsg = info.strExceptionTips
            return linkRoomInfo
        }
    }
}
