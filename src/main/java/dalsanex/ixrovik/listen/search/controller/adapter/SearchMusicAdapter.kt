/*
 * Lists song search results, binding each row with the current search key and sending a resource
 * exposure report plus a download-button element report. Between attach and detach it listens on
 * EventBus. A download event with type 5 either marks matching songs as downloaded or shows a
 * failure toast while the music result tab is selected. A play-state change refreshes every row.
 * Each item's type is stored on its SearchMusicInfo through createItemInfo and read back by
 * getItemType.
 */
package dalsanex.ixrovik.listen.search.controller.adapter

import android.graphics.Color
import android.graphics.ColorFilter
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import animation.ValueCallback
import dalsanex.ixrovik.analytic.tme.model.lr.element.ResReportInfo
import dalsanex.ixrovik.analytic.tme.model.lr.element.ResReportInfoWrap
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.listen.book.data.SearchMusicInfo
import dalsanex.ixrovik.listen.databinding.SearchItemTabMoudleMusicChildBinding
import dalsanex.ixrovik.listen.search.ui.fragment.SearchTabMusicFragment
import dalsanex.ixrovik.listen.search.ui.viewholder.ItemSearchMusicViewHolder
import dalsanex.ixrovik.pro.R
import log.LogConfig
import log.LogFactory
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.SimpleColorFilter
import com.airbnb.lottie.model.KeyPath
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import player.PlayStateChangedEvent
import report.ExposureReporter
import java.util.UUID
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import download.PlayEvent

class SearchMusicAdapter(val fragment: Fragment) : BaseSearchFilterAdapter<SearchMusicInfo>(true) {

    companion object {
        /**
         * The "**" KeyPath matches every layer, so the color filter tints the whole animation.
         */
        fun applyAnimationTint(color: Int, lottieAnimationView: LottieAnimationView) {
            val filter = SimpleColorFilter(color)
            val property = LottieProperty.COLOR_FILTER
            val keyPath = KeyPath("**")
            val callback = ValueCallback<ColorFilter>(filter)
            lottieAnimationView.addValueCallback(keyPath, property, callback)
        }
    }

    private var searchId: String? = null
    var sourceModule: String? = null
    /**
     * Stored alongside sourceModule by applySearchParams.
     */
    var extraTag: String? = null

    override fun createItemInfo(localItemType: Int): SearchMusicInfo {
        return SearchMusicInfo().apply { this.itemType = localItemType }
    }

    /**
     * Null entries are neither bound nor reported.
     */
    override fun bindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val info: SearchMusicInfo? = mDataList[position]
        if (info != null) {
            val musicHolder = (holder as ItemSearchMusicViewHolder)
            musicHolder.bind(getSearchKey() ?: "", info)
            reportMusicExposure(info, musicHolder, position)
            reportDownloadButton(info, musicHolder, position)
        }
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, itemType: Int): RecyclerView.ViewHolder {
        val binding =
            SearchItemTabMoudleMusicChildBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        val viewHolder = ItemSearchMusicViewHolder(binding)
        // The tint is posted to the view's message queue, so it is applied after creation returns
        // rather than during it.
        postTintAnimation(viewHolder.binding.tvPlayStateContainerFl, Color.parseColor("#fe6c35"))
        return viewHolder
    }

    fun postTintAnimation(holder: LottieAnimationView, @ColorInt colorInt: Int) {
        holder.post { applyAnimationTint(colorInt, holder) }
    }

    override fun getItemType(position: Int): Int {
        // A null entry yields -1.
        return mDataList[position]?.itemType ?: -1
    }

    fun setSearchId(searchId: String?) {
        this.searchId = searchId
    }

    fun applySearchParams(searchKey: String?, sourceModule: String?, extraTag: String?) {
        setSearchKey(searchKey)
        this.sourceModule = sourceModule
        this.extraTag = extraTag
    }

    /**
     * The map carries only lr_search_id. itemPos goes in unchanged, so the position is 0-based
     * here, unlike the 1-based lr_pos of the combination adapter.
     */
    fun reportMusicExposure(info: SearchMusicInfo, holder: ItemSearchMusicViewHolder, itemPos: Int) {
        val map = mutableMapOf<String, Any?>()
        map["lr_search_id"] = searchId
        val single = ResReportInfo(
            holder.itemView, info.hashCode(),
            itemPos, // pos
            0L,
            info.songName,
            null,
            null,
            sourceModule,
            getSearchKey(),
            UUID.randomUUID().toString(),
            null,
            info.overallPos,
            270,
            6,
            info.trace,
            null,
            null,
            null,
            null
        )
        single.isSong = true
        single.songMid = info.songMid
        // Prefers point and falls back to musicRadioId as a string. If both are null, the value is
        // null.
        single.musicRadioId = info.point ?: info.musicRadioId?.toString()
        single.musicRadioName = info.pointName
        ExposureReporter.getReport().reportResource(ResReportInfoWrap(single, map))
    }

    /**
     * The element key is map.hashCode(), so two rows with identical field values get the same key.
     * lr_pos is 0-based.
     */
    fun reportDownloadButton(info: SearchMusicInfo, holder: ItemSearchMusicViewHolder, itemPos: Int) {
        val map = mutableMapOf<String, Any?>()
        map["lr_media_id"] = info.songMid
        map["lr_media_type"] = 6
        map["lr_media_name"] = info.songName
        map["lr_search_id"] = searchId
        map["lr_pos"] = itemPos
        map["lr_rec_trace_id"] = info.trace
        map["lr_search_key"] = getSearchKey()
        ExposureReporter.getReport().reportElement(holder.binding.btnDownload, "download_button", map.hashCode(), map)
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

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        registerEventBus()
    }

    /**
     * After the base bind, play state is refreshed for non-null entries only.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        mDataList.getOrNull(position)?.run {
            (holder as? ItemSearchMusicViewHolder)?.refreshPlayState()
        }
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position))
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        unregisterEventBus()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PlayEvent) {
        when (event.type) {
            5 -> {
                LogFactory.getLogger(LogConfig.DEFAULT).d(
                    "LrLog_Music",
                    "SearchMusicAdapter:flag=${event.flag},missionId=${event.missionId}"
                )
                when (event.flag) {
                    10605 -> {
                        // Every item whose songMid matches is marked downloaded and its position
                        // is notified. Nothing is notified when nothing matches.
                        mDataList.forEachIndexed { updatePosition, it ->
                            if (it?.songMid == event.missionId) {
                                it?.downloaded = true
                                notifyItemChanged(updatePosition)
                            }
                        }
                    }

                    10606 -> {
                        if (isInMusicTab()) {
                            ToastUtil.showToast(R.string.music_download_failed)
                        }
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlayerStateChangeEvent(event: PlayStateChangedEvent) {
        // Rebinds every row without a payload, so each visible row goes through onBindViewHolder
        // again and has its play state refreshed.
        notifyDataSetChanged()
    }

    /**
     * False whenever the fragment is not a SearchTabMusicFragment.
     */
    fun isInMusicTab(): Boolean {
        return ((fragment as? SearchTabMusicFragment)?.isSearchResultTabSelected() == true)
    }

}
