/*
 * Keeps a nullable report parameter and a trace context on any RecyclerView adapter that extends
 * it. Both start as null and change only through the two setters or direct assignment, since both
 * fields are public vars.
 */
package dalsanex.ixrovik.listen.book.ui.adapter

import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.listen.book.data.ModuleDtReportTempParam
import trace.TraceContext

abstract class ModuleReportBaseAdapter<T : RecyclerView.ViewHolder> : RecyclerView.Adapter<T>() {
    var moduleDtReportTempParam: ModuleDtReportTempParam? = null
    var mTraceContext: TraceContext? = null

    fun changeModuleDtReportTempParam(moduleDtReportTempParam: ModuleDtReportTempParam?) {
        this.moduleDtReportTempParam = moduleDtReportTempParam
    }

    fun setTraceContext(mTraceContext: TraceContext?) {
        this.mTraceContext = mTraceContext
    }
}
