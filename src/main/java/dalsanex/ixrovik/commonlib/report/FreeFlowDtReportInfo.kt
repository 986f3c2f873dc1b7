/*
 * Carries a report message with an operation type. The type defaults to 1, which is
 * OP_TYPE_DELETE.
 */
package dalsanex.ixrovik.commonlib.report

import dalsanex.ixrovik.commonlib.basedata.BaseModel

data class FreeFlowDtReportInfo(
        val opType: Int = 1,
        val message: String?
) : BaseModel() {

    companion object {
        const val OP_TYPE_SAVE = 0
        const val OP_TYPE_DELETE = 1
        const val OP_TYPE_CHECK = 2
    }
}
