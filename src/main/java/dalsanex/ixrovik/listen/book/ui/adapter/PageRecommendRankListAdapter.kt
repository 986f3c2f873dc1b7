/*
 * Shows ranked items in a list laid out by columnCount. Each row binds its cover, 1-based rank
 * number, title, labels, tags and heat figure, and its click goes to router navigation.
 * setDataList copies incoming items into the adapter's own list. Module info and the trace context
 * are set separately and are read in this class only when a row is bound, for exposure reporting.
 * Each bind runs in a fixed order: width, cover, rank, title, labels and tags, click listener,
 * exposure report, then the event collector hook.
 */
package dalsanex.ixrovik.listen.book.ui.adapter

import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.graphics.toColorInt
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.analytic.tme.trace.StableTraceIdManager
import dalsanex.ixrovik.baseutil.utils.TagUtils
import dalsanex.ixrovik.baseutil.utils.loadCoverUrl
import dalsanex.ixrovik.listen.book.data.RankItemView
import dalsanex.ixrovik.listen.book.ui.viewholder.PageRecommendRankItemViewHolder
import dalsanex.ixrovik.listen.book.utils.setTextSafely
import dalsanex.ixrovik.pro.R
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import report.ExposureReporter
import router.ActionRouter
import trace.TraceContext

class PageRecommendRankListAdapter(private val columnCount: Int) :
    RecyclerView.Adapter<PageRecommendRankItemViewHolder>() {
    /**
     * Owned copy; later changes to a caller's list do not reach the adapter.
     */
    private val dataList = mutableListOf<RankItemView>()

    /**
     * Starts at 0 rather than null, so until setModuleInfo runs, reports send "0" as the module
     * id.
     */
    private var moduleId: Long? = 0L
    private var moduleName: String? = null
    private var subId: String? = null
    private var subTitle: String? = null
    var traceContext: TraceContext? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageRecommendRankItemViewHolder {
        return PageRecommendRankItemViewHolder.create(parent)
    }

    override fun onBindViewHolder(holder: PageRecommendRankItemViewHolder, position: Int) {
        val rank: RankItemView? = dataList[position]
        adjustItemWidth(position, holder)
        bindCover(holder, rank?.cover)
        bindRankNumber(holder, position)
        bindTitle(holder, rank)
        bindTagsAndLabels(holder, rank)
        // The listener is replaced on every bind, so a click uses the rank last bound to this
        // holder.
        holder.itemView.setOnClickListener {
            reportItemClick(rank, it)
        }
        reportModuleItem(position, holder, rank)
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position))
    }

    fun setDataList(list: List<RankItemView>?) {
        // A null list keeps the current rows, yet notifyDataSetChanged still runs and every row is
        // rebound.
        list?.let {
            dataList.clear()
            dataList.addAll(it)
        }
        this.notifyDataSetChanged()
    }

    override fun getItemCount(): Int = dataList.size

    /**
     * Only stores the values; no notify is issued, so they reach the reports of rows bound after
     * this call.
     */
    fun setModuleInfo(moduleId: Long?, moduleName: String?, subId: String?, subTitle: String?) {
        this.moduleId = moduleId
        this.moduleName = moduleName
        this.subId = subId
        this.subTitle = subTitle
    }

    /**
     * 绑定封面
     */
    private fun bindCover(holder: PageRecommendRankItemViewHolder, cover: String?) {
        holder.binding.ivCover.loadCoverUrl(cover)
    }

    /**
     * 绑定排名
     */
    private fun bindRankNumber(holder: PageRecommendRankItemViewHolder, position: Int) {
        // Position 0 shows 1. Ranks 1, 2 and 3 each get their own colour and every later rank
        // shares the last one.
        val rank = position + 1
        with(holder.binding) {
            tvRankNum.text = rank.toString()
            tvRankNum.setTextColor(
                when (rank) {
                    1 -> "#F2B514".toColorInt()
                    2 -> "#8998AF".toColorInt()
                    3 -> "#C99E7C".toColorInt()
                    else -> "#999999".toColorInt()
                }
            )
        }
        
    }

    /**
     * 绑定标题与属性标签
     */
    private fun bindTitle(holder: PageRecommendRankItemViewHolder, rank: RankItemView?) {
        // A null or blank attributeTag falls back to plain text. Otherwise the trimmed name and
        // the tag both go to TagUtils.
        if (!rank?.attributeTag.isNullOrBlank()) {
            TagUtils.setTitleWithTag(
                holder.itemView.context,
                rank?.name?.trim().orEmpty(),
                holder.binding.tvName,
                null,
                rank?.attributeTag
            )
        } else {
            holder.binding.tvName.setTextSafely(rank?.name)
        }
    }

    /**
     * 绑定标签与热度信息：优先展示 高亮标签(highlightTag) -> 核心标签(coreTag) -> 类型(typeName)
     */
    private fun bindTagsAndLabels(holder: PageRecommendRankItemViewHolder, rank: RankItemView?) {
        bindLabels(rank, holder)
        bindTags(rank, holder)
    }

    /**
     * 动态调整 item 宽度
     */
    private fun adjustItemWidth(position: Int, holder: PageRecommendRankItemViewHolder) {
        val context = holder.itemView.context
        // Width is set on every bind because a recycled holder can move between the first row and
        // later rows.
        val isFirstRow = GridPositionUtils.isFirstRow(position, columnCount, dataList.size)
        val width = if (isFirstRow)
            context.resources.getDimensionPixelSize(R.dimen.dimen_180)
        else
            context.resources.getDimensionPixelSize(R.dimen.dimen_114)
        holder.binding.tvName.layoutParams.width = width
    }

    /**
     * 绑定标签
     */
    private fun bindTags(rank: RankItemView?, holder: PageRecommendRankItemViewHolder) {
        // Only a null tags list hides tvTag. A non-null list, even an empty one, goes to TagUtils,
        // and this method sets no visibility in that case.
        rank?.tags?.let {
            TagUtils.setTagView(holder.binding.tvTag, it, R.drawable.shape_recommend_rank_label_bg)
        } ?: run {
            holder.binding.tvTag.visibility = View.GONE
        }
    }

    /**
     * 绑定核心标签:
     * 只有在成功绑定 高亮/核心/类型 任一标签时才显示热度
     */
    private fun bindLabels(rank: RankItemView?, holder: PageRecommendRankItemViewHolder) {
        // Every label and heat view is reset first, so a recycled holder shows nothing left over
        // when no branch below matches.
        holder.binding.layoutHighlightTag.root.visibility = View.GONE
        holder.binding.extraTagView.visibility = View.GONE
        holder.binding.tvCoreTag.visibility = View.GONE
        holder.binding.tvCoreTag.text = null
        holder.binding.tvHot.visibility = View.GONE
        holder.binding.tvHot.text = null
        holder.binding.tvHot.setCompoundDrawables(null, null, null, null)

        // rankHot stays null unless recHot is positive. Heat is shown only when one of the three
        // labels below was bound, because the else branch returns before bindHotIcon.
        var rankHot: Int? = null
        if (rank?.recHot != null && rank.recHot > 0) {
            rankHot = rank.recHot
        }


        when {
            // 高亮标签
            !rank?.highlightTag.isNullOrBlank() && rank.highlightTag.length < 5 -> {
                holder.binding.layoutHighlightTag.tvHighlightTag.text = rank.highlightTag
                holder.binding.layoutHighlightTag.root.visibility = View.VISIBLE
            }

            // 核心标签
            !rank?.coreTag.isNullOrBlank() -> {
                holder.binding.tvCoreTag.run {
                    text = rank.coreTag
                    visibility = View.VISIBLE
                }
            }

            // 类型
            !rank?.typeName.isNullOrBlank() -> {
                holder.binding.tvCoreTag.run {
                    text = rank.typeName
                    visibility = View.VISIBLE
                }
            }

            else -> return  // 无标签可绑定
        }
        // 只有绑定成功才显示热度
        bindHotIcon(holder, rankHot)
    }

    /**
     * 绑定热度
     */
    private fun bindHotIcon(holder: PageRecommendRankItemViewHolder, hot: Int?) {
        // A null heat leaves tvHot hidden, as bindLabels reset it.
        hot ?: return
        val ctx = holder.itemView.context
        val color = ContextCompat.getColor(ctx, R.color.color_764A10)
        val original = ContextCompat.getDrawable(ctx, R.drawable.ic_hotfire_white)
        // mutate gives this drawable its own state, so tinting it leaves other users of the same
        // resource unchanged. Bounds must be set because setCompoundDrawables, unlike its
        // WithIntrinsicBounds variant, uses the drawable's existing bounds.
        val tinted = original?.mutate()?.apply {
            DrawableCompat.setTint(this, color)
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        }
        holder.binding.tvHot.apply {
            visibility = View.VISIBLE
            // For example, recHot 85 shows as "85%".
            text = "$hot%"
            setTextColor(color)
            setCompoundDrawables(tinted, null, null, null)
        }

    }

    /**
     * 点击跳转
     */
    private fun reportItemClick(rank: RankItemView?, view: View) {
        EventCollector.getInstance().onViewClickedBefore(view)
        // A missing rank navigates with route type 0 and id 0.
        ActionRouter.getInstance().build(rank?.pt ?: 0)
            .withLong("id", rank?.id ?: 0L).navigation()
        EventCollector.getInstance().onViewClicked(view)
    }

    /**
     * 模块 item 上报
     */
    private fun reportModuleItem(
        position: Int, holder: PageRecommendRankItemViewHolder, it: RankItemView?
    ) {
        // Exposure is keyed by the item's hashCode. Where toString is called on a nullable value,
        // null becomes the text "null": a null moduleName sends "null", while moduleId?.toString()
        // and name send real nulls. Media type 1 maps to "0", and any other type or a missing item
        // maps to "1". The trace id seed is type, id and position joined by underscores, so type
        // 2, id 15 at position 0 gives "2_15_0". That position is 0-based, while lr_module_order
        // is position + 1.
        ExposureReporter.reporter.bindElementReport(
            holder.itemView, "audio_resource",
            it?.hashCode(), mapOf(
                "lr_module_id" to moduleId?.toString(),
                "lr_module_name" to moduleName.toString(),
                "lr_source_type" to "2",
                "lr_module_order" to (position + 1).toString(),
                "lr_media_id" to it?.id.toString(),
                "lr_media_type" to if (it?.type == 1) "0" else "1",
                "lr_media_name" to it?.name,
                "lr_trace_id" to StableTraceIdManager.getStableTraceId(
                    traceContext,
                    (it?.type ?: 0).toString() + "_" + (it?.id ?: "") + "_" + position
                ),
                "lr_pt" to it?.pt.toString(),
                "lr_src_sub_title" to subTitle,
                "lr_src_sub_id" to subId
            )
        )
    }

}
