/*
 * Carries the arguments for leaving a room. It is built either from a live room's module context
 * or directly from a uuid and an anchor flag. The room-based obtain copies ids, types, identity
 * and fromTag from the context, turning null ids into empty strings; the direct obtain leaves them
 * at their defaults. No factory sets toFinishPage or exitType, so callers assign these after
 * obtaining an instance.
 */
package com.lordaren.rif.framework.core.model

import android.os.Bundle
import com.lordaren.rif.framework.core.data.ILiveRoom
import com.lordaren.rif.framework.core.define.ExitType
import com.lordaren.rif.framework.core.define.Identity
import com.lordaren.rif.framework.core.define.LiveType
import com.lordaren.rif.framework.core.define.RoomType
import com.lordaren.rif.service.appinfo.LiveAppInfo

class FinishArgs private constructor(val uuid: String) : IArgs {
    var showId = ""
    var roomId = ""
    var platformId = 0
    @RoomType
    var roomType = 0
    @LiveType
    var liveType = 0
    var isAnchor = false
    @Identity
    var identity = 0

    var toFinishPage = false

    @ExitType
    var exitType = 0

    var fromTag: String? = null

    companion object {
        fun obtain(liveRoom: ILiveRoom): FinishArgs {
            val context = liveRoom.getModuleContext()
            return FinishArgs(liveRoom.uuid()).apply {
                showId = context.showId() ?: ""
                roomId = context.roomId() ?: ""
                platformId = context.platformId()
                roomType = context.roomType()
                liveType = context.liveType()
                isAnchor = context.isAnchor()
                identity = context.identity()
                fromTag = context.fromTag()
            }
        }

        /**
         * Without a room context, identity comes from the flag alone: true gives ANCHOR (1) and
         * false gives AUDIENCE (0), so MANAGER is never produced here.
         */
        fun obtain(uuid: String, isAnchor: Boolean) = FinishArgs(uuid).apply {
            platformId = LiveAppInfo.getPlatformId2()
            this.isAnchor = isAnchor
            identity = if (isAnchor) Identity.ANCHOR else Identity.AUDIENCE // 直接构造时根据是否是主播给.
        }
    }

    override fun generateBundle(): Bundle {
        val bundle = Bundle()
        bundle.putBoolean("KEY_IS_ANCHOR", isAnchor)
        bundle.putSerializable("KEY_FINISH_ARGS", this)
        return bundle
    }

    /**
     * Every instance passes this check, even one from the direct obtain with empty showId and
     * roomId.
     */
    override fun isParamsValid() = true

    override fun toString(): String {
        return "FinishArgs(" +
            "showId=$showId," +
            "roomId=$roomId," +
            "platformId=$platformId," +
            "roomType=$roomType," +
            "isAnchor=$isAnchor," +
            "identity=$identity," +
            "toFinishPage=$toFinishPage," +
            "exitType=$exitType)"
    }
}
