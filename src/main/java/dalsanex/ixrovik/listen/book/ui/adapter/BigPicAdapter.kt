/*
 * Binds CommonModuleEntityInfo cards into BigPicViewHolder rows. Each row gets a title, tag,
 * description, big cover, a background tinted from the cover color and a play-state icon.
 * setDataList replaces the adapter's own list and rebinds everything, and each bind attaches
 * exposure params for both the card and its play button. Tapping the card opens the resource.
 * Tapping the icon uses the global PlayerController to toggle, resume and open, or start playback.
 * isCurrentlyPlaying is shared by icon drawing and the click path, so both agree on which card is
 * the playing one.
 */
package dalsanex.ixrovik.listen.book.ui.adapter

import android.content.res.ColorStateList
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import dalsanex.ixrovik.analytic.tme.constants.lr.element.MediaType
import dalsanex.ixrovik.analytic.tme.trace.StableTraceIdManager
import dalsanex.ixrovik.baseutil.utils.MagicColorLoader
import dalsanex.ixrovik.baseutil.utils.defaultScope
import dalsanex.ixrovik.baseutil.utils.launchCoroutine
import dalsanex.ixrovik.baseutil.utils.loadImage
import dalsanex.ixrovik.listen.book.data.CommonModuleEntityInfo
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.book.ui.viewholder.BigPicViewHolder
import dalsanex.ixrovik.mediaplayer.core.PlayerController
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.widget.round.RoundConstrainLayout
import dalsanex.ixrovik.widget.round.RoundFrameLayout

import jump.JumpBuilder
import jump.JumpUtil

import com.tencent.qqlive.module.videoreport.collect.EventCollector

import report.ExposureReporter


import player.PlayerManager

import tracing.TraceContext

import trace.OrderTraceUtil
import trace.PlayClickReporter

import number.NumberParser

import font.FontHelper

import router.RouterFacade

import threading.ThreadHelper

import dalsanex.ixrovik.listen.hippy.HippyHelper

class BigPicAdapter : RecyclerView.Adapter<BigPicViewHolder>() {

    /**
     * Owned by the adapter. setDataList clears and refills it, so the caller's list object is
     * never held directly.
     */
    private val dataList = mutableListOf<CommonModuleEntityInfo>()
    private var moduleId: Long = 0

    var sourceTag: String? = null
    var sourceName: String? = null
    var sourcePage: String? = null
    var pageIndex: Int = 0
    /**
     * Passed with each card's key to StableTraceIdManager when building the lr_trace_id for
     * exposure.
     */
    var traceContext: TraceContext? = null

    fun setModuleId(moduleId: Long) {
        this.moduleId = moduleId
    }

    /**
     * A null argument leaves the list empty. notifyDataSetChanged is called in every case, so all
     * visible rows rebind.
     */
    fun setDataList(dataList: List<CommonModuleEntityInfo>?) {
        this.dataList.clear()
        dataList?.let { this.dataList.addAll(it) }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = dataList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BigPicViewHolder {
        return BigPicViewHolder.create(parent)
    }

    override fun onBindViewHolder(holder: BigPicViewHolder, position: Int) {
        val info = dataList[position]
        FontHelper.applyFont(holder.title.context, holder.title)
        holder.title.text = info.name
        holder.tag.text = info.configTag
        // A non-empty short recommendation reason wins. Otherwise desc is shown as is, even when
        // it is null.
        holder.desc.text = info.shortRecReason.takeIf { !it.isNullOrEmpty() }
            ?: info.desc
        // Setting Uri.EMPTY clears a cover left on a recycled holder when this card has no big
        // cover URL.
        if (info.configBigCover.isNullOrEmpty()) {
            holder.cover.setImageURI(Uri.EMPTY)
        } else {
            holder.cover.loadImage(info.configBigCover)
        }
        // Runs on every bind, so a recycled row is recolored from this card's cover, or reset to
        // the defaults in applyBgColor.
        loadCoverColor(info, holder.rootLayout, holder.bottomBg)
        updatePlayStateIcon(holder.playStateIcon, info)
        // Listeners are reattached on each bind so they capture this position's info, not the info
        // of the row the holder last showed.
        holder.itemView.setOnClickListener { 
            handleItemClick(this, info, it)
        }
        bindPlayClick(holder.playStateIcon, info)
        reportExposure(holder, info, position)
        // Called last, after the views and listeners are set for this position.
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position))
    }

    /**
     * Attaches two sets of element params that share one trace id: audio_resource on the whole
     * card and play_button on the icon. The icon's lr_pt is the mapped publish type from
     * toPublishType, while the card's lr_pt is the raw type. lr_module_order is 1-based, so
     * position 0 reports "1".
     */
    private fun reportExposure(holder: BigPicViewHolder, info: CommonModuleEntityInfo, position: Int) {
        // The key is mediaType_id_position, so id 42 at position 3 gives a key ending in _42_3.
        val traceId = StableTraceIdManager.obtainTraceId(
            traceContext,
            "${MediaType.mediaTypeOf(info.type)}_${info.id}_$position"
        )
        val manager = ExposureReporter.elementReporter()
        manager.reportElement(holder.itemView, "audio_resource", info.hashCode(), mapOf(
            "lr_module_id" to "7",
            "lr_module_name" to "卡片区域",
            "lr_source_type" to info.sourceType,
            "lr_module_order" to position.plus(1).toString(),
            "lr_media_id" to info.id.toString(),
            "lr_media_type" to MediaType.mediaTypeOf(info.type),
            "lr_media_name" to info.name,
            "lr_trace_id" to traceId,
            "lr_src_type" to info.moduleSrcType.toString(),
            "lr_pt" to info.type.toString()
        ))

        // 按钮曝光
        ExposureReporter.elementReporter().reportElement(holder.playStateIcon, "play_button", info.hashCode(), mapOf(
            "lr_module_id" to "7",
            "lr_module_name" to "卡片区域",
            "lr_source_type" to info.sourceType,
            "lr_module_order" to position.plus(1).toString(),
            "lr_media_id" to info.id.toString(),
            "lr_media_type" to MediaType.mediaTypeOf(info.type),
            "lr_media_name" to info.name,
            "lr_trace_id" to traceId,
            "lr_src_type" to info.moduleSrcType.toString(),
            "lr_pt" to info.type.toPublishType().toString(),
            "lr_source_type" to info.sourceType
        ))
    }

    /**
     * Maps a raw type to the play button's lr_pt: 0 becomes 84, and any other value becomes 85.
     */
    private fun Int.toPublishType(): Int {
        return when (this) {
            0 -> 84
            else -> 85
        }
    }

    private fun loadCoverColor(info: CommonModuleEntityInfo,
                               rootLayout: RoundConstrainLayout,
                               bottomBg: RoundFrameLayout) {
        // The color comes from the same big cover URL that the image was loaded from. A null color
        // makes applyBgColor fall back to the defaults.
        MagicColorLoader.loadColor(info.configBigCover) { color ->
            applyBgColor(rootLayout, bottomBg, color)
        }
    }

    /**
     * 更新控制播放图标的显示
     *
     * [info]详细信息
     */
    private fun updatePlayStateIcon(
        icon: ImageView, info: CommonModuleEntityInfo
    ) {
        // The icon is shown only when type or pt is one of 0, 2, 84, 85, 175 or 176. For example,
        // type 5 with pt 85 still shows it.
        val hasValidUrl = info.type.isPlayableType() || info.pt.isPlayableType()
        if (!hasValidUrl) {
            icon.isVisible = false
            return
        }

        icon.isVisible = true
        // With no controller, or when another item is current, control falls through to the pause
        // drawable at the end.
        PlayerManager.getInstance().getPlayerController()?.let { controller ->
            if (isCurrentlyPlaying(info, controller)) {
                if (controller.isPlaying) {
                    // 音频正在播放， 要显示为播放状态
                    icon.setImageResource(R.drawable.icon_novel_big_pic_state_playing)
                } else {
                    // 正在加载中或者暂停中，点击就可以播放
                    icon.setImageResource(R.drawable.icon_novel_big_pic_state_pause)
                }
                // Returning here keeps the final default from overwriting the drawable chosen for
                // the current item.
                return
            }
        }

        icon.setImageResource(R.drawable.icon_novel_big_pic_state_pause)
    }

    /**
     * Decides whether this card is the player's current item by comparing the id and type against
     * the current ResourceChapterItem's parentId and parentType. Both updatePlayStateIcon and
     * handlePlayClick depend on it.
     */
    private fun isCurrentlyPlaying(info: CommonModuleEntityInfo, controller: PlayerController): Boolean {
        val currentItem = controller.getCurrentMusicItem()
        // Any current item whose data is not a ResourceChapterItem, or no current item at all,
        // counts as not playing.
        val chapterItem = currentItem?.data as? ResourceChapterItem ?: return false

        // 从info中提取id和type
        var id = info.id
        var type = info.type

        // 处理URL中的ID（如果有）
        if (!info.url.isNullOrEmpty()) {
            // The id is taken from the part of url before the first underscore. For "123_x" the id
            // becomes 123, and if that part does not parse, info.id is kept. The type then becomes
            // 0 for pt 0, 84 or 176, and 2 otherwise.
            val urlId = NumberParser.parseLong(info.url.split("_").getOrNull(0), id)
            id = urlId
            type = if (info.pt.isAudioPublishType()) 0 else 2
        }

        // 比较ID和type
        return chapterItem.parentId == id && chapterItem.parentType == type
    }

    private fun Int.isAudioPublishType() = this == 0 ||
            this == 84 ||
            this == 176

    /**
     * A value is playable when it is a media type (0, 2) or a publish type (84, 85, 175, 176).
     */
    private fun Int.isPlayableType() = isMediaType() || isPublishType()

    private fun Int.isPublishType() = this == 84 || this == 176 || this == 85 || this == 175

    private fun Int.isMediaType() = this == 0 || this == 2

    private fun bindPlayClick(icon: ImageView, info: CommonModuleEntityInfo) {
        icon.setOnClickListener {
            handlePlayClick(icon, info, this@BigPicAdapter, it)
        }
    }

    /**
     * 启动播放，只支持音乐或者专辑类资源启动播放，已经在播放的不会走这里。
     *
     * [item]item
     */
    private fun startPlay(item: CommonModuleEntityInfo) {
        // Media types 0 and 2 are played through HippyHelper on the default scope, and the player
        // screen opens on the main thread once the callback fires. Publish types open the resource
        // page instead. Any other combination does nothing.
        if (item.type.isMediaType()) {
            launchCoroutine(defaultScope()) {
                HippyHelper.playResource(item.id, item.type, 0) { _, _ ->
                    ThreadHelper.runOnMain { openPlayer(item) }
                }
            }
        } else if (item.pt.isPublishType()) {
            openResource(item)
        }
    }

    /**
     * 打开播放器界面
     */
    private fun openPlayer(item: CommonModuleEntityInfo) {
        // item is not read here. The route opens the shared player screen for whatever is playing.
        RouterFacade.getInstance().build("/listen/media_player").navigation()
    }
    /**
     * 打开资源
     */
    private fun openResource(resource: CommonModuleEntityInfo) {
        val moduleAction = resource.url
        // A non-empty url is sent together with pt as a bookstore deep link. Without a url, the
        // jump is built from type and id.
        if (!moduleAction.isNullOrEmpty()) {
            val url =
                "lazyaudio://bookstore?publishType=" + resource.pt + "&publishValue=" + resource.url
            JumpUtil.openUrl(url)
        } else {
            JumpBuilder.getInstance().build(resource.type).withLong("id", resource.id).navigation()
        }
    }
    
    companion object {

        @JvmStatic
        private fun handleItemClick(
            adapter: BigPicAdapter,
            info: CommonModuleEntityInfo,
            view: View
        ) {
            // The before and after calls bracket the navigation, so the collector sees the click
            // around it.
            EventCollector.getInstance().onViewClickedBefore(view)
            adapter.openResource(info)
            EventCollector.getInstance().onViewClicked(view)
        }

        @JvmStatic
        private fun handlePlayClick(
            icon: ImageView,
            info: CommonModuleEntityInfo,
            adapter: BigPicAdapter,
            view: View
        ) {
            EventCollector.getInstance().onViewClickedBefore(view)
            // The report info is looked up from the icon view, which carries the play_button
            // params set in reportExposure.
            val info1 = ExposureReporter.infoFinder().findReportInfo(icon)
            val reportInfo = OrderTraceUtil.getTraceId(info1)
            PlayClickReporter.reportPlayClick(
                info1.contentId, info.id.toString(), info.recTraceId, reportInfo
            )
            // The click is reported and marked before any player action, so it is recorded even
            // when nothing ends up playing.
            PlayClickReporter.markPlayClicked(info.id)

            // 音频相关处理逻辑
            PlayerManager.getInstance().getPlayerController()?.let { controller ->
                if (adapter.isCurrentlyPlaying(info, controller)) {
                    if (controller.isPlaying) {
                        controller.togglePlay()
                    } else if (controller.isPaused()) {
                        controller.togglePlay()
                        adapter.openPlayer(info)
                    } else {
                        adapter.startPlay(info)
                    }
                } else {
                    adapter.startPlay(info)
                }
            } ?: adapter.startPlay(info)
            EventCollector.getInstance().onViewClicked(view)
        }

        @JvmStatic
        private fun applyBgColor(
            parentLayout: RoundConstrainLayout, bottomBgView: RoundFrameLayout, color: Int?,
        ) {
            // A non-null color tints the parent and the bottom view. Otherwise the immediately
            // invoked lambda applies the 9a9a9a grey to the parent and a transparent color to the
            // bottom view.
            color?.let { magicColor ->
                parentLayout.changeBgColor(magicColor)
                bottomBgView.setBgColor(ColorStateList.valueOf(magicColor))
            } ?: {
                val defaultBgColor = ResourcesCompat.getColor(
                    parentLayout.context.resources, R.color.color_9a9a9a, null
                )
                parentLayout.changeBgColor(defaultBgColor)
                bottomBgView.setBgColor(
                    ColorStateList.valueOf(
                        ResourcesCompat.getColor(
                            bottomBgView.context.resources, R.color.transparent, null
                        )
                    )
                )
            }()
        }

    }

}
