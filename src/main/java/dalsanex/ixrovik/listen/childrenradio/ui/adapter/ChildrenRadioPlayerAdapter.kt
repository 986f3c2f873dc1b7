/*
 * Shows a schedule of radio sections, each with its own nested book list, and always ends with one
 * blank spacer row. Each SectionViewHolder owns a ChildrenRadioBookAdapter and passes it the
 * playing id, collection info and the section's expanded flag. The setters for sections, playing
 * id and collection info replace adapter state and rebind every row. onCollectStatusChanged shows
 * feedback, edits collectionInfo's collected list and the matching items' counts, then hands the
 * rebuilt sections to updateSections. Expanded flags are keyed by row position, so they stay with
 * positions, not with sections, when the data is replaced.
 */
package dalsanex.ixrovik.listen.childrenradio.ui.adapter

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.listen.childrenradio.model.ChildrenRadioEntityItem
import dalsanex.ixrovik.listen.childrenradio.model.ChildrenRadioSectionItem
import dalsanex.ixrovik.listen.childrenradio.model.CollectionInfo
import dalsanex.ixrovik.listen.childrenradio.model.CollectionList
import dalsanex.ixrovik.mediaplayer.utils.ServerTimeUtils
import dalsanex.ixrovik.pro.R
import logging.LogConfig
import logging.LogFactory
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import event.CollectEvent
import collect.CollectDialogHelper
import cache.ResourceDataCache
import org.libpag.PAGFile
import org.libpag.PAGView
import trace.TraceContext
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * dataList seeds the sections; expandClickListener is optional and is called only from the last
 * section's full-schedule footer.
 */
class ChildrenRadioPlayerAdapter(
    dataList: List<ChildrenRadioSectionItem>,
    private val onItemClick: (ChildrenRadioEntityItem) -> Unit,
    private val expandClickListener: (() -> Unit)?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The view type for the trailing spacer row; sections use sectionViewType, which is 0.
     */
    private val footerViewType = 1
    /**
     * The spacer height in pixels, which stays 0 until setFooterHeight changes it.
     */
    private var footerHeight = 0
    /**
     * Set on the first onCreateViewHolder call and read only to find a FragmentActivity; while it
     * is null, collect feedback falls back to a toast.
     */
    private var parentView: View? = null
    private var sections: List<ChildrenRadioSectionItem> = dataList
    /**
     * Keyed by adapter position, and never cleared, including by updateSections.
     */
    private val expandedStates = mutableMapOf<Int, Boolean>()
    /**
     * Formats with the default locale and the device's default time zone.
     */
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
    /**
     * While null, no section shows the playing animation.
     */
    private var playingId: Long? = null
    /**
     * When true, the last section drops the full-schedule link and uses the normal expand rule.
     */
    private var footerVisible = false

    private var collectionInfo: CollectionInfo? = null

    private var traceContext: TraceContext? = null
    /**
     * Passed to bind as allowPlaying, so false hides the animation in every section.
     */
    private var playingEnabled = true

    fun setTraceContext(traceContext: TraceContext?) {
        this.traceContext = traceContext
    }

    fun setPlayingEnabled(enabled: Boolean) {
        playingEnabled = enabled
    }

    /**
     * Inputs are epoch seconds, so each is multiplied by 1000 for Date; for example, start 3600
     * becomes Date(3600000). A missing or non-positive bound, or a formatting failure, gives an
     * empty string.
     */
    private fun formatPeriod(start: Long?, end: Long?): String {
        if (start == null || start <= 0 || end == null || end <= 0) return ""
        return runCatching {
            val startText = timeFormat.format(Date(start * 1000))
            val endText = timeFormat.format(Date(end * 1000))
            "$startText~$endText"
        }.getOrDefault("")
    }

    inner class SectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.tv_section_title)
        val timeView: TextView = itemView.findViewById(R.id.tv_time_range)
        val playingView: PAGView = itemView.findViewById(R.id.pag_playing)
        val booksView: RecyclerView = itemView.findViewById(R.id.rv_books)
        val footerView: View = itemView.findViewById(R.id.layout_footer)
        val expandView: TextView = itemView.findViewById(R.id.tv_expand)
        val dividerView: View = itemView.findViewById(R.id.divider)
        private val playingFileLazy = lazy { PAGFile.Load(itemView.context.assets, "pag_children_radio_playing.pag") }
        private val playingFile by playingFileLazy
        val bookAdapter = ChildrenRadioBookAdapter(emptyList(), onItemClick)

        init {
            booksView.layoutManager = LinearLayoutManager(itemView.context)
            booksView.adapter = bookAdapter
        }

        fun bind(section: ChildrenRadioSectionItem, isLast: Boolean, allowPlaying: Boolean) {
            bookAdapter.setTraceContext(traceContext)
            titleView.text = section.periodName.orEmpty()
            timeView.typeface = Typeface.create("RedditSans-ExtraBold", Typeface.NORMAL)
            timeView.text = formatPeriod(section.periodStart, section.periodEnd)
            if (playingView.composition == null) {
                playingView.composition = playingFile
            }
            // Server time in seconds, matching the units of periodStart and periodEnd.
            val now = ServerTimeUtils.currentTimeMillis() / 1000
            // The range is inclusive; with start 1000, end 2000 and now 1500, inPeriod is true. A
            // null bound becomes 0, so for example a missing end makes the range 0..0 or empty.
            val inPeriod = now in (section.periodStart ?: 0L)..(section.periodEnd ?: 0L)
            // The animation needs all three conditions; otherwise it is hidden and stopped, so a
            // recycled holder does not keep looping.
            if (allowPlaying && inPeriod && playingId != null) {
                playingView.visibility = View.VISIBLE
                playingView.setRepeatCount(-1)
                playingView.play()
            } else {
                playingView.visibility = View.GONE
                playingView.stop()
            }
            dividerView.visibility = if (isLast) View.GONE else View.VISIBLE
            // The live section is always expanded; other sections expand only after their footer
            // was clicked.
            val expanded = inPeriod || (expandedStates[adapterPosition] == true)
            val list = section.entityList.orEmpty()
            bookAdapter.updateData(list, expanded, section.periodName, playingId, section.periodStart, section.periodEnd, collectionInfo)
            // 只有最后一项显示“查看完整节目单”
            if (isLast && !footerVisible) {
                footerView.visibility = View.VISIBLE
                expandView.text = "查看完整节目单"
                // Calls the external listener, marks this position expanded and rebinds it. The
                // last section still shows this link afterwards, because the branch ignores the
                // expanded flag.
                footerView.setOnClickListener { view ->
                    EventCollector.getInstance().onViewClickedBefore(view)
                    expandClickListener?.invoke()
                    expandedStates[adapterPosition] = true
                    notifyItemChanged(adapterPosition)
                    EventCollector.getInstance().onViewClicked(view)
                }
            } else {
                // For example, five collapsed items show the expand link, while three items or an
                // expanded section hide the footer.
                if (list.size > 3 && !expanded) {
                    footerView.visibility = View.VISIBLE
                    expandView.text = "展开更多"
                    footerView.setOnClickListener { view ->
                        EventCollector.getInstance().onViewClickedBefore(view)
                        expandedStates[adapterPosition] = true
                        notifyItemChanged(adapterPosition)
                        EventCollector.getInstance().onViewClicked(view)
                    }
                } else {
                    footerView.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Rebinds every row; expanded flags by position carry over to the new data.
     */
    fun updateSections(newData: List<ChildrenRadioSectionItem>) {
        sections = newData
        notifyDataSetChanged()
    }

    fun setPlayingId(cid: Long?) {
        playingId = cid
        notifyDataSetChanged()
    }

    fun setCollectionInfo(info: CollectionInfo?) {
        collectionInfo = info
        notifyDataSetChanged()
    }

    private val sectionViewType = 0

    override fun getItemViewType(position: Int): Int {
        // With four sections, rows 0 to 3 are sections and row 4 is the spacer.
        return if (position == sections.size) footerViewType else sectionViewType
    }

    /**
     * There is one extra row for the spacer, so an empty list still has one row.
     */
    override fun getItemCount(): Int = sections.size + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        parentView = parent
        if (viewType == footerViewType) {
            // A bare View sized to the current footerHeight, wrapped in an anonymous holder
            // because it needs no binding.
            val view = View(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, footerHeight)
            }
            return object : RecyclerView.ViewHolder(view) {}
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_children_radio_section, parent, false)
            return SectionViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == footerViewType) {
            // Reapplied on every bind because footerHeight can change after the view is created.
            holder.itemView.layoutParams.height = footerHeight
            holder.itemView.requestLayout()
        } else {
            val section = sections[position]
            (holder as SectionViewHolder).bind(section, position == sections.size - 1, playingEnabled)
        }
        // Every bound row, including the spacer, is reported to the event collector.
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position))
    }

    fun getSectionAt(position: Int): ChildrenRadioSectionItem? = sections.getOrNull(position)
    fun setFooterVisible(visible: Boolean) {
        footerVisible = visible
        // Only turning it on refreshes the last section; setting it false changes nothing until
        // the next rebind.
        if (visible && sections.isNotEmpty()) {
            notifyItemChanged(sections.size - 1)
        }
    }

    fun setFooterHeight(height: Int) {
        // Skips the refresh when the height is unchanged; itemCount - 1 is always the spacer row.
        if (footerHeight != height) {
            footerHeight = height
            // 只需刷新最后一个 footer
            notifyItemChanged(itemCount - 1)
        }
    }
    /**
     * 收藏/取消收藏后，更新本地 collectionInfo 并刷新 UI。
     */
    fun onCollectStatusChanged(event: CollectEvent) {
        LogFactory.getLogger(LogConfig).d("ChildrenRadioPlayerAdapter", "updateCollectStatus event: $event")
        // Status 0 means collected and 1 means uncollected; any other value returns before any
        // feedback or state change.
        if (event.status != 0 && event.status != 1) {
            LogFactory.getLogger(LogConfig).d("ChildrenRadioPlayerAdapter", "updateCollectStatus ignored status: ${event.status}")
            return
        }
        if (event.status == 0) {
            // The success dialog needs a FragmentActivity and its fragment manager, so any other
            // context gets a toast.
            val activity = parentView?.context as? FragmentActivity
            if (activity != null) {
                CollectDialogHelper.showCollectSuccessDialog(activity, activity.supportFragmentManager, activity.resources)
            } else {
                ToastUtil.showToast(R.string.listen_collect_add_resource_success)
            }
        } else {
            ToastUtil.showToast(R.string.children_radio_cancel_collect_success)
        }
        // Entity type 2 is kept; every other type is treated as 1 for both matching and the cache.
        val entityTypeFlag = if (event.entityType == 2) 2 else 1
        val oldInfo = collectionInfo
        // With no collectionInfo, no list is built, but item counts below are still updated.
        if (oldInfo != null) {
            // 1. 生成新的 collectEntityList
            val newList = oldInfo.collectEntityList.toMutableList()
            val entityId = event.entityId
            val isCollected = event.status == 0
            // The exists check stops duplicate entries, and removeAll drops every matching entry.
            val exists = newList.any { it.entityId == entityId && it.entityType == entityTypeFlag }
            if (isCollected && !exists) {
                newList += CollectionList(entityTypeFlag, entityId)
            } else if (!isCollected && exists) {
                newList.removeAll { it.entityId == entityId && it.entityType == entityTypeFlag }
            }
            // 2. 生成新的 CollectionInfo
            val newInfo = oldInfo.copy(collectEntityList = newList)
            collectionInfo = newInfo
        }
        val newSections = sections.map { section ->
            val newEntityList = section.entityList?.map { item ->
                if (item.entityId == event.entityId && item.entityType == entityTypeFlag) {
                    val delta = if (event.status == 0) 1 else -1
                    // For example, cancelling at count 0 gives -1, which is clamped to 0.
                    val newCount = (item.collectionCount + delta).coerceAtLeast(0)
                    try {
                        // The cache write is best-effort; an exception is printed and the list
                        // update still goes ahead.
                        ResourceDataCache.getResourceDetail(entityTypeFlag, event.entityId)?.let { detail ->
                            detail.collectionCount = newCount
                            ResourceDataCache.saveResourceDetail(entityTypeFlag, detail)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    LogFactory.getLogger(LogConfig).d("ChildrenRadioPlayerAdapter", "updateCollectStatus matched id: ${item.entityId}, newCount: $newCount")
                    item.copy(collectionCount = newCount)
                } else item
            }
            // An unchanged section is reused as is, compared by list equality.
            if (newEntityList != section.entityList) {
                section.copy(entityList = newEntityList)
            } else section
        }
        LogFactory.getLogger(LogConfig).d("ChildrenRadioPlayerAdapter", "updateCollectStatus data changed, updating list")
        // Replaces the data and rebinds every row, so the books show the new counts and collect
        // state.
        updateSections(newSections)
    }
}
