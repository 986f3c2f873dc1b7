/*
 * Holds a suggestion row's view and its report fields, copied into a list.
 */
package dalsanex.ixrovik.analytic.tme.model.lr.element

import android.view.View

/** 联想词行曝光上报信息：曝光的视图及调用方依次给出的字段（trace id、关键词、search id、位置、名称等）。 */
class AutoSearchResourceInfo(val view: View?, vararg fields: Any?) {
    val fields: List<Any?> = fields.toList()
}
