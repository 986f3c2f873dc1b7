/*
 * Holds the oiling push entrance state for one entity: its exposure and whether more may be added,
 * how many users recommended it and their avatars, and whether the current user recommended it
 * today. Every field has a default.
 */
package dalsanex.ixrovik.listen.oillingpush.model

import dalsanex.ixrovik.basedata.BaseModel

data class OilingPushEntranceInfo(
    /**
     * 后续是否可添加曝光量
     */
    val canAddExposure: Boolean = false,
    /**
     * 封面
     */
    val cover: String? = null,
    /**
     * 实体ID
     */
    val entityId: Long = 0,
    /**
     * 实体名称
     */
    val entityName: String? = null,
    /**
     * 实体类型
     */
    val entityType: Int = 0,
    /**
     * 曝光量
     */
    val exposure: Long = 0,
    /**
     * 已推荐用户的头像
     */
    val headPicList: List<String>? = null,
    /**
     * 被多少人推荐过
     */
    val recommendCnt: Long = 0,
    /**
     * 当前用户本日是否推荐过
     */
    val isRecByCurrentUserToday: Boolean = false

    ) : BaseModel()
