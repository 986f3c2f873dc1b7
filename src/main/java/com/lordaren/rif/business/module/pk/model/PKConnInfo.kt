/*
 * Builds a view of one PK session from a connection-session response by deciding which of the two
 * anchors in it is the current one, then answers status queries from that side. Status, result and
 * room id are read through anchor on each access rather than stored. The peer's logo, room and
 * show id come from peerAnchor. When a part is missing, these values fall back to 0 or to empty
 * strings.
 */
package com.lordaren.rif.business.module.pk.model

import com.lordaren.rif.business.module.gamecenter.model.GameCenterCoreInfo

import proto_game_pk_webapp.PKConnSessionVO
import proto_game_pk_webapp.PKGetCurStatusRsp

class PKConnInfo {
    companion object {
        const val TAG = "ConnectAndPKInfo"

        /**
         * Returns null when the response carries no connection session; otherwise it delegates to
         * the session overload.
         */
        fun obtain(info: PKGetCurStatusRsp, curAnchorId: Long): PKConnInfo? {
            info.stConnSessionVO?.let {
                return obtain(it, curAnchorId)
            }
            return null
        }

        fun obtain(info: PKConnSessionVO, curAnchorId: Long): PKConnInfo {
            return PKConnInfo().apply {
                info.stGameCoreVO?.let {
                    coreInfo = GameCenterCoreInfo.obtain(it)
                }
                // The current anchor is the inviting side only when it is the first anchor.
                // Example: with anchor1 id 100, anchor2 id 200 and curAnchorId 200, isInviteSide
                // is false, anchor is the second entry and peerAnchor is the first. A missing
                // first anchor compares as null and also takes the else branch.
                if(info.stAnchorInfo1?.stUserBasicInfo?.lUserId == curAnchorId) {
                    isInviteSide = true
                    info.stAnchorInfo1?.let {
                        anchor = PKAnchorInfo.obtain(it)
                    }
                    info.stAnchorInfo2?.let {
                        peerAnchor = PKAnchorInfo.obtain(it)
                    }
                } else {
                    isInviteSide = false
                    info.stAnchorInfo2?.let {
                        anchor = PKAnchorInfo.obtain(it)
                    }
                    info.stAnchorInfo1?.let {
                        peerAnchor = PKAnchorInfo.obtain(it)
                    }
                }
                pkType = info.emPKType
                leftTime = info.uTimeLeftSec
                isLinkBeforePK = info.bHasPreConnMike
            }
        }
    }

    /**
     * The three name getters are used only by toString to print readable names. Values outside the
     * table print as Unknown Status followed by the raw number.
     */
    private val pkConnStatusName: String
        get() {
            return when(pkConnStatus) {
                0 -> "IDLE"
                1 -> "RUNNING"
                2 -> "INVITING"
                3 -> "ACCEPTING"
                4 -> "MATCHING"
                else -> "Unknown Status $pkConnStatus"
            }
        }

    private val pkResultName: String
        get() {
            return when(pkResult) {
                0 -> "UNKNOWN"
                1 -> "WIN"
                2 -> "LOSE"
                3 -> "DRAW"
                else -> "Unknown Status $pkResult"
            }
        }

    private val pkStatusName: String
        get() {
            return when(pkStatus) {
                0 -> "NONE"
                1 -> "WARMING_UP"
                2 -> "START"
                3 -> "RUNNING"
                4 -> "SETTLE"
                5 -> "PUNISH"
                6 -> "BROKEN_FINISH"
                7 -> "NORMAL_FINISH"
                8 -> "TERMINATED"
                else -> "Unknown Status $pkStatus"
            }
        }



    var coreInfo: GameCenterCoreInfo? = null
    var anchor: PKAnchorInfo? = null
    var peerAnchor: PKAnchorInfo? = null
    var isLinkBeforePK: Boolean = false            // 是否有连麦前PK
        private set

    /**
     * Set only by obtain; Java callers read it through getPKLeftTime.
     */
    private var leftTime = 0L                // 连麦PK倒计时
    @get:JvmName("getPKLeftTime")
    val pkLeftTime: Long
        get() = leftTime

    var isInviteSide: Boolean = false           // pk参与者首个是否为邀请者？

    @get:JvmName("getPKType")
    @set:JvmName("setPKType")
    var pkType: Int = 0     // 0-无随机 1-好友 2-随机

    val mineAnchorInfo: PKAnchorInfo? get() = anchor

    /**
     * Taken from the own anchor, and 0 when anchor is null. A session without an own anchor
     * therefore reads as connection status IDLE.
     */
    @get:JvmName("getPKConnStatus")
    val pkConnStatus: Int
        get() = anchor?.pkConnStatus ?:0

    val mineRoomId: String
        get() = mineAnchorInfo?.strRTCRoomId?: ""

    @get:JvmName("getPKStatus")
    val pkStatus: Int
        get() = mineAnchorInfo?.pkStatus ?: 0

    /**
     * True for any pkStatus except 0, 6, 7 and 8, so unknown values also count as running.
     */
    fun isPKRunning(): Boolean {
        return 0 != pkStatus && 7 != pkStatus && 6 != pkStatus && 8 != pkStatus
    }

    /**
     * Needs both a NONE or finished pkStatus and connection status 0. For example, pkStatus 0 with
     * connection status 2 (INVITING) is neither idle nor running.
     */
    fun isPKIdle(): Boolean {
        return (0 == pkStatus || 7 == pkStatus || 6 == pkStatus || 8 == pkStatus) && pkConnStatus == 0
    }

    @get:JvmName("getPKResult")
    val pkResult: Int
        get() = mineAnchorInfo?.pkResult ?: 0

    /**
     * Empty when obtain found no game core data.
     */
    val sessionId: String
        get() = coreInfo?.strGameSessionId ?: ""

    fun isPunishing(): Boolean {
        return 5 == pkStatus
    }

    fun isFriendPK(): Boolean {
        return pkType == 1
    }

    fun isRandomPK(): Boolean {
        return pkType == 2
    }

    val peerAnchorInfo: PKAnchorInfo?
        get() = peerAnchor

    val peerLogo: String
        get() = peerAnchorInfo?.baseInfo?.logo ?: ""

    val peerRoomId: String
        get() = peerAnchorInfo?.strRTCRoomId ?: ""

    val peerShowId: String
        get() = peerAnchorInfo?.showId?: ""

    /**
     * Prints the own side before the peer, and reports isLinkBeforePK under the label
     * hasConnBefore.
     */
    override fun toString(): String {
        return "PKConnInfo: { status:$pkConnStatusName, \nself:${mineAnchorInfo}, \npkStatus:$pkStatusName, \npkResult:$pkResultName" +
                ", \npkType:$pkType, \nisInviteSide:$isInviteSide, \nhasConnBefore:$isLinkBeforePK, \n$coreInfo, \n" +
                "peerAnchor: $peerAnchorInfo\nleftTime: $leftTime"
    }


}
