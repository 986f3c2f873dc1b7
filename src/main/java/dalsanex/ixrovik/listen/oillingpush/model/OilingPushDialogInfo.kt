/*
 * Holds one entity listed in the oiling push dialog; every field has a default, so missing values
 * still yield an object.
 */
package dalsanex.ixrovik.listen.oillingpush.model

import dalsanex.ixrovik.basedata.BaseModel

data class OilingPushDialogInfo(
    /**
     * 实体名称
     */
    val entityName: String? = null,
    /**
     * 排序值
     */
    val recommendOrder: Int = 0,
    /**
     * 封面
     */
    val cover: String? = null,
    /**
     * 创建时间
     */
    val createTime: Long = 0,
    /**
     * 实体
     */
    val entityType: Int = 0,
    /**
     * 实体id
     */
    val entityId: Long = 0
) : BaseModel()
