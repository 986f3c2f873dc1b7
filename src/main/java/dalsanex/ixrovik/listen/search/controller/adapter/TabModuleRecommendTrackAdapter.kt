/*
 * Shows recommended music tracks in search results, reports their exposure and download button,
 * and keeps rows in step with player and download events. The adapter subscribes to the default
 * EventBus when attached to a RecyclerView and unsubscribes when detached, so events reach it only
 * in that window. Each bind refreshes the row's play state, binds the keyword and track, and sends
 * an exposure report and a download-button report. A play-state change redraws every row and
 * invokes refreshCallback. A successful download event marks matching rows as downloaded.
 */
package dalsanex.ixrovik.listen.search.controller.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import animvalue.StaticValueCallback
import dalsanex.ixrovik.analytic.tme.model.lr.element.ResReportInfo
import dalsanex.ixrovik.analytic.tme.model.lr.element.ResReportInfoWrap
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.commonlib.baseui.presenter.BaseSimpleRecyclerAdapter
import dalsanex.ixrovik.listen.book.data.SearchMusicInfo
import dalsanex.ixrovik.listen.databinding.SearchItemTabMoudleMusicChildBinding
import dalsanex.ixrovik.listen.search.ui.fragment.SearchTabAllFragment2
import dalsanex.ixrovik.listen.search.ui.viewholder.ItemSearchRecommendTrackViewHolder
import dalsanex.ixrovik.pro.R
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.SimpleColorFilter
import com.airbnb.lottie.model.KeyPath
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import exposure.ExposureReporter
import logging.LogConfig
import logging.LogFactory
import message.PlayEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import playstate.PlayStateChangedEvent
import java.util.UUID

class TabModuleRecommendTrackAdapter(
    flag: Boolean = false,
    var keyword: String = "",
    private val fragment: Fragment
) : BaseSimpleRecyclerAdapter<SearchMusicInfo>(flag) {

    var moduleTitle: String? = null
    var searchId: String? = null
    var srcOrder: Int? = null
    var moduleId: String? =  null
    var moduleExtra: String? =  null
    private var refreshCallback: (() -> Unit)? = null
    /**
     * Only the lr_search_module_type_name and lr_search_module_type entries are read, and they are
     * copied into each report.
     */
    var extraParams: HashMap<String, Any>? = null

    /**
     * Registration is tied to attach. The isRegistered guard means a second attach does not
     * register twice.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        registerEventBus()
    }

    override fun onCreateContentViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView adds the item view itself.
        val binding = SearchItemTabMoudleMusicChildBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        val vh = ItemSearchRecommendTrackViewHolder(binding)
        val lottieAnimationView: LottieAnimationView = vh.binding.tvPlayStateContainerFl
        // The tint is applied once per created holder, not on each bind.
        setPlayStateTint(lottieAnimationView, Color.parseColor("#fe6c35"))

        vh.binding.actionLayout.visibility = View.VISIBLE
        return vh
    }

    /**
     * The play state is refreshed only when the position holds an item. EventCollector is told
     * about every bound position, including empty ones.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (mDataList.getOrNull(position) != null) {
            (holder as? ItemSearchRecommendTrackViewHolder)?.refreshPlayState()
        }
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position))
    }

    override fun onBindContentViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val data = mDataList.getOrNull(position) ?: return
        val trackHolder = holder as? ItemSearchRecommendTrackViewHolder ?: return
        trackHolder.bind(keyword, data)
        reportExposure(data, trackHolder, position)
        reportDownloadClick(data, trackHolder, position)
    }

    fun reportExposure(data: SearchMusicInfo, holder: ItemSearchRecommendTrackViewHolder, position: Int) {
        // A new map is built per call. Keys missing from extraParams, or a null extraParams,
        // become null entries rather than being left out.
        val extraMap = mutableMapOf<String, Any?>()
        extraMap["lr_search_id"] = searchId
        extraMap["lr_search_module_type_name"] = extraParams?.get("lr_search_module_type_name")
        extraMap["lr_search_module_type"] = extraParams?.get("lr_search_module_type")
        // The id is passed as 0L, and the song is identified through songMid in the apply block
        // instead.
        val reportInfo = ResReportInfo(
            holder.itemView,
            data.hashCode(),
            position,
            0L,
            data.songName,
            null,
            null,
            moduleTitle,
            keyword,
            UUID.randomUUID().toString(),
            srcOrder,
            data.overallPos,
            270,
            6,
            data.trace,
            null,
            null,
            data.sourceType.toString(),
            null
        ).apply {
            //添加音乐的 song mid、musicRadioId、musicRadioId
            isSong = true
            songMid = data.songMid
            // point is preferred. When point is null, musicRadioId is used as a string, and when
            // both are null the value is null.
            musicRadioId = data.point ?: data.musicRadioId?.toString()
            musicRadioName = data.pointName
        }

        ExposureReporter.getReporter().exposeResource(ResReportInfoWrap(reportInfo, extraMap))
    }

    fun reportDownloadClick(data: SearchMusicInfo, holder: ItemSearchRecommendTrackViewHolder, position: Int) {
        val extraMap = mutableMapOf<String, Any?>()
        extraMap["lr_media_id"] = data.songMid
        extraMap["lr_media_type"] = 6
        extraMap["lr_media_name"] = data.songName
        extraMap["lr_search_id"] = searchId
        extraMap["lr_src_order"] = srcOrder
        extraMap["lr_pos"] = position
        extraMap["lr_rec_trace_id"] = data.trace
        extraMap["lr_search_key"] = keyword
        extraMap["lr_search_module_type_name"] = extraParams?.get("lr_search_module_type_name")
        extraMap["lr_search_module_type"] = extraParams?.get("lr_search_module_type")

        // The element key is the map's hash, which covers all entries, position included. Rows
        // that differ in any field get different keys, apart from hash collisions.
        ExposureReporter.getReporter().exposeElement(holder.binding.btnDownload, "download_button", extraMap.hashCode(), extraMap)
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

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        unregisterEventBus()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PlayEvent) {
        // Events of any other type are ignored before logging.
        if (event.type != 5) return

        LogFactory.create(LogConfig).d("LrLog_Music","TabModuleMusicAdapter:flag=${event.flag},missionId=${event.missionId}")

        when (event.flag) {
            // download succeeded
            10605 -> {
                // Every row whose songMid matches is marked downloaded and refreshed; with no
                // match nothing is refreshed.
                mDataList.forEachIndexed { index, it ->
                    if (it?.songMid == event.missionId) {
                        // The item itself is changed, so the flag persists in mDataList for later
                        // binds.
                        it?.isDownloaded = true
                        // Each matching row is notified on its own. Several rows with the same
                        // songMid each get a refresh.
                        notifyItemChanged(index)
                    }
                }
            }

            // download failed
            10606 -> {
                // Outside a visible all-results page the failure passes without a message.
                if (isTabAllFragmentShown()) {
                    ToastUtil.show(R.string.music_download_failed)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlayerStateChangeEvent(event: PlayStateChangedEvent) {
        // Every row is redrawn because the event does not say which row changed.
        notifyDataSetChanged()
        refreshCallback?.invoke()
    }

    fun setPlayStateTint(view: LottieAnimationView, @ColorInt color: Int) {
        // Deferred through post, so the filter is added on the view's UI thread after holder
        // creation returns rather than during it.
        view.post { applyColorFilter(color, view) }
    }

    private fun applyColorFilter(color: Int, view: LottieAnimationView) {
        val premiumColorFilter = SimpleColorFilter(color)
        // The "**" key path matches every layer of the animation, so one static filter tints the
        // whole animation.
        val keyPath = KeyPath("**")
        val callback = StaticValueCallback<SimpleColorFilter>(premiumColorFilter)
        view.addValueCallback(keyPath, LottieProperty.COLOR_FILTER, callback)
    }

    /**
     * 判断搜索结果"全部"页面是否展示
     */
    fun isTabAllFragmentShown(): Boolean {
        // Returns false when the fragment is not a SearchTabAllFragment2 or when its page is not
        // visible.
        val tabFragment = fragment as? SearchTabAllFragment2
        return tabFragment?.isPageVisible() ?: false
    }

}
