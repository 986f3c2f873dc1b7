/*
 * Models one row of a follow list: either a section title or a followed user, chosen by type.
 */
package dalsanex.ixrovik.live.model

import java.io.Serializable

data class LiveFollowContainerInfo(
        val type: Int = 0,
        var modelTitle: String? = null,  // 大分区标题
        var followUserInfo: LiveFollowListInfo? = null // 关注主播的信息
) : Serializable {
    /**
     * Codes 1 and 2 mark section title rows; 3 and 4 mark user rows.
     */
    companion object {
        // 大分区标题-正在直播
        const val DATA_TYPE_TITLE_LIVING = 1

        // 大分区标题-我的关注
        const val DATA_TYPE_TITLE_NORMAL = 2

        // 正在直播的用户
        const val DATA_TYPE_LIVING_USER = 3

        // 未直播的用户
        const val DATA_TYPE_NOT_LIVING_USER = 4
    }
}
