package dalsanex.ixrovik.analytic.tme.model.lr.element

import dalsanex.ixrovik.commonlib.basedata.BaseModel

/**
 * A mini bar element's report: the view, its element id, the resource (id, type 0 book, 1 program,
 * 6 song, name), whether the view is the whole bar, and the play state a click asks for
 * ([playTargetStatus] 0 pause, 1 play; -1 unset).
 */
data class MinibarReportInfo(
    val view: Any?,
    val elementId: String,
    val resId: String?,
    val resType: Int,
    val resName: String?,
    val isWholeBar: Boolean
) : BaseModel() {
    var playTargetStatus: Int = -1
}
