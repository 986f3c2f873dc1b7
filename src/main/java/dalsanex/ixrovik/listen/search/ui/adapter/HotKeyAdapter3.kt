/*
 * Builds each row in code as a padded TextView and binds it from the item at its position: the
 * rank, an optional module title and the highlighted keyword. The module id and title, the keyword
 * and the report values are adapter state read at bind time, so they must be set before the rows
 * bind. Only setKeyword redraws the rows by itself. Each bind also hooks the click and the
 * exposure report.
 */
package dalsanex.ixrovik.listen.search.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.commonlib.baseui.presenter.BaseSimpleRecyclerAdapter
import dalsanex.ixrovik.commonlib.utils.DimenUtils
import dalsanex.ixrovik.listen.search.data.HotSearchInfo
import exposure.ExposureReporter

/**
 * One hot-key module's keys as a ranked list ("1 三体"), the keyword in them highlighted; a tap
 * hands the key and its position to [OnHotSearchClickListener]. Each row is reported with the
 * module and report data.
 */
class HotKeyAdapter3(private var showTitle: Boolean, private val context: Context) : BaseSimpleRecyclerAdapter<HotSearchInfo>() {

    fun interface OnHotSearchClickListener {
        fun onHotKeyClick(info: HotSearchInfo?, cSubType: String?, position: Int)
    }

    private var listener: OnHotSearchClickListener? = null
    private var keyword: String? = null
    private var moduleId = 0L
    private var moduleTitle: String? = null
    private var trackId: String? = null
    private var atomId: String? = null
    private var cSubType: String? = null

    /**
     * Takes effect on the next bind only; nothing here redraws the rows.
     */
    fun setShowTitle(showTitle: Boolean) {
        this.showTitle = showTitle
    }

    fun setModuleId(moduleId: Long) {
        this.moduleId = moduleId
    }

    fun setModuleTitle(moduleTitle: String?) {
        this.moduleTitle = moduleTitle
    }

    fun setOnHotSearchClickListener(listener: OnHotSearchClickListener?) {
        this.listener = listener
    }

    /**
     * Redraws every row so the highlight follows the new keyword.
     */
    fun setKeyword(keyword: String?) {
        this.keyword = keyword
        notifyDataSetChanged()
    }

    fun setReportData(trackId: String?, atomId: String?, cSubType: String?) {
        this.trackId = trackId
        this.atomId = atomId
        this.cSubType = cSubType
    }

    override fun onCreateContentViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(TextView(context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setPadding(0, DensityUtil.dp2px(context, 4.0), 0, DensityUtil.dp2px(context, 4.0))
        }) {}

    override fun onBindContentViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The item may be null; the row then shows only its rank, and a tap passes null to the
        // listener.
        val info = getByPosition(position)
        val name = info?.keywordName.orEmpty()
        // The rank counts from 1: position 0 reads "1 ", or "Hot 1 " with the title shown for a
        // module titled Hot.
        val rank = if (showTitle) "${moduleTitle.orEmpty()} ${position + 1} " else "${position + 1} "
        (holder.itemView as TextView).text = android.text.TextUtils.concat(rank, DimenUtils.getHighlightText(name, keyword, "#f39c11"))
        holder.itemView.setOnClickListener { view: View ->
            listener?.onHotKeyClick(info, cSubType, position)
            EventCollector.getInstance().onViewClicked(view)
        }
        // Registered again on every bind, so a recycled row reports the key it now shows, with the
        // module and report values held at that moment.
        ExposureReporter.reporter().reportElement(
            holder.itemView, "hot_key",
            mapOf("lr_module_id" to moduleId, "lr_module_name" to moduleTitle, "lr_keyword" to name, "lr_pos" to position,
                "lr_track_id" to trackId, "lr_atom_id" to atomId, "lr_c_sub_type" to cSubType)
        )
    }
}
