/*
 * Turns SearchMusicInfo songs into rows for a search result song module and keeps them in step
 * with download and playback events from EventBus. Attaching to a RecyclerView registers the
 * adapter on the default EventBus, and detaching unregisters it, so events only arrive while it is
 * attached. Each content bind runs the holder's bind with keyword and songListProvider, then
 * reports row exposure and the download button element. Every onBindViewHolder also refreshes the
 * play state. A download-complete event marks matching songs downloaded, and a failure shows a
 * toast only on a showing SearchTabAllFragment2. Any play-state change redraws all rows and then
 * calls stateCallback.
 */
package dalsanex.ixrovik.listen.search.controller.adapter

import android.graphics.Color
import android.graphics.ColorFilter
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.analytic.tme.model.lr.element.ResReportInfo
import dalsanex.ixrovik.analytic.tme.model.lr.element.ResReportInfoWrap
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.commonlib.baseui.presenter.BaseSimpleRecyclerAdapter
import dalsanex.ixrovik.listen.book.data.SearchMusicInfo
import dalsanex.ixrovik.listen.databinding.SearchItemTabMoudleMusicChildBinding
import dalsanex.ixrovik.listen.search.ui.fragment.SearchTabAllFragment2
import dalsanex.ixrovik.listen.search.ui.viewholder.ItemSearchMusicViewHolder
import dalsanex.ixrovik.pro.R
import cl.LogConfig
import cl.LogFactory
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.SimpleColorFilter
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.LottieValueCallback
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import dg.PlayStateChangedEvent
import f0.ExposureReporter
import java.util.LinkedHashMap
import java.util.UUID
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import r5.PlayEvent

/**
 * 搜索结果页-全部tab-单曲模块列表
 */
class TabModuleSingerAdapter(
  isShowFooterViewWhenNoMoreData: Boolean = false,
  var keyword: String = "",
  val fragment: Fragment,
  val songListProvider: (() -> List<SearchMusicInfo>)?
) : BaseSimpleRecyclerAdapter<SearchMusicInfo>(
  isShowFooterViewWhenNoMoreData
) {
  /** 模块名称 */
  var moduleName: String? = null

  /** 搜索id */
  var searchId: String? = null

  /** 模块顺序 */
  var srcOrder: Int? = null

  /** 频道名称 */
  var channelName: String? = null

  /** 来源名称 */
  var sourceName: String? = null

  /** 上一页面的 id */
  var pageName: String? = null

  /** 模块类型表项 */
  var moduleTypeMap: HashMap<String, Any>? = null

  /** 播放状态变化后的回调 */
  var stateCallback: (() -> Unit)? = null

  override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
    super.onAttachedToRecyclerView(recyclerView)
    // The isRegistered check in registerEventBus keeps a repeated attach from registering the same
    // subscriber twice.
    registerEventBus()
  }

  override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
    super.onDetachedFromRecyclerView(recyclerView)
    unregisterEventBus()
  }

  override fun onCreateContentViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return ItemSearchMusicViewHolder(
      binding = SearchItemTabMoudleMusicChildBinding.inflate(
        LayoutInflater.from(parent.context),
        parent,
        false
      )
    ).also {
      // The play-state animation is tinted once per created holder, using the member extension
      // setPlayStateColor defined below.
      it.binding.tvPlayStateContainerFl.setPlayStateColor(
        themeColor = Color.parseColor("#fe6c35")
      )
    }
  }

  override fun onBindContentViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
    mDataList.getOrNull(position)?.let { entity ->
      (holder as? ItemSearchMusicViewHolder)?.let {
        // songListProvider is handed to the holder as given and may be null.
        it.bind(keyword, entity, songListProvider)
        reportExposure(entity, it, position)
        // The download button element is reported on every bind, alongside the row exposure.
        reportDownloadClick(entity, it, position)
      }
    }
  }

  /**
   * Overridden so refreshPlayState runs on every bind, including rebinds triggered by
   * notifyDataSetChanged, before EventCollector is told about the bind with the item id.
   */
  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    super.onBindViewHolder(holder, position)
    mDataList.getOrNull(position)?.let {
      (holder as? ItemSearchMusicViewHolder)?.refreshPlayState()
    }
    EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position))
  }

  fun reportExposure(
    entity: SearchMusicInfo,
    holder: ItemSearchMusicViewHolder,
    position: Int
  ) {
    val extraParams = LinkedHashMap<String, Any?>()
    extraParams["lr_search_id"] = searchId
    // Both module type values come from moduleTypeMap and are null when the map is unset or lacks
    // the key.
    extraParams["lr_search_module_type_name"] = moduleTypeMap?.get("lr_search_module_type_name")
    extraParams["lr_search_module_type"] = moduleTypeMap?.get("lr_search_module_type")
    // Songs report id 0L with songName as the name. Identity is carried by songMid in the apply
    // block.
    val resReportInfo = ResReportInfo(
      holder.itemView,
      entity.hashCode(),
      position,
      0L,
      entity.songName,
      null,
      null,
      moduleName,
      keyword,
      UUID.randomUUID().toString(),
      srcOrder,
      entity.overallPos,
      270,
      6,
      entity.trace,
      null,
      null,
      entity.sourceType.toString(),
      null
    ).apply {
      isSong = true
      songMid = entity.songMid
      // point is preferred, and musicRadioId converted to a string is used only when point is
      // null.
      musicRadioId = entity.point ?: entity.musicRadioId?.toString()
      musicRadioName = entity.pointName
    }
    val resReportInfoWrap = ResReportInfoWrap(resReportInfo, extraParams)
    ExposureReporter.getInstance().reportRes(resReportInfoWrap)
  }

  fun reportDownloadClick(
    entity: SearchMusicInfo,
    holder: ItemSearchMusicViewHolder,
    position: Int
  ) {
    val extraParams = LinkedHashMap<String, Any?>()
    extraParams["lr_media_id"] = entity.songMid
    extraParams["lr_media_type"] = 6
    extraParams["lr_media_name"] = entity.songName
    extraParams["lr_search_id"] = searchId
    extraParams["lr_src_order"] = srcOrder
    extraParams["lr_pos"] = position
    extraParams["lr_rec_trace_id"] = entity.trace
    extraParams["lr_search_key"] = keyword
    extraParams["lr_search_module_type_name"] = moduleTypeMap?.get("lr_search_module_type_name")
    extraParams["lr_search_module_type"] = moduleTypeMap?.get("lr_search_module_type")
    // The element id is the hash of the params map, so two binds with equal params give the same
    // id.
    ExposureReporter
      .getInstance()
      .reportElement(holder.binding.btnDownload, "download_button", extraParams.hashCode(), extraParams)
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

  /**
   * 下载状态处理，处理下载成功与失败
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onMessageEvent(event: PlayEvent) {
    // Only event type 5 is handled, and within it only flags 10605 and 10606; anything else is
    // ignored.
    when (event.type) {
      5 -> {
        LogFactory.getLogger(LogConfig.DEFAULT)
          .d("LrLog_Music", "TabModuleMusicAdapter:flag=${event.flag},missionId=${event.missionId}")
        when (event.flag) {
          10605 -> { // 下载完成
            // Every item whose songMid equals missionId is marked downloaded and its row is
            // refreshed.
            for ((index, data) in mDataList.withIndex()) {
              if (data?.songMid == event.missionId) {
                data?.isDownloaded = true
                // One change notification is sent per matching row, so duplicate songMid entries
                // are all refreshed.
                notifyItemChanged(index)
              }
            }
          }
          10606 -> {
            // The toast needs the fragment to be a SearchTabAllFragment2 that is showing. Any
            // other fragment yields false, and no toast appears.
            if (isInSearchTabAll()) {
              ToastUtil.showToast(R.string.music_download_failed)
            }
          }
        }
      }
    }
  }

  /**
   * 刷新播放状态
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onPlayerStateChangeEvent(event: PlayStateChangedEvent) {
    // Any row's play state may have changed, so every row is rebound. That rebinding reaches
    // refreshPlayState through onBindViewHolder before stateCallback runs.
    notifyDataSetChanged()
    stateCallback?.invoke()
  }


  /**
   * 设置单曲的播放动画颜色
   */
  fun LottieAnimationView.setPlayStateColor(@ColorInt themeColor: Int) {
    // Deferred with post so the callback is added on a later pass of the view's message queue.
    // KeyPath "**" matches every layer, so every colour in the animation takes themeColor.
    post {
      val colorFilter = SimpleColorFilter(themeColor)
      val keyPath = KeyPath("**")
      val callback = LottieValueCallback<ColorFilter>(colorFilter)
      this.addValueCallback(keyPath, LottieProperty.COLOR_FILTER, callback)
    }
  }

  /**
   * 判断是不是在全部的TAB
   */
  fun isInSearchTabAll(): Boolean {
    // Returns false when the fragment is not a SearchTabAllFragment2, so download failures
    // elsewhere stay silent.
    return (fragment as? SearchTabAllFragment2)?.isShowing() ?: false
  }
}
