/*
 * Shows a recommendation module as a RecyclerView list of three card kinds: book or album cards,
 * video collection cards and text cards with a play button. The raw item type picks the holder: 80
 * gives a video holder, 81 a text card holder, and any other value a book or album holder. Each
 * full bind goes through a flip entry point. If the item's needFlipAnim flag is set, the flag is
 * cleared and a two-step Y-axis rotation runs: views are reset as the card turns away and the data
 * is bound as it turns back. Otherwise the data is bound directly. Binding fills the views, sets
 * click routing, colours the bottom background from the cover and registers exposure data, with
 * extraParams merged in. Video players are stopped and reset when their holders detach or are
 * recycled, pending top-hot border timers are cancelled, and refreshPlayState keeps text card play
 * icons in step with the media player.
 */
package dalsanex.ixrovik.listen.book.ui.adapter

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.graphics.Color
import android.net.Uri
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator

import androidx.recyclerview.widget.RecyclerView

import dalsanex.ixrovik.analytic.tme.trace.StableTraceIdManager
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.ChildModeUtils
import dalsanex.ixrovik.baseutil.utils.CountFormatUtil
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.ImageLoader
import dalsanex.ixrovik.baseutil.utils.MagicColorLoader
import dalsanex.ixrovik.baseutil.utils.NetworkUtil
import dalsanex.ixrovik.baseutil.utils.StringUtil
import dalsanex.ixrovik.commonlib.baseui.presenter.BaseSimpleRecyclerAdapter
import dalsanex.ixrovik.listen.book.data.BookAlbumEntityInfo
import dalsanex.ixrovik.listen.book.data.PageEntityItemInfo
import dalsanex.ixrovik.listen.book.data.TextCardInfo
import dalsanex.ixrovik.listen.book.data.VideoCollectionManga
import dalsanex.ixrovik.listen.book.ui.viewholder.PageRecommendModuleTextCardViewHolder
import dalsanex.ixrovik.listen.book.ui.viewholder.PageRecommendModuleVideoViewHolder
import dalsanex.ixrovik.listen.book.ui.viewholder.PageRecommendModuleViewHolder
import dalsanex.ixrovik.listen.book.ui.widget.GradientBorderDrawable
import dalsanex.ixrovik.listen.book.ui.widget.TopHotBorderDrawable
import dalsanex.ixrovik.listen.book.utils.AdvantageTagUtils
import dalsanex.ixrovik.listen.book.utils.AttributeTagUtils
import dalsanex.ixrovik.listen.book.utils.LayoutUtils
import dalsanex.ixrovik.listen.common.widget.NewRightMultiTagsView
import dalsanex.ixrovik.listen.mediaplayer.PlayingChapterHolder
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.shortvideo2.utils.PlayerManager
import dalsanex.ixrovik.widget.round.RoundConstrainLayout

import com.tencent.qqlive.module.videoreport.collect.EventCollector

import action.ActionRouter

import report.ExposureReporter

import java.util.UUID

import player.MediaPlayerManager

import route.RouterFacade

import trace.TraceContext

/**
 * Holds no item list of its own: items are read from the base class's mDataList and data. This
 * class chooses holders, binds them, runs the flip animations and reports exposure.
 */
class PageRecommendModuleAdapter : BaseSimpleRecyclerAdapter<PageEntityItemInfo>(false) {

    /**
     * Passed to StableTraceIdManager when building lr_trace_id for book/album and video exposure.
     * It may stay null. Text cards do not use it, because they get a random UUID instead.
     */
    var traceConfig: TraceContext? = null
    /**
     * Non-null only between onAttachedToRecyclerView and onDetachedFromRecyclerView. The
     * child-detach listener needs it to turn a detached View back into its ViewHolder.
     */
    private var attachedRecyclerView: RecyclerView? = null
    /**
     * Added last to every exposure map. Because a later put on the same key replaces the earlier
     * value, an entry here overrides a built-in field of the same name.
     */
    private val extraParams: MutableMap<String, Any> = mutableMapOf()
    /**
     * 9dp converted to pixels once, from the application context, when the adapter is constructed.
     * Only calcCoverWidth uses it, as the gap between and around the three columns.
     */
    private val itemSpacing = DensityUtil.dip2px(AppContextHolder.getContext(), 9.0)

    /**
     * A null argument keeps the current params. A non-null map replaces all of them, because of
     * clear followed by putAll, so passing an empty map removes every extra field from later
     * exposure reports.
     */
    fun setExtraParams(params: Map<String, Any>?) {
        if (params != null) {
            extraParams.clear()
            extraParams.putAll(params)
        }
    }

    // ==================== 翻转动画 ====================

    private val cameraDistance: Float = AppContextHolder.getContext().resources.displayMetrics.density * 8000

    // ==================== 生命周期 ====================

    private val childAttachListener = object : RecyclerView.OnChildAttachStateChangeListener {
        override fun onChildViewAttachedToWindow(view: View) {}

        // Fires for every child leaving the window. Only video holders react: the player is
        // stopped first and then reset, the same two steps onViewDetachedFromWindow and
        // onViewRecycled use.
        override fun onChildViewDetachedFromWindow(view: View) {
            // Returns early once the adapter has been detached, because the listener cannot
            // resolve a holder without the RecyclerView.
            val rv = attachedRecyclerView ?: return
            val holder = rv.getChildViewHolder(view)
            if (holder is PageRecommendModuleVideoViewHolder) {
                holder.onHostStop()
                holder.resetPlayer()
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Stores the reference before adding the listener, so the listener can always resolve
        // holders once it starts receiving callbacks.
        attachedRecyclerView = recyclerView
        recyclerView.addOnChildAttachStateChangeListener(childAttachListener)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Unregisters before clearing the reference and calls super last, which reverses the order
        // used on attach.
        recyclerView.removeOnChildAttachStateChangeListener(childAttachListener)
        attachedRecyclerView = null
        super.onDetachedFromRecyclerView(recyclerView)
    }

    // ==================== ViewType ====================

    override fun getContentItemViewType(position: Int): Int {
        val item = mDataList[position]
        // All three branches return item.type unchanged, so the view type is always the raw type.
        // This same value also selects the holder class in onCreateContentViewHolder.
        return when {
            item.type == VIEW_TYPE_VIDEO -> VIEW_TYPE_VIDEO
            item.type == VIEW_TYPE_TEXT_CARD -> VIEW_TYPE_TEXT_CARD
            else -> item.type
        }
    }

    override fun onCreateContentViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Only 80 and 81 get dedicated holders. Every other type, including unexpected ones, is
        // inflated as a book or album card.
        return when (viewType) {
            VIEW_TYPE_VIDEO -> PageRecommendModuleVideoViewHolder.create(parent)
            VIEW_TYPE_TEXT_CARD -> PageRecommendModuleTextCardViewHolder.create(parent)
            else -> PageRecommendModuleViewHolder.create(parent)
        }
    }

    // ==================== 数据绑定 ====================

    override fun onBindContentViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A null item, or a missing nested payload in the branches below, returns without binding,
        // so the holder keeps whatever content it showed before.
        val item = mDataList[position] ?: return
        when (getContentItemViewType(position)) {
            VIEW_TYPE_VIDEO -> {
                val info = item.videoCollectionManga ?: return
                // The cast depends on onCreateContentViewHolder having built this holder from the
                // same view type, which comes from getContentItemViewType in both places.
                bindVideoWithFlip(position, info, holder as PageRecommendModuleVideoViewHolder)
            }
            VIEW_TYPE_TEXT_CARD -> {
                val info = item.textCard ?: return
                bindTextCardWithFlip(position, info, holder as PageRecommendModuleTextCardViewHolder)
            }
            else -> {
                val info = item.bookAlbum ?: return
                bindBookAlbumWithFlip(position, info, holder as PageRecommendModuleViewHolder)
            }
        }
    }

    /**
     * Non-empty payloads get special handling only for text cards that carry the play-state
     * payload. For payloads ["play_state_change"] only the play icon is refreshed. For
     * ["play_state_change", X] the icon is refreshed and then the base class binds too. Every
     * other case goes to the base class.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // The check uses equality, so it matches the constant string that refreshPlayState
            // sends with notifyItemChanged.
            val hasPlayStatePayload = payloads.contains(PAYLOAD_PLAY_STATE_CHANGE)
            // 仅含播放状态变化时，只刷新播放图标
            val onlyPlayStatePayload = hasPlayStatePayload &&
                    payloads.all { it == PAYLOAD_PLAY_STATE_CHANGE }
            // Checks the view type as well because the play-state payload is only meaningful for
            // text cards. A video or book card with the same payload falls through to the base
            // class.
            val handledByPayload = hasPlayStatePayload &&
                    getContentItemViewType(position) == VIEW_TYPE_TEXT_CARD
            if (handledByPayload) {
                val item = mDataList.getOrNull(position)
                val textCard = item?.textCard
                if (textCard != null) {
                    (holder as? PageRecommendModuleTextCardViewHolder)
                        ?.updatePlayIcon(isPlayingCard(textCard))
                    // Other payloads arrived together with the play-state one, so the rest of the
                    // bind still has to run.
                    if (!onlyPlayStatePayload) {
                        super.onBindViewHolder(holder, position, payloads)
                    }
                } else {
                    // The item or its text card is gone, so the icon cannot be computed and the
                    // base class handles the payloads.
                    super.onBindViewHolder(holder, position, payloads)
                }
            } else {
                super.onBindViewHolder(holder, position, payloads)
            }
        }
        // Runs after every bind path, including icon-only payload refreshes, so the event
        // collector sees each bind with the item id.
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, payloads, getItemId(position));
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // Text card holders need no cleanup. Video holders release their player, and book/album
        // holders cancel the delayed fade and restore runnables and drop the border drawable
        // before the holder is reused.
        when (holder) {
            is PageRecommendModuleVideoViewHolder -> {
                holder.onHostStop()
                holder.resetPlayer()
            }
            is PageRecommendModuleViewHolder -> {
                resetTopHotBorder(holder)
                clearTopHotBorder(holder)
            }
        }
        super.onViewRecycled(holder)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        // Calls super first, then does the same per-holder cleanup as onViewRecycled, so a card
        // scrolled off-screen stops playback and border timers without waiting to be recycled.
        super.onViewDetachedFromWindow(holder)
        when (holder) {
            is PageRecommendModuleVideoViewHolder -> {
                holder.onHostStop()
                holder.resetPlayer()
            }
            is PageRecommendModuleViewHolder -> {
                resetTopHotBorder(holder)
                clearTopHotBorder(holder)
            }
        }
    }

    // ==================== PART 1: 翻转动画链 ====================

    /**
     * 据书专辑动画入口
     */
    private fun bindBookAlbumWithFlip(
        position: Int,
        info: BookAlbumEntityInfo,
        holder: PageRecommendModuleViewHolder
    ) {
        // The flag is cleared before the animation starts, so any rebind of the same item
        // (scrolling, payloads) binds statically and does not replay the flip.
        if (info.needFlipAnim) {
            info.needFlipAnim = false
            startBookAlbumFlip(position, info, holder)
        } else {
            info.needFlipAnim = false
            bindBookAlbumItem(position, info, holder)
        }
    }

    /**
     * 视频栏目 动画入口
     */
    private fun bindVideoWithFlip(
        position: Int,
        videoInfo: VideoCollectionManga,
        holder: PageRecommendModuleVideoViewHolder
    ) {
        // The same flag handling as the book/album entry point, applied to the video item.
        if (videoInfo.needFlipAnim) {
            videoInfo.needFlipAnim = false
            startVideoFlip(position, videoInfo, holder)
        } else {
            videoInfo.needFlipAnim = false
            bindVideoItem(position, videoInfo, holder)
        }
    }

    /**
     * 文本栏目 动画入口
     */
    private fun bindTextCardWithFlip(
        position: Int,
        info: TextCardInfo,
        holder: PageRecommendModuleTextCardViewHolder
    ) {
        // The same flag handling as the book/album entry point, applied to the text card item.
        if (info.needFlipAnim) {
            info.needFlipAnim = false
            startTextCardFlip(position, info, holder)
        } else {
            info.needFlipAnim = false
            bindTextCardItem(position, info, holder)
        }
    }

    /**
     * 据书专辑动画
     */
    private fun startBookAlbumFlip(
        position: Int,
        info: BookAlbumEntityInfo,
        holder: PageRecommendModuleViewHolder
    ) {
        // A larger camera distance flattens the perspective of the Y rotation so the card does not
        // appear to stretch toward the viewer. For example, at density 3 the distance is 24000.
        holder.itemViews.cameraDistance = cameraDistance
        // Both animators start at once. The in-animator has a 145 ms start delay equal to the out
        // duration, so the card turns 0 to -90 degrees, then 90 to 0 degrees, about 290 ms in all.
        animateBookAlbumOut(holder)
        animateBookAlbumIn(holder, position, info)
    }

    /**
     * 文本栏目 动画
     */
    private fun startTextCardFlip(
        position: Int,
        info: TextCardInfo,
        holder: PageRecommendModuleTextCardViewHolder
    ) {
        holder.itemViews.cameraDistance = cameraDistance
        animateTextCardOut(holder)
        animateTextCardIn(holder, position, info)
    }

    /**
     * 视频栏目 动画
     */
    private fun startVideoFlip(
        position: Int,
        videoInfo: VideoCollectionManga,
        holder: PageRecommendModuleVideoViewHolder
    ) {
        holder.itemViews.cameraDistance = cameraDistance
        // The same out-then-delayed-in pairing as the book/album flip.
        animateVideoOut(holder)
        animateVideoIn(holder, position, videoInfo)
    }

    /**
     * 据书专辑出
     */
    private fun animateBookAlbumOut(holder: PageRecommendModuleViewHolder) {
        // Turns the card edge-on with a linear 145 ms rotation. Its start callback clears the old
        // content while the card turns away.
        ObjectAnimator.ofFloat(holder.itemViews, "rotationY", 0f, -90f).apply {
            interpolator = LinearInterpolator()
            duration = 145L
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    resetBookAlbumViewHolder(holder)
                }
                override fun onAnimationEnd(animation: Animator) {
                    // Puts the rotation back to 0 when the out-turn ends, so a card interrupted
                    // between the two animators does not stay edge-on.
                    holder.itemViews.rotationY = 0f
                }
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }.start()
    }

    /**
     * 据书专辑入
     */
    private fun animateBookAlbumIn(
        holder: PageRecommendModuleViewHolder,
        position: Int,
        info: BookAlbumEntityInfo
    ) {
        // Starts from the opposite edge (90 degrees) and turns back to face front. The new data is
        // bound from this animator's start callback rather than at once.
        ObjectAnimator.ofFloat(holder.itemViews, "rotationY", 90f, 0f).apply {
            interpolator = LinearInterpolator()
            duration = 145L
            startDelay = 145L
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // Binding here instead of in bindBookAlbumWithFlip keeps the reset content on
                    // screen until the turn-back begins.
                    bindBookAlbumItem(position, info, holder)
                }
                override fun onAnimationEnd(animation: Animator) {
                    holder.itemViews.rotationY = 0f
                }
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }.start()
    }

    /**
     * 文本栏目 出
     */
    private fun animateTextCardOut(holder: PageRecommendModuleTextCardViewHolder) {
        // The text card version of the out-turn. It resets the text card views at start.
        ObjectAnimator.ofFloat(holder.itemViews, "rotationY", 0f, -90f).apply {
            interpolator = LinearInterpolator()
            duration = 145L
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    resetTextCardViewHolder(holder)
                }
                override fun onAnimationEnd(animation: Animator) {
                    holder.itemViews.rotationY = 0f
                }
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }.start()
    }

    /**
     * 文本栏目 入
     */
    private fun animateTextCardIn(
        holder: PageRecommendModuleTextCardViewHolder,
        position: Int,
        info: TextCardInfo
    ) {
        // The text card version of the in-turn. It binds the text card from its start callback.
        ObjectAnimator.ofFloat(holder.itemViews, "rotationY", 90f, 0f).apply {
            interpolator = LinearInterpolator()
            duration = 145L
            startDelay = 145L
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    bindTextCardItem(position, info, holder)
                }
                override fun onAnimationEnd(animation: Animator) {
                    holder.itemViews.rotationY = 0f
                }
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }.start()
    }

    /**
     * 视频栏目 出
     */
    private fun animateVideoOut(holder: PageRecommendModuleVideoViewHolder) {
        // The video version of the out-turn. Its start callback releases the player through
        // resetVideoViewHolder.
        ObjectAnimator.ofFloat(holder.itemViews, "rotationY", 0f, -90f).apply {
            interpolator = LinearInterpolator()
            duration = 145L
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    resetVideoViewHolder(holder)
                }
                override fun onAnimationEnd(animation: Animator) {
                    holder.itemViews.rotationY = 0f
                }
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }.start()
    }

    /**
     * 视频栏目 入
     */
    private fun animateVideoIn(
        holder: PageRecommendModuleVideoViewHolder,
        position: Int,
        videoInfo: VideoCollectionManga
    ) {
        // The video version of the in-turn. It binds the video from its start callback.
        ObjectAnimator.ofFloat(holder.itemViews, "rotationY", 90f, 0f).apply {
            interpolator = LinearInterpolator()
            duration = 145L
            startDelay = 145L
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    bindVideoItem(position, videoInfo, holder)
                }
                override fun onAnimationEnd(animation: Animator) {
                    holder.itemViews.rotationY = 0f
                }
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }.start()
    }

    // ==================== PART 2: Reset ====================

    private fun resetBookAlbumViewHolder(holder: PageRecommendModuleViewHolder) {
        // Blanks the cover and title and hides every optional decoration: price, attribute, hot
        // value, top-hot and recommendation views. The bottom background returns to the default
        // colour.
        holder.coverImage.setImageURI(Uri.EMPTY)
        holder.titleText.text = ""
        holder.labelLayout.visibility = View.GONE
        hidePriceTag(holder)
        holder.rightSingleTag.visibility = View.GONE
        holder.multiTags.visibility = View.GONE
        holder.hotValueView.visibility = View.GONE
        holder.topHotValueView.visibility = View.GONE
        holder.topHotTag.visibility = View.GONE
        // Releases the previous top-hot drawable before hiding it, so a flip never shows the old
        // border.
        clearTopHotBorder(holder)
        setDefaultBgColor(holder.bottomBg)
        holder.otherRecommendText.visibility = View.GONE
        holder.labelDecor.visibility = View.GONE
        holder.meRecommendBorder.visibility = View.GONE
        holder.meRecommendBottomBg.visibility = View.GONE
        holder.meRecommendTopDecor.visibility = View.GONE
    }

    /**
     * Resets the holder's player, releases the player view, and shows the cover at full opacity in
     * place of the hidden player.
     */
    private fun resetVideoViewHolder(holder: PageRecommendModuleVideoViewHolder) {
        holder.resetPlayer()
        holder.videoPlayer.release()
        holder.coverImage.visibility = View.VISIBLE
        holder.coverImage.alpha = 1f
        holder.videoPlayer.visibility = View.GONE
        holder.nameText.text = ""
        holder.labelLayout.visibility = View.GONE
        holder.hotValueView.visibility = View.GONE
        setDefaultBgColor(holder.bottomBg)
    }

    /**
     * Hides both play controls. bindTextCardItem shows them again when the new data is bound.
     */
    private fun resetTextCardViewHolder(holder: PageRecommendModuleTextCardViewHolder) {
        holder.coverImage.setImageURI(Uri.EMPTY)
        holder.nameText.text = ""
        holder.playButtonBg.visibility = View.GONE
        holder.playButton.visibility = View.GONE
        holder.hotValueView.visibility = View.GONE
        setDefaultBgColor(holder.bottomBg)
    }

    // ==================== PART 4: 具体绑定 ====================

    // ---- 4.1 据书专辑 ----

    private fun bindBookAlbumItem(
        position: Int,
        info: BookAlbumEntityInfo,
        holder: PageRecommendModuleViewHolder
    ) {
        // The cover is requested with the "_326x326" suffix, the same one bindCoverBackground uses
        // when it resolves the URL for colour sampling.
        ImageLoader.loadDynamicCover(holder.coverImage, info.cover, info.dynamicCover, "_326x326", false)
        val title = info.name
        // A name containing "|" shows only the part before the first bar, so "A|B" displays as
        // "A". A name without a bar is shown unchanged.
        val displayTitle = getFirstNameSegment(title)
        holder.titleText.text = displayTitle
        bindBookAlbumTags(info, holder)
        // The top-hot flag is computed once and shared by the tag, hot value and top-hot bindings
        // so that all three agree.
        val hasWeekRec = AdvantageTagUtils.isTopHot(info)
        // The return value is true only for the two exclusive tag kinds. It tells the cover
        // background and the reason tag to use the locked look.
        val locked = bindTagView(holder, info, hasWeekRec)
        bindHotValue(info, holder, hasWeekRec)
        bindCoverBackground(info, holder, locked)
        bindReasonTag(info, holder, locked)
        bindTopHotTag(info, holder, hasWeekRec)
        // Must run after the tag, reason and top-hot bindings, because it decides from the
        // visibility those steps just set.
        if (ChildModeUtils.isAttributeTagEnabled()) {
            bindAttributeTags(info, holder)
        }
        // The click routes by getEntityReportType: entityType 2 builds route 2 and every other
        // type builds route 0, each with the entity id as "id".
        holder.itemViews.setOnClickListener { v ->
            EventCollector.getInstance().onViewClickedBefore(v)
            val entityReportType = getEntityReportType(info.entityType)
            ActionRouter.getInstance()
                .build(entityReportType)
                .withLong("id", info.entityId)
                .navigation()
            EventCollector.getInstance().onViewClicked(v)
        }
        // Exposure data is bound again on each bind, so it always reflects the current position
        // and extraParams.
        reportBookAlbumExposure(position, info, holder)
    }

    private fun bindBookAlbumTags(
        info: BookAlbumEntityInfo,
        holder: PageRecommendModuleViewHolder
    ) {
        // Posted so that lineCount is read after the new title has been laid out. A title that
        // wraps to two or more lines hides the content tags. Otherwise the tags get the computed
        // cover width as an int.
        holder.titleText.post {
            if (holder.titleText.lineCount < 2) {
                val coverWidthDp = calcCoverWidth()
                LayoutUtils.showContentTags(holder.labelLayout, info.contentTags, coverWidthDp.toInt())
            } else {
                holder.labelLayout.visibility = View.GONE
            }
        }
    }

    /**
     * 绑据图标（VIP/限免/精品/新资源/超级VIP/独家）
     * @return true=锁定模式（超级VIP/独家）
     */
    private fun bindTagView(
        holder: PageRecommendModuleViewHolder,
        info: BookAlbumEntityInfo,
        hasWeekRec: Boolean
    ): Boolean {
        // Only the first tag decides the result. The recommend states, an empty list or a null
        // first tag hide both the price and exclusive views and return false.
        val tags = info.tags
        val isRecommendMode = info.isRecommendByMe || info.isShowRecommendReasonTag
        if (tags.isNullOrEmpty() || isRecommendMode) {
            hidePriceTag(holder)
            hideRecommendTag(holder)
            return false
        }
        val tag = tags[0]
        if (tag == null) {
            hidePriceTag(holder)
            hideRecommendTag(holder)
            return false
        }
        // Exclusive tags win over the week-recommend and recommended-by-others checks below, and
        // they are the only cases that return true.
        if (tag.isExclusiveTag) {
            bindExclusiveTag(holder, true)
            return true
        }
        if (tag.isExclusiveLimitTag) {
            bindExclusiveTag(holder, false)
            return true
        }
        // Top-hot cards and cards recommended by others show no price tag, so their own
        // decorations have room.
        if (hasWeekRec || info.isRecommendByOther) {
            hidePriceTag(holder)
            hideRecommendTag(holder)
            return false
        }
        when {
            tag.isBoutiqueType ->
                bindTagItemView(holder, R.drawable.icon_boutique_tag, tag.name, "#ffffff")
            tag.isVipType ->
                bindTagItemView(holder, R.drawable.icon_vip_tag, tag.name, "#885615")
            tag.isLimitType ->
                bindTagItemView(holder, R.drawable.icon_limit_tag, tag.name, "#ffffff")
            tag.isNewResTag ->
                bindTagItemView(holder, R.drawable.icon_new_res_tag, tag.name, "#ffffff")
            !StringUtil.isEmpty(tag.name) && tag.name.length <= 2 ->
                bindTagItemView(holder, R.drawable.icon_limit_tag, tag.name, "#ffffff")
            else ->
                hidePriceTag(holder)
        }
        return false
    }

    /**
     * Shows the exclusive icon instead of the price tag. The super-VIP variant adds a gradient
     * border overlay, sized in pixels from density (1dp border, 4dp corners) and tinted for night
     * mode. The limited variant hides the overlay and removes its drawable.
     */
    private fun bindExclusiveTag(
        holder: PageRecommendModuleViewHolder,
        isSuperVip: Boolean
    ) {
        holder.superVipTag.visibility = View.VISIBLE
        hidePriceTag(holder)
        val isNightMode = NetworkUtil.isNightMode(holder.itemViews.context)
        if (isSuperVip) {
            holder.superVipTag.setImageResource(R.drawable.tag_super_vip)
            val density = holder.itemViews.resources.displayMetrics.density
            holder.borderOverlay.background = GradientBorderDrawable(
                borderWidth = 1.0f * density,
                cornerRadius = 4f * density,
                tagGapWidth = 1.0f * density,
                isDarkMode = isNightMode
            )
            holder.borderOverlay.visibility = View.VISIBLE
        } else {
            holder.superVipTag.setImageResource(R.drawable.tag_super_vip_limit)
            holder.borderOverlay.visibility = View.INVISIBLE
            holder.borderOverlay.background = null
        }
    }

    /**
     * Shows the left icon and text, hides the exclusive views, and parses the hex text colour:
     * "#885615" for VIP, white for the others.
     */
    private fun bindTagItemView(
        holder: PageRecommendModuleViewHolder, iconRes: Int,
        tagName: String?, colorHex: String
    ) {
        holder.leftTagIcon.visibility = View.VISIBLE
        holder.leftTagText.visibility = View.VISIBLE
        hideRecommendTag(holder)
        holder.leftTagIcon.setImageResource(iconRes)
        holder.leftTagText.text = tagName
        holder.leftTagText.setTextColor(Color.parseColor(colorHex))
    }

    /**
     * Uses GONE, unlike the price and recommend helpers below.
     */
    private fun hideTagViews(holder: PageRecommendModuleViewHolder) {
        holder.rightSingleTag.visibility = View.GONE
        holder.multiTags.visibility = View.GONE
    }

    /**
     * INVISIBLE keeps the price tag's space in the layout while hiding it.
     */
    private fun hidePriceTag(holder: PageRecommendModuleViewHolder) {
        holder.leftTagIcon.visibility = View.INVISIBLE
        holder.leftTagText.visibility = View.INVISIBLE
    }

    /**
     * Removes the border drawable as well as hiding it, so an exclusive border cannot show through
     * on a later bind.
     */
    private fun hideRecommendTag(holder: PageRecommendModuleViewHolder) {
        holder.superVipTag.visibility = View.INVISIBLE
        holder.borderOverlay.background = null
        holder.borderOverlay.visibility = View.INVISIBLE
    }

    /**
     * 绑推荐理由（互斥状态）
     */
    private fun bindReasonTag(
        info: BookAlbumEntityInfo,
        holder: PageRecommendModuleViewHolder,
        isLocked: Boolean
    ) {
        // Exactly one state is shown, chosen in this priority: recommended by me, explicit reason
        // tag, locked, recommended by others, or nothing. Each branch sets all six views so no
        // state from an earlier bind remains.
        when {
            info.isRecommendByMe -> {
                holder.otherRecommendText.visibility = View.GONE
                holder.labelDecor.visibility = View.GONE
                holder.meRecommendBorder.visibility = View.VISIBLE
                holder.meRecommendBottomBg.visibility = View.VISIBLE
                holder.meRecommendTopDecor.visibility = View.VISIBLE
                holder.recommendReasonTag.visibility = View.GONE
            }
            info.isShowRecommendReasonTag -> {
                holder.otherRecommendText.visibility = View.GONE
                holder.labelDecor.visibility = View.GONE
                holder.meRecommendBorder.visibility = View.GONE
                holder.meRecommendBottomBg.visibility = View.GONE
                holder.meRecommendTopDecor.visibility = View.GONE
                holder.recommendReasonTag.visibility = View.VISIBLE
                // A null reasonTag or null content leaves the text empty while the view stays
                // visible.
                holder.recommendReasonTag.text = info.recommendReasonTag?.content
            }
            isLocked -> {
                holder.otherRecommendText.visibility = View.GONE
                holder.labelDecor.visibility = View.GONE
                holder.meRecommendBorder.visibility = View.GONE
                holder.meRecommendBottomBg.visibility = View.GONE
                holder.meRecommendTopDecor.visibility = View.GONE
                holder.recommendReasonTag.visibility = View.GONE
            }
            info.isRecommendByOther -> {
                holder.otherRecommendText.visibility = View.VISIBLE
                holder.labelDecor.visibility = View.VISIBLE
                holder.meRecommendBorder.visibility = View.GONE
                holder.meRecommendBottomBg.visibility = View.GONE
                holder.meRecommendTopDecor.visibility = View.GONE
                holder.recommendReasonTag.visibility = View.GONE
                val userCnt = info.userRecommendCnt
                // For example, 12000 uses CountFormatUtil's short form followed by the count
                // suffix, 800 shows "800人推荐", and 300 shows only "推荐".
                if (userCnt >= 10000) {
                    val wan = CountFormatUtil.formatCount(info.userRecommendCnt)
                    holder.otherRecommendText.text = "${wan}人推荐"
                } else if (userCnt >= 500) {
                    holder.otherRecommendText.text = "${userCnt}人推荐"
                } else {
                    holder.otherRecommendText.text = "推荐"
                }
            }
            else -> {
                holder.otherRecommendText.visibility = View.GONE
                holder.labelDecor.visibility = View.GONE
                holder.meRecommendBorder.visibility = View.GONE
                holder.meRecommendBottomBg.visibility = View.GONE
                holder.meRecommendTopDecor.visibility = View.GONE
                holder.recommendReasonTag.visibility = View.GONE
            }
        }
    }

    private fun bindAttributeTags(
        info: BookAlbumEntityInfo,
        holder: PageRecommendModuleViewHolder
    ) {
        // Both attribute views are hidden first, so when any other decoration is visible the card
        // ends up without attribute tags.
        hideTagViews(holder)
        val hasOtherUI = holder.superVipTag.visibility == View.VISIBLE
                || holder.leftTagIcon.visibility == View.VISIBLE
                || holder.leftTagText.visibility == View.VISIBLE
                || holder.topHotTag.visibility == View.VISIBLE
                || holder.recommendReasonTag.visibility == View.VISIBLE
                || holder.otherRecommendText.visibility == View.VISIBLE
                || holder.meRecommendBorder.visibility == View.VISIBLE
                || holder.leftTagIcon.visibility == View.VISIBLE
                || holder.leftTagText.visibility == View.VISIBLE
        if (hasOtherUI) {
            holder.multiTags.visibility = View.GONE
            holder.rightSingleTag.visibility = View.GONE
            return
        }
        // AttributeTagUtils decides between the single right tag and the multi-tag view for these
        // tags.
        AttributeTagUtils.bindAttributeTags(
            holder.rightSingleTag,
            holder.multiTags,
            info.attributeTags,
            NewRightMultiTagsView.SizeStyle.MEDIUM
        )
    }

    private fun bindHotValue(
        info: BookAlbumEntityInfo,
        holder: PageRecommendModuleViewHolder,
        hasWeekRec: Boolean
    ) {
        // Only one hot value view is used: the top-hot version, tinted with the tag colour, for
        // week-recommended cards, otherwise the normal one. Both use style 1.
        if (hasWeekRec) {
            holder.hotValueView.visibility = View.GONE
            holder.topHotValueView.setTopHotValueData(
                info.recHot,
                info.topHotTag?.color,
                style = 1
            )
        } else {
            holder.topHotValueView.visibility = View.GONE
            holder.hotValueView.setHotValueData(info.recHot, style = 1)
        }
    }

    /**
     * 绑封面背景渐变
     * @param isLocked true=锁定模式（超级VIP/独家，不做动态取色）
     */
    private fun bindCoverBackground(
        info: BookAlbumEntityInfo,
        holder: PageRecommendModuleViewHolder,
        isLocked: Boolean
    ) {
        // Branches are checked in this order: recommended by others, by me, then normal. A card
        // with none of the three flags keeps its current background.
        when {
            info.isRecommendByOther -> {
                holder.borderOverlay.visibility = View.INVISIBLE
                if (NetworkUtil.isNightMode(AppContextHolder.getContext())) {
                    // The fixed warm two-stop colour for others' recommendations, with a separate
                    // night value.
                    holder.bottomBg.changeBgColors("#513715,#513715")
                } else {
                    holder.bottomBg.changeBgColors("#FFD8AE,#FFDEBD")
                }
            }
            info.isRecommendByMe -> {
                holder.borderOverlay.visibility = View.INVISIBLE
                // Fully transparent stops, so the card has no bottom background when it is
                // recommended by me.
                holder.bottomBg.changeBgColors("#00000000,#00000000")
            }
            info.isRecommendByNormal -> {
                // Locked cards get a fixed three-stop gold gradient with day and night variants,
                // and no colour is sampled from the cover.
                if (isLocked) {
                    if (NetworkUtil.isNightMode(AppContextHolder.getContext())) {
                        holder.bottomBg.changeBgColors("#604311,#7D5212,#50370B")
                    } else {
                        holder.bottomBg.changeBgColors("#FFE5C6,#FFF5E7,#FFEBCF")
                    }
                } else {
                    // The URL is resolved with the same size suffix as the loaded cover before the
                    // colour is sampled.
                    applyDynamicBgColor(
                        layout = holder.bottomBg,
                        coverUrl = { ImageLoader.getCoverUrl(it.cover, "_326x326", false) },
                        loadBgColor = ::loadBookAlbumMagicColor,
                        data = info
                    )
                }
            }
        }
    }

    private fun bindTopHotTag(
        info: BookAlbumEntityInfo,
        holder: PageRecommendModuleViewHolder,
        hasWeekRec: Boolean
    ) {
        // Cancels any fade or restore runnable left from an earlier bind before the new state is
        // decided, so old timers cannot act on this item.
        resetTopHotBorder(holder)

        if (!hasWeekRec) {
            holder.topHotTag.visibility = View.GONE
            holder.topHotValueView.visibility = View.GONE
            clearTopHotBorder(holder)
            return
        }
        val topHotTag = info.topHotTag
        if (topHotTag == null) {
            holder.topHotTag.visibility = View.GONE
            holder.topHotValueView.visibility = View.GONE
            clearTopHotBorder(holder)
            return
        }

        holder.topHotTag.visibility = View.VISIBLE
        // Falls back to the literal "全站爆火" when the tag has no content.
        holder.topHotTag.setTagText(topHotTag.content ?: "全站爆火")
        holder.topHotTag.setTagBgColor(topHotTag.color)

        // The border is shown only when showBorder is exactly 1 and both the border and shadow
        // colours are non-blank.
        val shouldShowBorder = topHotTag.showBorder == 1 &&
                !topHotTag.labelBorderColor.isNullOrBlank() &&
                !topHotTag.borderShadowColor.isNullOrBlank()

        if (shouldShowBorder) {
            // Stops a fade that is still running from an earlier bind and restores full opacity
            // before the border appears.
            holder.topHotValueView.animate().cancel()
            holder.topHotValueView.alpha = 1f

            showTopHotBorder(holder, topHotTag)

            // The runnables are stored as view tags so resetTopHotBorder can remove them later. At
            // 2000 ms the border and top-hot value fade out over 1000 ms, and at 3000 ms the
            // normal hot value takes their place.
            val restoreRunnable = Runnable { restoreHotValue(holder, info) }
            holder.itemViews.setTag(R.id.view_top_hot_border, restoreRunnable)
            val fadeOutRunnable = Runnable { fadeOutTopHotBorder(holder) }
            holder.itemViews.setTag(R.id.view_top_hot_border_fade, fadeOutRunnable)
            holder.itemViews.postDelayed(fadeOutRunnable, 2000L)
            holder.itemViews.postDelayed(restoreRunnable, 3000L)
        } else {
            clearTopHotBorder(holder)
        }
    }

    private fun showTopHotBorder(
        holder: PageRecommendModuleViewHolder,
        topHotTag: BookAlbumEntityInfo.TopHotTag
    ) {
        // Releases any existing border drawable before a new one replaces it.
        clearTopHotBorder(holder)
        val density = holder.itemViews.resources.displayMetrics.density
        holder.topHotBorder.visibility = View.VISIBLE
        // Sizes are in pixels from density: 5dp corners, 4dp padding, 1dp stroke. Unparseable
        // colours fall back to white for the stroke and to an orange shadow with alpha 204 of 255.
        holder.topHotBorder.background = TopHotBorderDrawable(
            cornerRadius = 5f * density,
            paddingPx = 4f * density,
            borderWidth = 1f * density,
            strokeColor = parseColorOrDefault(topHotTag.labelBorderColor, Color.WHITE),
            shadowColor = parseColorOrDefault(
                topHotTag.borderShadowColor,
                Color.argb(204, 0xFE, 0x6C, 0x35)
            )
        )
    }

    /**
     * Fades the border drawable and the top-hot value together over the same 1000 ms.
     */
    private fun fadeOutTopHotBorder(holder: PageRecommendModuleViewHolder) {
        (holder.topHotBorder.background as? TopHotBorderDrawable)?.startFadeOut(1000L)
        holder.topHotValueView.animate()
            .alpha(0f)
            .setDuration(1000L)
            .start()
    }

    /**
     * Removes each pending runnable and clears its tag, then cancels any alpha animation and
     * restores opacity, so a recycled or rebound card starts from a fully visible state.
     */
    private fun resetTopHotBorder(holder: PageRecommendModuleViewHolder) {
        (holder.itemViews.getTag(R.id.view_top_hot_border) as? Runnable)?.let {
            holder.itemViews.removeCallbacks(it)
            holder.itemViews.setTag(R.id.view_top_hot_border, null)
        }
        (holder.itemViews.getTag(R.id.view_top_hot_border_fade) as? Runnable)?.let {
            holder.itemViews.removeCallbacks(it)
            holder.itemViews.setTag(R.id.view_top_hot_border_fade, null)
        }
        holder.topHotValueView.animate().cancel()
        holder.topHotValueView.alpha = 1f
    }

    /** 释放并隐藏爆火边框 */
    private fun clearTopHotBorder(holder: PageRecommendModuleViewHolder) {
        (holder.topHotBorder.background as? TopHotBorderDrawable)?.release()
        // Hides the view and drops its drawable after release, so a hidden border keeps no
        // drawable reference.
        holder.topHotBorder.visibility = View.GONE
        holder.topHotBorder.background = null
        // Also resets the view to no layer, leaving the plain default state for the next border.
        holder.topHotBorder.setLayerType(View.LAYER_TYPE_NONE, null)
    }

    private fun restoreHotValue(
        holder: PageRecommendModuleViewHolder,
        info: BookAlbumEntityInfo
    ) {
        // Clears its own tag first because it is running now. The fade runnable, posted for 2000
        // ms, has already run by this point.
        holder.itemViews.setTag(R.id.view_top_hot_border, null)
        clearTopHotBorder(holder)
        // Ends the temporary top-hot display: the border is released and the normal hot value view
        // takes over.
        holder.topHotValueView.visibility = View.GONE
        holder.hotValueView.setHotValueData(info.recHot, style = 1)
    }

    // ---- 4.2 文本卡片 ----

    private fun bindTextCardItem(
        position: Int,
        info: TextCardInfo,
        holder: PageRecommendModuleTextCardViewHolder
    ) {
        // The text card cover is loaded without a dynamic cover. The background below samples from
        // the raw cover URL, without the size suffix.
        ImageLoader.loadCover(holder.coverImage, info.cover, "_326x326", false)
        val content = info.content
        // Shows the card content when it is non-empty, and otherwise falls back to the book name.
        holder.nameText.text = if (!content.isNullOrEmpty()) {
            info.content
        } else {
            info.bookName
        }
        // Both play controls are shown again here because resetTextCardViewHolder hides them
        // during a flip.
        holder.playButtonBg.visibility = View.VISIBLE
        holder.playButton.visibility = View.VISIBLE
        holder.hotValueView.setHotValueData(info.recHot, style = 1)
        holder.updatePlayIcon(isPlayingCard(info))
        applyDynamicBgColor(
            layout = holder.bottomBg,
            coverUrl = { it.cover },
            loadBgColor = ::loadTextCardMagicColor,
            data = info
        )
        holder.itemViews.setOnClickListener { v ->
            EventCollector.getInstance().onViewClickedBefore(v)
            // A card click navigates only when pt is positive, passing the entity id and url.
            // Otherwise only the click events are recorded.
            if (info.pt > 0) {
                ActionRouter.getInstance()
                    .build(info.pt)
                    .withLong("id", info.entityId)
                    .withString("url", info.url)
                    .navigation()
            }
            EventCollector.getInstance().onViewClicked(v)
        }
        val onPlayClick = View.OnClickListener { v ->
            EventCollector.getInstance().onViewClickedBefore(v)
            // Pressing play on the card that is currently playing pauses it with argument 2 and
            // switches the icon off. In every other case the media player is opened, which happens
            // only when pt > 0 and the url is non-empty.
            if (isCurrentPlayingItem(info)) {
                val player = MediaPlayerManager.getInstance().getPlayerController()
                if (player != null && player.isPlaying) {
                    player.pause(2)
                    holder.updatePlayIcon(false)
                } else {
                    openMediaPlayer(info)
                }
            } else {
                openMediaPlayer(info)
            }
            EventCollector.getInstance().onViewClicked(v)
        }
        // Both play views share one listener, so a press on the background and a press on the
        // button act the same way.
        holder.playButtonBg.setOnClickListener(onPlayClick)
        holder.playButton.setOnClickListener(onPlayClick)
        // The whole card is reported with click area "other_area", and the play background
        // separately with "play_button".
        reportTextCardTrace(holder.itemViews, info, position, "other_area")
        val reportPlayView = holder.playButtonBg
        reportTextCardExposure(reportPlayView, info, position, "play_button")
    }

    /**
     * Requires both a matching current chapter and a playing controller. A null controller counts
     * as not playing.
     */
    private fun isPlayingCard(info: TextCardInfo): Boolean =
        isCurrentPlayingItem(info) &&
                MediaPlayerManager.getInstance().getPlayerController()?.isPlaying == true

    // ---- 4.3 视频 ----

    private fun bindVideoItem(
        position: Int, videoInfo: VideoCollectionManga,
        holder: PageRecommendModuleVideoViewHolder
    ) {
        // The holder binds its own views first. The background colour, content tags, click action
        // and exposure are then added on top.
        holder.bind(videoInfo)
        applyDynamicBgColor(
            layout = holder.bottomBg,
            coverUrl = { it.cover },
            loadBgColor = ::loadVideoMagicColor,
            data = videoInfo
        )
        bindVideoTags(videoInfo, holder)
        holder.itemViews.setOnClickListener { v ->
            EventCollector.getInstance().onViewClickedBefore(v)
            // Plays the collection starting from its first section, under biz "feeds". The
            // activity argument is null when the item view's context is not an Activity.
            PlayerManager.playCollection(
                videoInfo.collectionId,
                biz = "feeds",
                url = videoInfo.firstSectionUrl,
                videoId = videoInfo.firstSectionVideoId,
                playerRecyclerView = holder.itemViews,
                activity = holder.itemViews.context as? Activity
            )
            EventCollector.getInstance().onViewClicked(v)
        }
        reportVideoExposure(position, videoInfo, holder)
    }

    private fun bindVideoTags(
        videoInfo: VideoCollectionManga,
        holder: PageRecommendModuleVideoViewHolder
    ) {
        // Uses the same rule as the book/album card: tags are shown only when the name fits on one
        // line, which is measured after layout.
        holder.nameText.post {
            if (holder.nameText.lineCount < 2) {
                val coverWidthDp = calcCoverWidth()
                LayoutUtils.showContentTags(holder.labelLayout, videoInfo.contentTags, coverWidthDp.toInt())
            } else {
                holder.labelLayout.visibility = View.GONE
            }
        }
    }

    // ---- 4.4 通用工具 ----

    private fun toAdapterPosition(position: Int) = position

    /**
     * split always returns at least one part, so the text is cut only when a bar is present. A
     * null input returns null.
     */
    private fun getFirstNameSegment(text: String?): String? {
        val parts = text?.split("|")
        return if (!parts.isNullOrEmpty() && parts.size > 1) parts[0] else text
    }

    /**
     * Assumes three columns with spacing around each, minus spacing on both sides of the cover.
     * For example, a 1080 screen width with itemSpacing 27 gives (1080 - 108) / 3 - 54 = 270.
     */
    private fun calcCoverWidth(): Float {
        val screenWidth = DensityUtil.getScreenWidth(AppContextHolder.getContext())
        val spanCount = 3
        return (screenWidth - itemSpacing * (spanCount + 1)) / spanCount.toFloat() - itemSpacing * 2
    }

    /**
     * Null or blank input returns the default directly. A string Color.parseColor rejects is
     * logged under "TopHot" and also returns the default.
     */
    private fun parseColorOrDefault(colorHex: String?, default: Int) =
        if (!colorHex.isNullOrBlank()) {
            try { Color.parseColor(colorHex) } catch (e: IllegalArgumentException) {
                Log.w("TopHot", "parseColor failed: $colorHex", e); default
            }
        } else default

    // ---- 通用动态封面背景 ----

    /**
     * 动态封面背景：正常模式用封面取色渐变，夜间模式用半透明背景
     * 动画和普通 bind 共用此方法
     *
     * @param T 数据类型（BookAlbumEntityInfo / VideoCollectionManga / TextCardInfo）
     * @param coverUrl 提取封面 URL 的 lambda
     * @param loadBgColor 按封面 URL 异步取色
     * @param data 数据对象
     */
    private fun <T> applyDynamicBgColor(
        layout: RoundConstrainLayout,
        coverUrl: (T) -> String?,
        loadBgColor: (url: String?, callback: (Int?) -> Unit) -> Unit,
        data: T
    ) {
        // Night mode skips cover sampling and uses a fixed, mostly transparent white for both
        // stops, the same value setDefaultBgColor uses.
        if (NetworkUtil.isNightMode(AppContextHolder.getContext())) {
            layout.changeBgColors("#0DFFFFFF,#0DFFFFFF")
        } else {
            val url = coverUrl(data)
            // Without a cover URL there is nothing to sample, so the default grey is applied and
            // no load starts.
            if (StringUtil.isEmpty(url)) {
                setDefaultBgColor(layout)
                return
            }
            // The colour arrives through the callback. A null colour or a formatting failure falls
            // back to the default background.
            loadBgColor(url) { color -> applyMagicColorCallback(layout, color) }
        }
    }

    /**
     * Two identical stops give a flat colour: the translucent white at night, light grey by day.
     */
    private fun setDefaultBgColor(layout: RoundConstrainLayout) {
        if (NetworkUtil.isNightMode(AppContextHolder.getContext())) {
            layout.changeBgColors("#0DFFFFFF,#0DFFFFFF")
        } else {
            layout.changeBgColors("#E0E0E0,#E0E0E0")
        }
    }

    /**
     * 动态取色回调统一处理
     */
    private fun applyMagicColorCallback(layout: RoundConstrainLayout, color: Int?) {
        if (color == null) {
            setDefaultBgColor(layout)
        } else {
            try {
                // Drops the alpha byte and formats six hex digits, so 0xFF336699 becomes
                // "#336699", applied as two equal stops for a solid colour.
                val hexColor = String.format("#%06X", 0xFFFFFF and color)
                layout.changeBgColors("$hexColor,$hexColor")
            } catch (e: Exception) {
                setDefaultBgColor(layout)
            }
        }
    }

    /**
     * Book and album covers use the album colour loader. Videos and text cards use the general
     * loader. All three match the loadBgColor signature so they can be passed as function
     * references.
     */
    private fun loadBookAlbumMagicColor(url: String?, callback: (Int?) -> Unit) {
        MagicColorLoader.loadAlbumColor(url, callback)
    }

    private fun loadVideoMagicColor(url: String?, callback: (Int?) -> Unit) {
        MagicColorLoader.loadColor(url, callback)
    }

    private fun loadTextCardMagicColor(url: String?, callback: (Int?) -> Unit) {
        MagicColorLoader.loadColor(url, callback)
    }

    // ---- 播放 ----

    /**
     * 刷新可见文本卡片的播放状态，不可见的通过 payload 刷新
     */
    fun refreshPlayState(recyclerView: RecyclerView?) {
        // Cards with a laid-out holder get their icon updated directly. Others are notified with
        // the play-state payload, which onBindViewHolder turns into an icon-only refresh. With a
        // null recyclerView every text card is notified.
        data.forEachIndexed { index, item ->
            if (item != null && item.type == VIEW_TYPE_TEXT_CARD) {
                val position = toAdapterPosition(index)
                val holder = recyclerView?.findViewHolderForAdapterPosition(position)
                        as? PageRecommendModuleTextCardViewHolder
                val textCard = item.textCard
                if (textCard != null) {
                    if (holder != null) {
                        holder.updatePlayIcon(isPlayingCard(textCard))
                    } else {
                        notifyItemChanged(position, PAYLOAD_PLAY_STATE_CHANGE)
                    }
                }
            }
        }
    }

    private fun isCurrentPlayingItem(info: TextCardInfo): Boolean {
        val currentChapter = PlayingChapterHolder.getCurrentChapter()
        // A current chapter carrying childrenRadioExoInfo never matches a text card.
        val isAudioLike = currentChapter?.childrenRadioExoInfo != null
        if (isAudioLike) {
            return false
        }
        val isSpeedListen = currentChapter?.parentType == 2
        val pt = info.pt
        // Publish types 2, 85, 165 and 175 expect code 2, and every other type expects code 1. The
        // chapter gives code 2 when its parentType is 2, otherwise code 1. For example, pt 85 with
        // parentType 2 and an equal parentId matches, while pt 3 with parentType 2 does not.
        val expectedCode = if (pt == 2 || pt == 85 || pt == 165 || pt == 175) 2 else 1
        val matchesCurrentChapter = currentChapter != null &&
                currentChapter.parentId == info.entityId &&
                (if (isSpeedListen) 2 else 1) == expectedCode
        return matchesCurrentChapter
    }

    private fun openMediaPlayer(info: TextCardInfo) {
        // The url is only checked here and is not passed on. The player route gets auto_play, the
        // entity id and pt as publish_type.
        if (info.pt > 0 && !info.url.isNullOrEmpty()) {
            RouterFacade.getInstance().build("/listen/media_player")
                .withBoolean("auto_play", true)
                .withLong("id", info.entityId)
                .withInt("publish_type", info.pt)
                .navigation()
        }
    }

    // ==================== 曝光上报 ====================

    private fun getEntityReportType(entityType: Int): Int {
        // Gives 2 for entityType 2 and 0 for every other value. The book/album click uses it as
        // its route.
        return if (entityType == 2) 2 else 0
    }

    private fun reportBookAlbumExposure(
        position: Int,
        info: BookAlbumEntityInfo,
        holder: PageRecommendModuleViewHolder
    ) {
        // entityType 2 gives source type 2 and media type 1. Any other value gives source type 1
        // and media type 0.
        val entityType = if (info.entityType == 2) 2 else 1
        val mediaType = if (info.entityType == 2) 1 else 0
        // Each element is keyed by the item's hashCode. The trace key is
        // "<mediaType>_<entityId>_<position>", for example "0_123_4". lr_src_order is 1-based, so
        // position 4 reports 5.
        ExposureReporter.getReporter().bindElement(
            holder.itemViews, "audio_resource",
            info.hashCode(),
            buildMap<String, Any?> {
                put("lr_media_id", info.entityId)
                put("lr_media_type", mediaType)
                put("lr_media_name", info.name.toString())
                put(
                    "lr_trace_id",
                    StableTraceIdManager.getStableTraceId(
                        traceConfig,
                        "${mediaType}_${info.entityId}_$position"
                    )
                )
                put("lr_rec_trace_id", info.recTraceId.toString())
                put("lr_tf", info.eagleTf.toString())
                put("lr_upload_app", 1)
                put("lr_source_type", info.sourceType)
                put("lr_src_order", position + 1)
                put("lr_is_go_rec", info.userRecommendType)
                put("lr_src_type", entityType)
                put("lr_tag_info", AdvantageTagUtils.getTagInfo(info))
                extraParams.forEach { (k, v) -> put(k, v) }
            }
        )
    }

    private fun reportVideoExposure(
        position: Int,
        videoInfo: VideoCollectionManga,
        holder: PageRecommendModuleVideoViewHolder
    ) {
        // Videos always report media type 63, source type 80 and a fixed source title and id.
        // Their trace key is "63_<collectionId>_<position>".
        val entityType = 63
        ExposureReporter.getReporter().bindElement(
            holder.itemViews, "audio_resource",
            videoInfo.hashCode(),
            buildMap<String, Any?> {
                put("lr_media_id", videoInfo.collectionId)
                put("lr_media_type", entityType)
                put("lr_media_name", videoInfo.name)
                put(
                    "lr_trace_id",
                    StableTraceIdManager.getStableTraceId(
                        traceConfig,
                        "${entityType}_${videoInfo.collectionId}_$position"
                    )
                )
                put("lr_rec_trace_id", videoInfo.recTraceId.toString())
                put("lr_upload_app", 1)
                put("lr_source_type", videoInfo.source)
                put("lr_src_order", position + 1)
                put("lr_is_go_rec", videoInfo.userRecommendType)
                put("lr_src_type", 80)
                put("lr_src_title", "猜你想听")
                put("lr_src_id", 50000480)
                extraParams.forEach { (k, v) -> put(k, v) }
            }
        )
    }

    private fun reportTextCardTrace(
        view: View,
        info: TextCardInfo,
        position: Int,
        clickArea: String
    ) {
        // Unlike the other reports, lr_trace_id is a new random UUID on every bind, so it changes
        // each time the card is rebound. Null text fields become "". Style 3 reports source type
        // 100, and any other style reports 90.
        ExposureReporter.getReporter().bindElement(
            view, "audio_resource",
            info.hashCode(),
            buildMap<String, Any?> {
                put("lr_media_id", info.entityId)
                put("lr_media_type", 8)
                put("lr_media_name", info.bookName ?: "")
                put("lr_trace_id", UUID.randomUUID().toString())
                put("lr_rec_trace_id", info.recTraceId ?: "")
                put("lr_tf", info.eagleTf ?: "")
                put("lr_upload_app", 1)
                put("lr_source_type", info.sourceType)
                put("lr_src_order", position + 1)
                put("lr_src_type", if (info.style == 3) 100 else 90)
                put("lr_rec_clck_area", clickArea)
                put("lr_tag_info", "")
                extraParams.forEach { (k, v) -> put(k, v) }
            }
        )
    }

    private fun reportTextCardExposure(
        view: View,
        info: TextCardInfo,
        position: Int,
        clickArea: String
    ) {
        // Turns exposure on for the play view and sets its policy to "REPORT_NONE" before binding
        // the same text card fields with this click area.
        ExposureReporter.getReporter().setExposureEnabled(view, true)
        ExposureReporter.getReporter().setExposurePolicy(view, "REPORT_NONE")
        reportTextCardTrace(view, info, position, clickArea)
    }

    /**
     * The view type constants are compared against the raw item type. The payload string is what
     * refreshPlayState sends and what onBindViewHolder looks for.
     */
    companion object {
        private const val PAYLOAD_PLAY_STATE_CHANGE = "play_state_change"
        private const val VIEW_TYPE_VIDEO = 80
        private const val VIEW_TYPE_TEXT_CARD = 81
    }
}
