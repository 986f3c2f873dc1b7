package dalsanex.ixrovik.analytic.tme.model.lr.element

import android.view.View

/**
 * 主播曝光上报信息：曝光的视图、去重用的数据 hashCode，以及调用方按上报格式依次给出的字段
 * （主播 id、trace id、关键词、search id、位置、publish type 等），原样随事件上报。
 */
class AnnouncerReportInfo(val view: View?, val dataHashCode: Int, vararg fields: Any?) {
    val fields: List<Any?> = fields.toList()
}
