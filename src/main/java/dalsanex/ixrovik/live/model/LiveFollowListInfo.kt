/*
 * Serializable entry for one followed streamer, carrying profile and room details; every field has
 * a default, so it can be built from partial data.
 */
package dalsanex.ixrovik.live.model

import java.io.Serializable

data class LiveFollowListInfo(
    val userId: Long = 0,
    val nickname: String? = null,
    val cover: String? = null, // 头像
    val liveType: Int = 0, // 房间状态
    val liveCover: String? = null, // 房间封面
    val liveTitle: String? = null, // 直播间title
    val hot: String? = null, // 热度
    val roomId: String? = null, // 房间号
    val recommendDesc: String? = null // 推荐语文案
) : Serializable
