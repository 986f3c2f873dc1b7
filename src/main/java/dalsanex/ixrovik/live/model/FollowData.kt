package dalsanex.ixrovik.live.model

import dalsanex.ixrovik.commonlib.basedata.BaseModel

/**
 * @params roomId 房间id
 * @params nickName 主播昵称
 * @params cover 头像
 */
data class FollowData(
        var userId: Long = 0L
) : BaseModel(){
    /**
     * Only userId drives data-class equality and copy; these body fields are ignored.
     */
    var roomId: String? = null
    var nickName: String? = null
    var cover: String? = null
}
