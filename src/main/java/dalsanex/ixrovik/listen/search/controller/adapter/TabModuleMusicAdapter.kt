/*
 * Binds search-result music rows through `ItemSearchMusicViewHolder` and, on every content bind,
 * reports a resource exposure for the song and an exposure of its download button. The search
 * context comes from the mutable fields (`keyword`, `searchId`, `srcOrder`, `sourcePage`,
 * `extraParams`), which are read at bind time. While attached to a `RecyclerView`, the adapter is
 * subscribed to EventBus on the main thread. Play events of one type either mark matching songs as
 * downloaded or show a failure toast. Player state changes rebind every row so that play
 * indicators refresh, then notify `playerStateCallback`.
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
import dalsanex.ixrovik.commonlib.baseui.presenter.BaseSimpleRecyclerAdapter
import dalsanex.ixrovik.listen.book.data.SearchMusicInfo
import dalsanex.ixrovik.listen.databinding.SearchItemTabMoudleMusicChildBinding
import dalsanex.ixrovik.listen.search.ui.fragment.SearchTabAllFragment2
import dalsanex.ixrovik.listen.search.ui.viewholder.ItemSearchMusicViewHolder
import dalsanex.ixrovik.pro.R
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.SimpleColorFilter
import com.airbnb.lottie.model.KeyPath
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import event.PlayEvent
import log.LogConfig
import log.LogFactory
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import player.PlayStateChangedEvent
import report.ExposureReporter
import java.util.LinkedHashMap
import java.util.UUID

/**
 * 搜索结果tab模块的音乐Adapter
 */
class TabModuleMusicAdapter(enableLoadMore: Boolean = false, var keyword: String = "", val fragment: Fragment) :
    BaseSimpleRecyclerAdapter<SearchMusicInfo>(
        enableLoadMore) {

    var sourcePage: String? = null

    var searchId: String? = null
    /**
     * Passed into both the resource report and the download-button report as the source order.
     */
    var srcOrder: Int? = null

    var recommendTag: String? = null

    var recommendSource: String? = null

    // 搜索模块的类型名称和类型(lr_search_module_type_name和lr_search_module_type)
    var extraParams: HashMap<String, Any?>? = null

    /**
     * Runs after every player state change, once the whole list has been scheduled for rebinding.
     */
    var playerStateCallback: (() -> Unit)? = null

    override fun onCreateContentViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = ItemSearchMusicViewHolder(SearchItemTabMoudleMusicChildBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false))
        // The tint is applied once when the holder is created rather than on each bind, because
        // the holder keeps the same animation view for its whole life.
        applyPlayColor(holder.binding.tvPlayStateContainerFl, Color.parseColor("#fe6c35"))
        return holder
    }

    override fun onBindContentViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // Positions without data and holders of other types are skipped silently.
        val info = mDataList.getOrNull(position) ?: return
        val musicHolder = holder as? ItemSearchMusicViewHolder ?: return
        // 绑定数据
        musicHolder.bind(keyword, info)
        reportResourceExposure(info, musicHolder, position)
        reportDownloadClick(info, musicHolder, position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // `refreshPlayState` runs on every bind after `super`'s work, but only for rows that have
        // data.
        if (mDataList.getOrNull(position) != null) {
            (holder as? ItemSearchMusicViewHolder)?.refreshPlayState()
        }
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position))
    }

    private fun applyPlayColor(playBt: LottieAnimationView, @ColorInt colorInt: Int) {
        // `post` defers the tint until the view handles its message queue; for a newly created
        // view that is not yet attached, this happens after it is attached.
        playBt.post {
            applyColorFilter(colorInt, playBt)
        }
    }

    private fun applyColorFilter(colorInt: Int, playBt: LottieAnimationView) {
        val filter = SimpleColorFilter(colorInt)
        // The "**" key path matches every layer, so the whole animation takes the colour.
        val kp1 = KeyPath("**")
        val callback: ValueCallback<ColorFilter?> = ValueCallback<ColorFilter?>(filter)
        playBt.addValueCallback(kp1, LottieProperty.COLOR_FILTER, callback)
    }

    /**
     * 资源曝光上报
     */
    private fun reportResourceExposure(info: SearchMusicInfo, holder: ItemSearchMusicViewHolder, position: Int) {
        // Only the search id and the two module-type keys are copied; other entries in
        // `extraParams` are not sent with the resource report.
        val extraParams = LinkedHashMap<String, Any?>()
        extraParams["lr_search_id"] = searchId
        extraParams["lr_search_module_type_name"] = this.extraParams?.get("lr_search_module_type_name")
        extraParams["lr_search_module_type"] = this.extraParams?.get("lr_search_module_type")
        val reportInfo = ResReportInfo(holder.itemView,
            info.hashCode(),
            position,
            0L,
            info.songName,
            null,
            null,
            sourcePage,
            keyword,
            UUID.randomUUID().toString(),
            srcOrder,
            info.overallPos,
            270,
            6,
            info.trace,
            null,
            null,
            "${info.sourceType}",
            null)
        reportInfo.setSong(true)
        reportInfo.setSongMid(info.songMid)
        // Prefers `point` and falls back to the numeric `musicRadioId` as text; the value is null
        // when both are null.
        reportInfo.setMusicRadioId(info.point ?: info.musicRadioId?.toString())
        reportInfo.setMusicRadioName(info.pointName)
        val resReportInfoWrap = ResReportInfoWrap(reportInfo, extraParams)
        ExposureReporter.reporter().reportResource(resReportInfoWrap)
    }

    private fun reportDownloadClick(info: SearchMusicInfo, holder: ItemSearchMusicViewHolder, position: Int) {
        val extraParams = LinkedHashMap<String, Any?>()
        extraParams["lr_media_id"] = info.songMid
        extraParams["lr_media_type"] = 6
        extraParams["lr_media_name"] = info.songName
        extraParams["lr_search_id"] = searchId
        extraParams["lr_src_order"] = srcOrder
        // Unlike the order fields in the other reports, this is the raw zero-based position.
        extraParams["lr_pos"] = position
        extraParams["lr_rec_trace_id"] = info.trace
        extraParams["lr_search_key"] = keyword
        extraParams["lr_search_module_type_name"] = this.extraParams?.get("lr_search_module_type_name")
        extraParams["lr_search_module_type"] = this.extraParams?.get("lr_search_module_type")
        ExposureReporter.reporter().reportElement(holder.binding.ivDownload, "download_button", extraParams.hashCode(), extraParams)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Tying registration to attach and detach means events are received only while the adapter
        // is attached. The `isRegistered` checks avoid registering twice, which EventBus rejects
        // with an exception, and avoid unregistering when not registered.
        registerEventBus()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        unregisterEventBus()
    }

    private fun registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    private fun unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PlayEvent) {
        // Play events of any other type are ignored.
        if (event.type != 5) return
        LogFactory.preferences(LogConfig.bridge).d("LrLog_Music",
            "TabModuleMusicAdapter:flag=${event.flag},missionId=${event.missionId}")
        when (event.flag) {
            // Every row whose songMid equals missionId is marked downloaded, and each such row is
            // rebound.
            10605 -> {
                // The loop does not stop at the first match, so every row with that songMid is
                // updated; null entries never match.
                mDataList.forEachIndexed { index, info ->
                    if (info?.songMid == event.missionId) {
                        info?.downloaded = true
                        notifyItemChanged(index)
                    }
                }
            }

            10606 -> {
                // The toast appears only when the host fragment is a `SearchTabAllFragment2` whose
                // `canShowToast` returns true; any other host gets no message.
                if (isSearchAllFragment()) {
                    ToastUtil.show(R.string.music_download_failed)
                }
            }
        }
    }

    private fun isSearchAllFragment(): Boolean {
        return (fragment as? SearchTabAllFragment2)?.canShowToast() ?: false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlayerStateChangeEvent(event: PlayStateChangedEvent) {
        // A full rebind makes every row run `refreshPlayState` again, since no single row is
        // identified by the event.
        notifyDataSetChanged()
        playerStateCallback?.invoke()
    }
}
