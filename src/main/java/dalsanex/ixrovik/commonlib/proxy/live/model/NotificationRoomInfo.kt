/*
 * Describes a live room for a notification; only enterRoom counts in equals and hashCode, not the
 * mutable body fields.
 */
package dalsanex.ixrovik.commonlib.proxy.live.model

import dalsanex.ixrovik.commonlib.basedata.BaseModel

data class NotificationRoomInfo(
    var enterRoom: Boolean,
) : BaseModel() {
    var showId: String? = null
    var roomCover: String? = null
    var roomTitle: String? = null
    var roomId: String? = null
    var roomAnchor: String? = null
}
