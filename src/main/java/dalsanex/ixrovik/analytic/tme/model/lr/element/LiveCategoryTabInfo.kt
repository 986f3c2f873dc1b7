/*
 * Data class that carries a nullable value of any type together with a Long.
 */
package dalsanex.ixrovik.analytic.tme.model.lr.element

import dalsanex.ixrovik.commonlib.basedata.BaseModel

data class LiveCategoryTabInfo(
    val any: Any?,
    val elementVal: Long,
) : BaseModel() {
    companion object {
        private const val serialVersionUID: Long = -26603
    }
}
