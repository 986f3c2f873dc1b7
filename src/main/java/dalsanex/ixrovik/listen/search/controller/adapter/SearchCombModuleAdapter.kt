/*
 * Shows one horizontal row of combined search results and sends one analytics exposure report per
 * bound item, with the report kind chosen by the item's pt value. The caller sets searchId,
 * moduleName, searchKey, srcOrder and extraParams, and every report method reads them when an item
 * is bound, so they must be set before binding. The adapter registers with the default EventBus at
 * construction and again on attach, and unregisters on detach. A play-state event triggers a
 * partial rebind with a payload that only refreshes play state and skips the width calculation and
 * reporting.
 */
package dalsanex.ixrovik.listen.search.controller.adapter

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.analytic.tme.model.lr.element.ResReportInfo
import dalsanex.ixrovik.analytic.tme.model.lr.element.ResReportInfoWrap
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.commonlib.baseui.presenter.BaseSimpleRecyclerAdapter
import dalsanex.ixrovik.listen.search.data.SearchCombinationView
import dalsanex.ixrovik.listen.search.ui.viewholder.SearchCombModuleItemViewHolder
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import player.PlayStateChangedEvent
import report.ExposureReporter
import java.util.UUID
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The init block registers with EventBus, so an instance that is never detached stays registered
 * until unregisterEventBus is called.
 */
class SearchCombModuleAdapter @JvmOverloads constructor(value: Boolean = false) :
    BaseSimpleRecyclerAdapter<SearchCombinationView>(value) {
    init {
        registerEventBus()
    }

    companion object

    var searchId: String? = null
    var moduleName: String? = null

    var searchKey: String = ""
    var srcOrder: Int? = null
    /**
     * Shared by every report, and reportResExposure creates it and writes into it in place.
     */
    var extraParams: HashMap<String, Any?>? = null

    /**
     * Routes pt 0 and 2 to the resource report, 4 to announcer, 13 to collection folder and 1 to
     * activity entrance. pt 100001 reports only when isMedal is true, and any other pt sends
     * nothing.
     */
    fun dispatchReport(data: SearchCombinationView, holder: SearchCombModuleItemViewHolder, position: Int) {
        when (data.pt) {
            0,
            2 -> reportResExposure(data, holder, position)
            4 -> reportAnnouncer(data, holder, position)
            13 -> reportCollectionFolder(data, holder, position)
            1 -> reportActivityEntrance(data, holder, position)
            100001 -> {
                if (data.isMedal) {
                    reportMedalDetail(data, holder, position)
                }
            }
        }
    }

    fun reportResExposure(data: SearchCombinationView, holder: SearchCombModuleItemViewHolder, position: Int) {
        // Of the values routed here, pt 2 gives 1 and pt 0 gives 0.
        val isAnnouncer = if (data.pt != 0) 1 else 0
        val resReportInfo = ResReportInfo(
            holder.binding.root, data.hashCode(), position,
            data.id ?: 0L,
            data.name,
            null,
            moduleName,
            null,
            searchKey,
            UUID.randomUUID().toString(),
            srcOrder,
            null,
            null,
            isAnnouncer,
            null,
            null,
            null,
            "${data.sourceType}",
            null
        )
        // The map is mutated rather than copied, so lr_search_id and lr_need_temp_set=false stay
        // in extraParams and also reach every later element report that merges it.
        if (extraParams == null) {
            extraParams = HashMap()
        }
        extraParams?.put("lr_search_id", searchId)
        extraParams?.put("lr_need_temp_set", false)
        ExposureReporter.getReport().reportResource(ResReportInfoWrap(resReportInfo, extraParams))

        // The deep report copies the same info onto holder.reportView and shares the same
        // extraParams instance with the first report.
        val deepResReportInfo = resReportInfo.copy(holder.reportView)
        ExposureReporter.getReport().reportDeepResource(ResReportInfoWrap(deepResReportInfo, extraParams))
    }

    /**
     * lr_pos is 1-based. extraParams is merged last, so its entries override any same-named key
     * set above.
     */
    fun reportAnnouncer(data: SearchCombinationView, holder: SearchCombModuleItemViewHolder, position: Int) {
        val map = hashMapOf<String, Any?>()
        map["lr_search_id"] = searchId
        map["lr_search_key"] = searchKey
        map["lr_element_val"] = data.id ?: 0L
        map["lr_src_order"] = srcOrder
        map["lr_pos"] = position + 1
        extraParams?.let { map.putAll(it) }
        ExposureReporter.getReport()
            .reportElement(holder.binding.root, "announcer", data.hashCode(), map)
    }

    fun reportCollectionFolder(
        data: SearchCombinationView,
        holder: SearchCombModuleItemViewHolder,
        position: Int
    ) {
        val map = hashMapOf<String, Any?>()
        map["lr_search_id"] = searchId
        map["lr_search_key"] = searchKey
        map["lr_element_val"] = data.id ?: 0L
        map["lr_pos"] = position + 1
        map["lr_src_order"] = srcOrder
        map["lr_pt"] = data.pt
        extraParams?.let { map.putAll(it) }
        ExposureReporter.getReport()
            .reportElement(holder.binding.root, "collection_folder", data.hashCode(), map)
    }

    fun reportActivityEntrance(
        data: SearchCombinationView,
        holder: SearchCombModuleItemViewHolder,
        position: Int
    ) {
        val map = hashMapOf<String, Any?>()
        map["lr_pt"] = data.pt
        map["lr_url"] = data.pv
        map["lr_search_id"] = searchId
        map["lr_search_key"] = searchKey
        map["lr_src_order"] = srcOrder
        map["lr_pos"] = position + 1
        extraParams?.let { map.putAll(it) }
        ExposureReporter.getReport()
            .reportElement(holder.binding.root, "activity_entrance", data.hashCode(), map)
    }

    /**
     * lr_medal_id is passed as-is and may be null, unlike the other reports, which substitute 0L.
     */
    fun reportMedalDetail(data: SearchCombinationView, holder: SearchCombModuleItemViewHolder, position: Int) {
        val map = hashMapOf<String, Any?>()
        map["lr_search_id"] = searchId
        map["lr_search_key"] = searchKey
        map["lr_medal_id"] = data.id
        map["lr_medal_name"] = data.name
        map["lr_pos"] = position + 1
        extraParams?.let { map.putAll(it) }
        ExposureReporter.getReport()
            .reportElement(holder.binding.root, "medal_detail", data.hashCode(), map)
    }

    override fun onCreateContentViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SearchCombModuleItemViewHolder.create(parent)
    }

    /**
     * The width is taken from the full screen width from the app context, not the parent's width.
     * Example at 1080px and density 3, with margin 36 and hSpace 30: with 1–3 items,
     * (1080-72-60)/3 = 316. With 4 items, (1080-72-90)/4 = 229. With 5 or more, (1080-36-120)/4.2
     * = 220, leaving part of a fifth item visible.
     */
    fun calcItemWidth(context: Context): Int {
        val showCount = mDataList.size
        val screenWidth = DensityUtil.getScreenWidth(AppContextHolder.getContext())
        val margin = DensityUtil.dip2px(context, 12.0).toInt()
        val hSpace = DensityUtil.dip2px(context, 10.0).toInt()
        return when (showCount) {
            1, 2, 3 -> (screenWidth - margin - margin - hSpace * 2) / 3
            4 -> (screenWidth - margin - margin - hSpace * 3) / 4
            else -> ((screenWidth - margin + 0 - hSpace * 4) / 4.2).toInt()
        }
    }

    /**
     * Null holders and out-of-range positions are skipped. Each full bind recomputes the width and
     * re-sends the exposure report.
     */
    override fun onBindContentViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder == null) return
        val data = mDataList.getOrNull(position) ?: return
        if (holder is SearchCombModuleItemViewHolder) {
            holder.bind(moduleName, data, calcItemWidth(holder.itemView.context))
            dispatchReport(data, holder, position)
        }
    }

    /**
     * With no payload, this falls back to the full bind. When the first payload is a Bundle
     * carrying play_state_changed, it only calls updatePlayState, so no width recalculation or
     * report happens. EventCollector is notified on both paths.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position)
        } else {
            val bundle = payloads.firstOrNull() as? Bundle
            if (bundle != null) {
                val data = mDataList.getOrNull(position)
                if (data != null && bundle.getBoolean("play_state_changed")) {
                    if (holder is SearchCombModuleItemViewHolder) {
                        holder.updatePlayState(data)
                    }
                }
            }
        }
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, payloads, getItemId(position))
    }

    fun registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    fun unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PlayStateChangedEvent) {
        // Covers every item, and the Bundle payload steers onBindViewHolder into its partial path.
        notifyItemRangeChanged(0, mDataList.size, Bundle().apply {
            putBoolean("play_state_changed", true)
        })
    }

    /**
     * isRegistered prevents a double registration after the init block has already registered.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        registerEventBus()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        unregisterEventBus()
    }
}
