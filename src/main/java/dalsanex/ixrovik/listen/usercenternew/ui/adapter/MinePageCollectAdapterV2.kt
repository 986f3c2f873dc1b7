/*
 * Shows the user's favorites as a horizontal list, with binding, cover loading, exposure reporting
 * and click routing in one adapter. Two special entries are recognized by comparing the item name
 * with localized strings (the collect-listen folder and the music collection); each gets a fixed
 * cover, its own exposure element and a DownloadReportUtils opener. All other items are media:
 * entityType 63 opens a short video, and the rest either start playback or resume the player that
 * is already playing them. Exposure binds a trace id generated from traceContext, and the click
 * path reads that id back from the same item view.
 */
package dalsanex.ixrovik.listen.usercenternew.ui.adapter

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.analytic.tme.trace.StableTraceIdManager
import dalsanex.ixrovik.basedata.report.DtReportInfo
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.BitmapBlurUtils
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.GlideLoader
import dalsanex.ixrovik.baseutil.utils.GlideUtils
import dalsanex.ixrovik.baseutil.utils.ImageLoader
import dalsanex.ixrovik.baseutil.utils.StringUtil
import dalsanex.ixrovik.commonlib.HorizontalBaseRecyclerAdapter
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.usercenter.data.SyncFavoriteBook
import dalsanex.ixrovik.listen.usercenter.ui.viewholder.UserCenterRecentListenViewHolderV2
import dalsanex.ixrovik.listen.usercenternew.utils.DownloadReportUtils
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.shortvideo2.utils.PlayerManager
import logging.LogConfig
import logging.LogFactory
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import exposure.ExposureReporter
import media.MediaPlayerManager
import media.StatisticsManager
import router.RouterFacade
import trace.TraceContext
import ordertrace.OrderTraceUtil

class MinePageCollectAdapterV2 : HorizontalBaseRecyclerAdapter<SyncFavoriteBook>() {

    /**
     * Null until setTraceContext is called; whatever value is present at bind time is passed to
     * StableTraceIdManager when the trace id is generated.
     */
    private var traceContext: TraceContext? = null

    companion object {
        /**
         * Lives in the companion, so it receives the adapter explicitly in order to reach its
         * private getTraceId and playMedia.
         */
        private fun onCollectItemClick(
            collectInfo: SyncFavoriteBook,
            viewHolder: UserCenterRecentListenViewHolderV2,
            adapterV2: MinePageCollectAdapterV2,
            view: View
        ) {
            EventCollector.getInstance().onViewClickedBefore(view)
            if (collectInfo.name == AppContextHolder.getContext().getString(R.string.my_collect_listen)) {
                DownloadReportUtils.openCollectListen()
            } else if (collectInfo.name == AppContextHolder.getContext().getString(R.string.music_audio_collection_name)) {
                DownloadReportUtils.openMusicCollection()
            } else {
                // Reads the report info bound to this itemView by reportCollectExposure, so the
                // trace id recorded for the click is the one generated at exposure.
                val exposureInfo = ExposureReporter.getReportInfoProvider().getReportInfo(viewHolder.itemView)
                val traceId = adapterV2.getTraceId(exposureInfo)
                // Only entityType 3 maps to 84; every other type, including 63, maps to 85.
                val publishType = if (collectInfo.entityType == 3) { 84 } else { 85 }
                OrderTraceUtil.saveClickTrace(
                    exposureInfo.contentId,
                    collectInfo.id.toString(),
                    "",
                    traceId
                )
                OrderTraceUtil.saveClickResourceId(collectInfo.id)
                LogFactory.getLogger(LogConfig)
                    .d("LrLog_Play_Trace", "新版我的->收藏->播放页:name=${collectInfo.name},bookId=${collectInfo.id},publishType=$publishType")
                val mediaPlayer = MediaPlayerManager.getInstance().getPlayerController()
                val resourceChapterItem = mediaPlayer?.getCurrentMusicItem()?.data as? ResourceChapterItem
                // The play report is sent before the branch below, so it also fires for
                // short-video items.
                StatisticsManager.getInstance().reportPlay("3", collectInfo.id.toString(), publishType.toString())
                if (collectInfo.entityType == 63) { // 跳转到短剧
                    PlayerManager.jumpToShortVideo(collectInfo.id, null, false, "mine", null, null, null, null)
                } else {
                    // Starts new playback unless the current chapter belongs to this resource with
                    // the same type. For example, collected id 100 with publishType 84 against a
                    // playing chapter whose parentId is 100 and parentType is 84 takes the resume
                    // branch instead; a null current item always starts new playback.
                    if (resourceChapterItem == null || collectInfo.id != resourceChapterItem.parentId || publishType != resourceChapterItem.parentType) {
                        adapterV2.playMedia(collectInfo.id, publishType, collectInfo.chapterId, collectInfo.chapterIndex)
                    } else {
                        // 点击的是正在播放的资源，未播放时恢复播放后进入播放页
                        if (MediaPlayerManager.getInstance().getPlayerController()?.isPlaying() != true) {
                            MediaPlayerManager.getInstance().getPlayerController()?.play(1)
                        }
                        RouterFacade.getInstance().build("/listen/media_player").withBoolean("auto_play", true).navigation()
                    }
                }
            }
            EventCollector.getInstance().onViewClicked(view)
        }

        private fun applyRoundedCover(
            viewHolder: UserCenterRecentListenViewHolderV2,
            imageOptions: RequestOptions,
            resource: Bitmap?
        ) {
            // A blurred copy of the downloaded bitmap is used as the cover. When no bitmap
            // arrived, the default video cover is loaded with the same rounded options.
            val bitmapDrawable = resource?.let { BitmapBlurUtils.blur(it, 90, 90, 25, 2) }

            if (bitmapDrawable != null) {
                Glide.with(viewHolder.cover.context).asBitmap().load(bitmapDrawable)
                    .apply(imageOptions)
                    .into(viewHolder.cover)
            } else {
                Glide.with(viewHolder.cover.context).asBitmap()
                    .load(R.drawable.pic_default_video_cover)
                    .apply(imageOptions)
                    .into(viewHolder.cover)
            }
        }
    }

    /**
     * 从上报信息中读取traceId
     */
    private fun getTraceId(exposureInfo: DtReportInfo): String {
        // Yields an empty string when params is null, the key is missing or the value is not a
        // String.
        return exposureInfo.params?.get("lr_trace_id") as? String ?: ""
    }

    /**
     * 播放资源
     */
    private fun playMedia(id: Long, publishType: Int, cId: Long?, chapterIndex: Int?) {
        // 有听书音频点击时，进入听书详情播放页，根据存储的集数信息定位
        var sectionOrder = cId ?: 0L
        // For types 0 and 84 the section is the chapter index; for any other type it is the
        // chapter id. For example, 84 with chapterIndex 12 gives 12, and 85 with cId 5001 gives
        // 5001; a null for whichever value is picked gives 0.
        if (publishType == 0 || publishType == 84) {
            sectionOrder = chapterIndex?.toLong()?: 0
        }
        RouterFacade.getInstance().build("/listen/media_player").withLong("id", id)
            .withInt("publish_type", publishType)
            .withLong("section", sectionOrder).withBoolean("auto_play", true).navigation()
    }

    /**
     * 上报收藏项的曝光
     */
    private fun reportCollectExposure(view: View, collectInfo: SyncFavoriteBook, position: Int) {
        // Each of the three branches binds a different element id: a folder, the music collection,
        // or an audio resource.
        if (collectInfo.name == AppContextHolder.getContext().getString(R.string.my_collect_listen)) {
            val impParams = mutableMapOf<String, Any>()
            impParams["lr_src_title"] = "收藏"
            ExposureReporter.getElementReporter().bindElementParams(
                view,
                "collection_folder",
                impParams.hashCode(),
                impParams
            )
        } else if (collectInfo.name == AppContextHolder.getContext().getString(R.string.music_audio_collection_name)) {
            val impParams = mutableMapOf<String, Any>()
            impParams["lr_media_type"] = 6
            impParams["lr_media_name"] = AppContextHolder.getContext().getString(R.string.music_audio_collection_name)
            impParams["lr_src_title"] = "收藏"
            ExposureReporter.getElementReporter().bindElementParams(
                view,
                "resource_detail",
                impParams.hashCode(),
                impParams
            )
        } else {
            val impParams = mutableMapOf<String, Any>()
            impParams["lr_media_id"] = collectInfo.id
            // Maps entityType 63 to 63 and 3 to 0; everything else reports 1. The trace id key
            // below repeats this mapping, followed by the id and the position. For example,
            // entityType 3, id 1234 and position 2 give "0_1234_2".
            impParams["lr_media_type"] = when (collectInfo.entityType) {
                63 -> 63
                3 -> 0
                else -> 1
            }
            impParams["lr_media_name"] = collectInfo.name
            // 生成请求ID
            impParams["lr_trace_id"] =
                StableTraceIdManager.generateTraceId(traceContext, "${if (collectInfo.entityType == 63) 63 else if (collectInfo.entityType == 3) 0 else 1}_${collectInfo.id}_$position")
            impParams["lr_src_title"] = "收藏"
            ExposureReporter.getElementReporter().bindElementParams(
                view,
                "audio_resource",
                impParams.hashCode(),
                impParams
            )
        }
    }

    /**
     * 加载封面图片
     */
    private fun loadCover(
        collectInfo: SyncFavoriteBook,
        viewHolder: UserCenterRecentListenViewHolderV2
    ) {
        // Tagging the cover with this item lets the async callback below drop a bitmap that
        // arrives after the view has been rebound to another item.
        viewHolder.cover.tag = collectInfo
        if (collectInfo.name == AppContextHolder.getContext().getString(R.string.my_collect_listen)) {
            ImageLoader.setImageResource(viewHolder.cover, R.drawable.mine_love_book_v2)
        } else if (collectInfo.name == AppContextHolder.getContext().getString(R.string.music_audio_collection_name)) {
            if (StringUtil.isNotEmpty(collectInfo.cover)) {
                ImageLoader.loadImage(viewHolder.cover, collectInfo.cover)
            } else {
                ImageLoader.setImageResource(viewHolder.cover, R.drawable.cover_music_radio_recent2)
            }
        } else if (collectInfo.entityType == 63) {
            val imageOptions = GlideLoader.createRoundedOptions(
                viewHolder.itemView.resources.getDimensionPixelSize(R.dimen.dimen_4)
            )
            // The identity check compares against the tag set above, so only a bitmap for the item
            // still bound to this cover gets applied.
            GlideUtils.loadBitmapIfAlive(viewHolder.cover.context, collectInfo.cover){ resource ->
                if (viewHolder.cover.tag === collectInfo) applyRoundedCover(viewHolder, imageOptions, resource)
            }
        } else {
            ImageLoader.loadImage(
                viewHolder.cover,
                collectInfo.cover,
                "_326x326"
            )
        }
    }

    /**
     * 设置列表项的边距
     */
    private fun applyItemPadding(position: Int, viewHolder: UserCenterRecentListenViewHolderV2) {
        // A 15dp margin is added only to the last item, and only when the list has four or fewer
        // entries. For example, size 3 at position 2 gets it, while size 5 at position 4 gets
        // zero. The else branch resets recycled views to zero.
        if (position == mDataList.size - 1 && mDataList.size <= 4) {
            DensityUtil.setMargins(
                viewHolder.itemView,
                0,
                0,
                DensityUtil.dp2px(viewHolder.itemView.context, 15.0),
                0
            )
        } else {
            DensityUtil.setMargins(viewHolder.itemView, 0, 0, 0, 0)
        }
    }

    fun setTraceContext(traceContext: TraceContext?) {
        this.traceContext = traceContext
    }

    override fun onBindContentViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as UserCenterRecentListenViewHolderV2
        // The entityType 63 branch below also switches the placeholder to the video variant; other
        // types show the top-right tag only when state is 2.
        val collectInfo = getByPosition(position)

        // 设置标题、副标题和右上角标签
        viewHolder.name.text = collectInfo.name
        viewHolder.desc.text = collectInfo.lastFolderName
        if(collectInfo.entityType == 63) {
            viewHolder.topRightTag.isVisible = false
            viewHolder.videoTag.isVisible = true
            viewHolder.cover.placeholderImage = R.drawable.pic_default_video_cover_square
        } else {
            viewHolder.topRightTag.isVisible = collectInfo.state == 2
            viewHolder.videoTag.isVisible = false
            viewHolder.cover.placeholderImage = R.drawable.pic_default_cover_square
        }

        // 加载封面图片
        loadCover(collectInfo, viewHolder)

        // 设置Item边距
        applyItemPadding(position, viewHolder)

        // 设置点击事件
        viewHolder.itemView.setOnClickListener { v ->
            onCollectItemClick(collectInfo, viewHolder, this, v)
        }

        // 上报曝光
        reportCollectExposure(viewHolder.itemView, collectInfo, position)
    }

    override fun onCreateContentViewHolder(
        parent: ViewGroup?,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return UserCenterRecentListenViewHolderV2.create(LayoutInflater.from(parent?.context), parent)
    }
}
