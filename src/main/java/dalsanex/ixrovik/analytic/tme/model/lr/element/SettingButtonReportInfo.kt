/*
 * Serializable value for a setting button report; only view and settingTitle accept null.
 */
package dalsanex.ixrovik.analytic.tme.model.lr.element

import java.io.Serializable

data class SettingButtonReportInfo(
    val view: Any?,
    val elementId: String,
    val settingStatus: Int,
    val settingTitle: String?
) : Serializable
