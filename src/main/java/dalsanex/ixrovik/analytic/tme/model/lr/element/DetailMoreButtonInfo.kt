/*
 * Carries a detail id, an optional name and an untyped payload as a BaseModel.
 */
package dalsanex.ixrovik.analytic.tme.model.lr.element

import dalsanex.ixrovik.commonlib.basedata.BaseModel

data class DetailMoreButtonInfo(val any: Any?, val detailId: Long, val detailName: String?) : BaseModel()
