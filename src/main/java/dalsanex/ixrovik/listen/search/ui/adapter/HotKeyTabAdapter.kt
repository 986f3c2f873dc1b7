/*
 * Builds each column in code as a vertical LinearLayout 160dp wide. On every bind it empties the
 * column, then adds a bold title view and one numbered view per key. The keyword is read at bind
 * time, and setKeyword redraws the columns.
 */
package dalsanex.ixrovik.listen.search.ui.adapter

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.commonlib.baseui.presenter.BaseSimpleRecyclerAdapter
import dalsanex.ixrovik.commonlib.utils.DimenUtils
import dalsanex.ixrovik.listen.search.data.HotKeyTypeSearchInfo
import dalsanex.ixrovik.listen.search.data.HotSearchInfo

/**
 * The hot-key modules side by side, each a column: its title over its keys (the keyword in them
 * highlighted). A tap on a key hands a [HotKeyClickItem] to [OnHotKeyClickListener].
 */
class HotKeyTabAdapter(private val showIcon: Boolean) : BaseSimpleRecyclerAdapter<HotKeyTypeSearchInfo>() {

    /** A tapped key: the key, the report sub type, its module's title and tab title, its position. */
    class HotKeyClickItem(
        val info: HotSearchInfo,
        val cSubType: String?,
        val moduleTitle: String?,
        val tabTitle: String?,
        val position: Int
    )

    fun interface OnHotKeyClickListener {
        fun onItemClick(item: HotKeyClickItem?)
    }

    private var listener: OnHotKeyClickListener? = null
    private var keyword: String? = null
    private var cSubType: String? = null

    fun setOnHotKeyClickListener(listener: OnHotKeyClickListener?) {
        this.listener = listener
    }

    fun setKeyword(keyword: String?) {
        this.keyword = keyword
        notifyDataSetChanged()
    }

    fun setReportData(trackId: String?, atomId: String?, cSubType: String?) {
        this.cSubType = cSubType
    }

    override fun onCreateContentViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LinearLayout(parent.context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = RecyclerView.LayoutParams(DensityUtil.dp2px(parent.context, 160.0), ViewGroup.LayoutParams.WRAP_CONTENT)
        }) {}

    override fun onBindContentViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A position with no module binds nothing.
        val module = getByPosition(position) ?: return
        val column = holder.itemView as LinearLayout
        // Holders are reused, so without this clear a reused column would add its new rows under
        // the old ones.
        column.removeAllViews()
        column.addView(TextView(column.context).apply {
            text = module.moduleTitle.orEmpty()
            gravity = Gravity.START
            paint.isFakeBoldText = true
        })
        // A module with no key list shows its title alone. Keys are numbered from 1 within the
        // column, so the third key reads "3 " before its name.
        module.data.orEmpty().forEachIndexed { index, info ->
            column.addView(TextView(column.context).apply {
                text = android.text.TextUtils.concat("${index + 1} ", DimenUtils.getHighlightText(info.keywordName, keyword, "#f39c11"))
                // Each key view gets its own listener. It captures the key, its index in the
                // module rather than the column's adapter position, and the module's title, which
                // is passed as both the module title and the tab title.
                setOnClickListener { view: View ->
                    listener?.onItemClick(HotKeyClickItem(info, cSubType, module.moduleTitle, module.moduleTitle, index))
                    EventCollector.getInstance().onViewClicked(view)
                }
            })
        }
    }
}
