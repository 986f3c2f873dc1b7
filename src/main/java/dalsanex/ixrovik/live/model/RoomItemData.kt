/*
 * One room card in the home list; only roomId is in the constructor, so two cards with equal
 * roomId compare equal.
 */
package dalsanex.ixrovik.live.model

import dalsanex.ixrovik.commonlib.basedata.BaseModel

data class RoomItemData(
    var roomId: String? = null
) : BaseModel() {
    var showId: String? = null
    var userId: Long = 0
    var cover: String? = null
    var frame: String? = null
    var title: String? = null
    var hot: Int = 0 // 热度值
    var cornerMask: CornerMask? = null // 直播间角标
    var roomType: Int = 0 // 直播间类型
}
