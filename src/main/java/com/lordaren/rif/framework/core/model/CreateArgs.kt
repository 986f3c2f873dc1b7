/*
 * Carries the arguments an anchor needs to create a room, and is serializable so it can travel in
 * a Bundle. The private constructor forces callers through byNew, which takes a cover and title,
 * or byRecover, which takes existing show, RTC and IM info. Each instance gets a random uuid and
 * reads the current uid at construction. isParamsValid accepts either set of inputs.
 */
package com.lordaren.rif.framework.core.model

import android.os.Bundle
import com.lordaren.rif.framework.core.define.Identity
import com.lordaren.rif.framework.core.define.RoomType
import com.lordaren.rif.service.account.LiveAccount
import com.lordaren.rif.service.appinfo.LiveAppInfo
import java.util.UUID
import proto_public_webapp.RtcInfo
import proto_room.ImInfo
import proto_room.ShowInfo

class CreateArgs private constructor(): IArgs {
    val uuid = UUID.randomUUID().toString()

    val uid = LiveAccount.getUid()

    /**
     * This is read at construction, but both factories overwrite it with their own argument.
     */
    var platformId = LiveAppInfo.getPlatformId2()

    @Identity
    var identity: Int = 0

    var showInfo: ShowInfo? = null

    @RoomType
    var roomType: Int = 0

    var cover: String = ""

    var title: String = ""

    var rtcInfo: RtcInfo? = null

    var imInfo: ImInfo? = null

    companion object Companion {
         fun byNew(
            platformId: Int,
            roomType: Int,
            cover: String,
            title: String): CreateArgs {
            return CreateArgs().apply {
                this.platformId = platformId
                this.roomType = roomType
                this.cover = cover
                this.title = title
            }
        }

         fun byRecover(
            platformId: Int,
            roomType: Int,
            showInfo: ShowInfo?,
            rtcInfo: RtcInfo?,
            imInfo: ImInfo?): CreateArgs {
            return CreateArgs().apply {
                this.platformId = platformId
                this.showInfo = showInfo
                this.roomType = roomType
                this.rtcInfo = rtcInfo
                this.imInfo = imInfo
            }
        }
    }

    override fun isParamsValid(): Boolean {
        // Valid when all three recovery objects are present, or when cover and title are both
        // non-empty. For example, byRecover with a null imInfo and the default empty cover fails.
        return (showInfo != null && rtcInfo != null && imInfo != null) || (cover.isNotEmpty() && title.isNotEmpty())
    }

    override fun generateBundle(): Bundle {
        val bundle = Bundle()
        // The flag is always true, whichever factory built the instance.
        bundle.putBoolean("KEY_IS_ANCHOR", true)
        bundle.putSerializable("KEY_CREATE_ARGS", this)
        return bundle
    }

    override fun toString(): String {
        return "CreateArgs(" +
            "uid=$uid," +
            "platformId=$platformId," +
            "identity=$identity," +
            "roomType=$roomType," +
            "cover=$cover," +
            "title=$title," +
            "showInfo=$showInfo," +
            "rtcInfo=$rtcInfo," +
            "imInfo=$imInfo)"
    }
}
