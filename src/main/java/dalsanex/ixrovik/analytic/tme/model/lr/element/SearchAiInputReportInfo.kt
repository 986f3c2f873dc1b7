/*
 * Serializable value for one search AI input report; all five constructor fields must be supplied.
 */
package dalsanex.ixrovik.analytic.tme.model.lr.element

import java.io.Serializable

data class SearchAiInputReportInfo(
    val view: Any?,
    val elementId: String,
    val content: String,
    val lastSearchId: String,
    val onlyClickReport: Boolean
) : Serializable
