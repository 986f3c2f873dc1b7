package dalsanex.ixrovik.commonlib.live.model

/**
 * @param publishType 主播类型， 0：个人（voice/audio） ；1：商家/机构
 * @param kugouId 用户ID
 * @param roomId 房间ID
 * @param jumpToLiveHome 是否跳转到个人中心 默认：true 跳转  false：不跳转
 * @param jumpToLiveHomeType 0：主页    1：直播间
 * @param keySource 入口
 * @param useRoomIdFirst 是否优先用roomId请求数据,默认：false
 */
data class LiveRoomParam(
                    val publishType: Int,
                    val kugouId: Long,
                    val roomId: Long,
                    val jumpToLiveHome: Boolean? = true,
                    val keySource: String = "",
                    val entryId: String? = "",
                    val useRoomIdFirst: Boolean? = false,
                    val jumpToLiveHomeType: Int = 0
)
