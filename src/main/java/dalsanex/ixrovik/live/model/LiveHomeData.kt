/*
 * Sections of the live home page; only follows is in the constructor, so equals and copy ignore
 * the other lists.
 */
package dalsanex.ixrovik.live.model

import dalsanex.ixrovik.commonlib.basedata.BaseModel

data class LiveHomeData(
    var follows: List<FollowData>? = null // 我的关注
) : BaseModel() {
    var banners: List<BannerData>? = null
    var labels: List<LabelData>? = null
    var roomItems: List<RoomItemData>? = null
    var menus: List<MenuData>? = null
    var labelId: String? = null
    var referId: String? = null

    /**
     * Banners and follows are not checked.
     */
    fun isNotEmpty(): Boolean {
        return !labels.isNullOrEmpty() || !roomItems.isNullOrEmpty() || !menus.isNullOrEmpty()
    }
}
