/*
 * Immutable BaseModel record holding a boolean flag, an optional sub-tab name and a payload.
 */
package dalsanex.ixrovik.analytic.tme.model.lr.element

import dalsanex.ixrovik.commonlib.basedata.BaseModel

data class LiveSubTabInfo(
    val any: Any?,
    /**
     * 是否联播
     */
    val isLook: Boolean,

    /**
     * 听单二级Tab名称
     */
    val tabName: String?
) : BaseModel()
