package dalsanex.ixrovik.listen.book.ui.adapter

import androidx.recyclerview.widget.RecyclerView
import trace.TraceContext

/**
 * The base of a rank module's rows: the rank's entities and what their rows report (the rank,
 * the module and sub-module, the page's publish type and trace context).
 */
abstract class CommonRankModuleChildAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {
    val dataList = mutableListOf<Any?>()
    var mTraceContext: TraceContext? = null
    var publishType = 0
    var rankName: String? = null
    var rankId = 0L
    var moduleId = 0L
    var moduleName: String? = null
    var subModuleId = 0L
    var subModuleName: String? = null

    fun setDataList(list: List<Any?>?) {
        dataList.clear()
        list?.let { dataList.addAll(it) }
        notifyDataSetChanged()
    }
}
