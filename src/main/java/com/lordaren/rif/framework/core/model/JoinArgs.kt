/*
 * Carries an audience member's arguments for joining a room. The whole process finds the room by
 * showId or roomId, and the quick process already has showInfo and stream info. Each factory fills
 * only its own fields.
 */
package com.lordaren.rif.framework.core.model

import android.os.Bundle
import com.lordaren.rif.service.account.LiveAccount
import com.lordaren.rif.service.appinfo.LiveAppInfo
import java.util.UUID
import proto_public_webapp.RtcInfo
import proto_room.CdnInfo
import proto_room.ShowInfo

class JoinArgs private constructor() : IArgs {
    var uuid = UUID.randomUUID().toString()
    val uid = LiveAccount.getUid()
    var platformId = LiveAppInfo.getPlatformId2()
    var showId = ""
    var roomId = ""
    var cdnInfo: CdnInfo? = null
    var rtcInfo: RtcInfo? = null
    var showInfo: ShowInfo? = null
    var fromTag: String? = null

    override fun generateBundle(): Bundle {
        val bundle = Bundle()
        // The flag is always false here, unlike CreateArgs.
        bundle.putBoolean("KEY_IS_ANCHOR", false)
        bundle.putSerializable("KEY_JOIN_ARGS", this)
        return bundle
    }

    companion object {
        /**
         * 是否仅使用全流程获取直播间信息, 测试用. true仅使用全流程, false支持快速流程
         */
        private const val DEBUG_FORCE_WHOLE_PROCESS: Boolean = false

        fun byWholeProcessWithShowId(showId: String) = JoinArgs().apply {
            this.showId = showId
        }

        fun byWholeProcessWithRoomId(roomId: String) = JoinArgs().apply {
            this.roomId = roomId
        }

        /**
         * Ids are copied from showInfo, with null becoming empty, so a quick-process instance
         * holds the ids as well.
         */
        fun byQuickProcess(showInfo: ShowInfo, cdnInfo: CdnInfo?, rtcInfo: RtcInfo?) = JoinArgs().apply {
            this.showInfo = showInfo
            this.showId = showInfo.strShowId ?: ""
            this.roomId = showInfo.strRoomId ?: ""
            this.cdnInfo = cdnInfo
            this.rtcInfo = rtcInfo
        }
    }

    // 有showInfo时需要拉流信息, 否则需要showId或roomId
    override fun isParamsValid(): Boolean {
        showInfo?.let {
            // When showInfo is set, the ids are ignored. For example, showInfo with both cdnInfo
            // and rtcInfo null is invalid even if showId is non-empty.
            return cdnInfo != null || rtcInfo != null
        } ?: return if (showId.isNotEmpty()) true else roomId.isNotEmpty()
    }

    // 是否能走快速流程
    fun supportQuickProcess(): Boolean {
        showInfo ?: return false
        // A non-null cdnInfo decides alone, giving true only when its FLV list is non-empty. So
        // cdnInfo with an empty list plus a non-null rtcInfo gives false, even though
        // isParamsValid accepts it. When cdnInfo is null, the result is whether rtcInfo exists.
        return cdnInfo?.let {
            cdnInfo?.vctStreamFlvList?.isNotEmpty() ?: false
        } ?: (rtcInfo != null)
    }

    override fun toString(): String {
        return "JoinArgs(" +
            "uid=$uid," +
            "platformId=$platformId," +
            "showId=$showId," +
            "roomId=$roomId," +
            "showInfo=$showInfo," +
            "cdnInfo=$cdnInfo," +
            "rtcInfo=$rtcInfo," +
            "fromTag=$fromTag)"
    }
}
