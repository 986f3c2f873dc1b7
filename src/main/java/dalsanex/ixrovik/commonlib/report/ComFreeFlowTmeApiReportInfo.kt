/*
 * Carries one API call's name, serialized parameters, integer result and URL for reporting.
 */
package dalsanex.ixrovik.commonlib.report

import dalsanex.ixrovik.commonlib.basedata.BaseModel

data class ComFreeFlowTmeApiReportInfo(
    val apiName: String?,
    val paramsMapStr: String?,
    val requestResult: Int,
    val requestUrl: String?
) : BaseModel()
