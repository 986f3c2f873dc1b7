/*
 * Fills one recommended book or album item in a RecyclerView with its cover, name, tags, hot
 * value, recommendation reason, play icon and an optional recommend card. bind() is the entry
 * point and calls the helpers in a fixed order. The "top hot" state shows a glowing border and a
 * top-hot value. Delayed runnables, kept as view tags on the item, then fade that state out and
 * switch back to the plain hot value. cancelTopHotCallbacks() and reset() drop those runnables so
 * one from an earlier bind cannot fire on a rebound item. The card background switches between the
 * super VIP gradient and a plain fill, and each has a night-mode variant.
 */
package dalsanex.ixrovik.listen.book.ui.viewholder

import android.animation.ObjectAnimator
import android.graphics.Color
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import dalsanex.ixrovik.baseutil.utils.AnimationConfig
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.ChildModeUtils
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.ImageLoader
import dalsanex.ixrovik.baseutil.utils.NetworkUtil
import dalsanex.ixrovik.baseutil.utils.StringUtil
import dalsanex.ixrovik.commonlib.baseui.widget.CommonHotValueView
import dalsanex.ixrovik.commonlib.baseui.widget.CommonTopHotValueView
import dalsanex.ixrovik.listen.book.data.BookAlbumEntityInfo
import dalsanex.ixrovik.listen.book.ui.widget.GradientBorderDrawable
import dalsanex.ixrovik.listen.book.ui.widget.PageLongTouchView
import dalsanex.ixrovik.listen.book.ui.widget.RecommendCardView
import dalsanex.ixrovik.listen.book.ui.widget.TopHotBorderDrawable
import dalsanex.ixrovik.listen.book.utils.AdvantageTagUtils
import dalsanex.ixrovik.listen.book.utils.LayoutUtils
import dalsanex.ixrovik.listen.book.utils.RefreshCallbackOwner
import dalsanex.ixrovik.listen.common.widget.HorizontalGradientTextView
import dalsanex.ixrovik.listen.common.widget.NewRightMultiTagsView
import dalsanex.ixrovik.listen.mediaplayer.PlayingChapterHolder
import dalsanex.ixrovik.listen.mediaplayer.ui.widget.TopHotTagView
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.widget.GlideImageView
import dalsanex.ixrovik.widget.round.RoundConstrainLayout

import com.tencent.qqlive.module.videoreport.collect.EventCollector

import wf.PlayerManager

/**
 * 推荐资源条目的公共ViewHolder
 */
open class RecommendResBaseViewHolder(val itemViews: View) : RecyclerView.ViewHolder(itemViews) {

    val cover: GlideImageView = itemView.findViewById(R.id.iv_cover)
    private val hotValueView: CommonHotValueView = itemView.findViewById(R.id.view_book_hot_value)
    private val topHotValueView: CommonTopHotValueView = itemView.findViewById(R.id.view_book_top_hot_value)
    private val topHotTagView: TopHotTagView = itemView.findViewById(R.id.view_top_hot_tag)
    private val tagIcon: ImageView = itemView.findViewById(R.id.iv_tag)
    private val tagText: TextView = itemView.findViewById(R.id.tv_tag)
    private val rightTagLayout: LinearLayout = itemView.findViewById(R.id.ll_right_tag)
    val nameView: TextView = itemView.findViewById(R.id.tv_name)
    val recReasonView: TextView = itemView.findViewById(R.id.tv_rec_reason)
    private val labelLayout: LinearLayout = itemView.findViewById(R.id.ll_label)
    val touchView: PageLongTouchView = itemView.findViewById(R.id.touch_view)
    val playerIconBg: ImageView = itemView.findViewById(R.id.iv_player_icon_bg)
    private val playerIcon: ImageView = itemView.findViewById(R.id.iv_player_icon)
    val recommendCard: RecommendCardView = itemView.findViewById(R.id.view_recommend_card)
    val recommendCardBg: View = itemView.findViewById(R.id.view_recommend_card_bg)
    private val recommendReasonTag: HorizontalGradientTextView = itemView.findViewById(R.id.tv_recommend_reason_tag)
    private val superVipTag: ImageView = itemView.findViewById(R.id.iv_super_vip_tag)
    val bgView: RoundConstrainLayout = itemView.findViewById(R.id.view_bg)
    private val borderOverlay: View = itemView.findViewById(R.id.view_border_overlay)
    private val topHotBorderView: View = itemView.findViewById(R.id.view_top_hot_border)
    private val rightSingleTag: TextView = itemView.findViewById(R.id.tv_right_single_tag)
    private val rightMultiTagsView: NewRightMultiTagsView = itemView.findViewById(R.id.new_right_multi_tags_view)
    private val tagsLayout: LinearLayout = itemView.findViewById(R.id.ll_tags)
    /**
     * Read by bindName: the value 3 picks the immersive great-work icon, and the value is also
     * passed to RefreshCallbackOwner.setNameWithTags.
     */
    var style: Int = 1

    private val borderDrawable by lazy { createGradientBorder() }

    init {
        // 依附到窗口时关闭父布局对子View的裁剪
        itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                disableParentClip(v)
            }

            override fun onViewDetachedFromWindow(v: View) {}
        })
    }

    /**
     * Walks up the ancestors and turns off clipChildren and clipToPadding so the item's children
     * can draw outside its bounds. The RecyclerView itself is changed too, and the loop then
     * stops, so ancestors above it keep their clipping.
     */
    private fun disableParentClip(view: View) {
        var parent = view.parent
        while (parent is ViewGroup) {
            parent.clipChildren = false
            parent.clipToPadding = false
            if (parent is RecyclerView) {
                break
            }
            parent = parent.getParent()
        }
    }

    /**
     * Cancels pending fade and reset runnables, restores the hot value's alpha to 1 and removes
     * the top-hot border drawable.
     */
    fun reset() {
        cancelTopHotCallbacks()
        releaseTopHotBorder()
    }

    /**
     * Order matters: bindRecommendTag and bindTopHotTag set the visibility of the top tags before
     * bindRightTags reads it through hasVisibleTags.
     */
    open fun bind(bookAlbum: BookAlbumEntityInfo) {
        ImageLoader.loadCover(cover, bookAlbum.cover, bookAlbum.dynamicCover, "_326x326", false)
        bindName(bookAlbum)

        val isShowLongTouchView = bookAlbum.isShowLongTouchView
        touchView.isVisible = isShowLongTouchView

        // Computed once and shared by the recommend-tag, top-hot-tag and hot-value binders, so all
        // three agree on the state.
        val isTopHot = AdvantageTagUtils.isTopHot(bookAlbum)

        bindRecommendTag(bookAlbum, isTopHot)
        bindTopHotTag(bookAlbum, isTopHot)
        bindRightTags(bookAlbum)
        bindHotValue(bookAlbum, isTopHot)
        bindRecReason(bookAlbum)
        bindPlayIcon(bookAlbum)
        LayoutUtils.setAdvantageLabels(labelLayout, bookAlbum.advantages)

        bindRecommendCard(bookAlbum)
    }

    /**
     * When ChildModeUtils.isEnabled() is false, an attractTagList entry with style 24 adds an icon
     * to the name at size 6f. A null list gives a null result, which falls to plain text.
     */
    fun bindName(bookAlbum: BookAlbumEntityInfo) {
        if (!ChildModeUtils.isEnabled()) {
            val isGreatAccording = bookAlbum.attractTagList?.any { it.style == 24 }
            if (isGreatAccording == true) {
                if (this.style == 3) {
                    DensityUtil.setTextWithIcon(nameView, bookAlbum.name, R.drawable.icon_great_work_immserive, 6f)
                } else {
                    DensityUtil.setTextWithIcon(nameView, bookAlbum.name, R.drawable.icon_great_work, 6f)
                }
            } else {
                nameView.text = bookAlbum.name
            }
        } else {
            // tagsLayout is hidden only when setNameWithTags returns true. Otherwise its
            // visibility is left as an earlier bind set it.
            if (RefreshCallbackOwner.setNameWithTags(nameView, bookAlbum.name, bookAlbum.attractTagList, this.style)) {
                tagsLayout.visibility = View.GONE
            }
        }
    }

    /**
     * Exactly one of the two hot-value views is fed. The plain view is hidden in the top-hot
     * branch, and the top-hot view is hidden in the other branch.
     */
    private fun bindHotValue(bookAlbum: BookAlbumEntityInfo, isTopHot: Boolean) {
        if (isTopHot) {
            hotValueView.visibility = View.GONE
            topHotValueView.setTopHotValueData(
                bookAlbum.recHot,
                bookAlbum.topHotTag?.color,
                72,
                scene = 3
            )
        } else {
            topHotValueView.visibility = View.GONE
            hotValueView.setHotValueData(bookAlbum.recHot, 72, scene = 3)
        }
    }

    /**
     * Text size is set again to 12dp on every bind before the trimmed reason is shown. A null or
     * empty reason hides the view.
     */
    private fun bindRecReason(bookAlbum: BookAlbumEntityInfo) {
        if (StringUtil.isNotEmpty(bookAlbum.recReason)) {
            recReasonView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            recReasonView.visibility = View.VISIBLE
            recReasonView.text = bookAlbum.recReason!!.trim().toString()
        } else {
            recReasonView.visibility = View.GONE
        }
    }

    /**
     * Shows the stop icon only when this entity owns the playing chapter and the controller
     * reports playing. A null controller or any other case shows the play icon.
     */
    open fun bindPlayIcon(bookAlbum: BookAlbumEntityInfo) {
        val isPlaying = isPlayingBook(bookAlbum)
        if (isPlaying) {
            val controller = PlayerManager.getInstance().getPlayerController()
            if (controller != null && controller.isPlaying) {
                playerIcon.setImageResource(R.drawable.icon_music_cover_stop)
            } else {
                playerIcon.setImageResource(R.drawable.icon_music_cover_play)
            }
        } else {
            playerIcon.setImageResource(R.drawable.icon_music_cover_play)
        }
    }

    /**
     * Pending runnables from the previous bind are cancelled first. A non-top-hot item or a
     * missing tag hides the tag and value views and removes the border.
     */
    private fun bindTopHotTag(bookAlbum: BookAlbumEntityInfo, isTopHot: Boolean) {
        cancelTopHotCallbacks()
        if (!isTopHot) {
            topHotTagView.isVisible = false
            topHotValueView.isVisible = false
            releaseTopHotBorder()
            return
        }
        val topHotTag = bookAlbum.topHotTag
        if (topHotTag == null) {
            topHotTagView.isVisible = false
            topHotValueView.isVisible = false
            releaseTopHotBorder()
            return
        }

        topHotTagView.isVisible = true
        // A null content falls back to the built-in default text.
        topHotTagView.setTagText(topHotTag.content ?: "全站爆火")
        topHotTagView.setTagBgColor(topHotTag.color)

        // The animated border needs showBorder == 1 and both colour strings non-blank. Otherwise
        // the border is released and the top-hot value stays as bound.
        if (topHotTag.showBorder == 1
            && !topHotTag.labelBorderColor.isNullOrBlank()
            && !topHotTag.borderShadowColor.isNullOrBlank()
        ) {
            // 取消热值控件的动画并重置 alpha
            topHotValueView.animate().cancel()
            topHotValueView.alpha = 1f
            bindTopHotBorder(topHotTag)
            val resetRunnable = Runnable { resetHotValue(bookAlbum) }
            // Both runnables are stored under view-id tag keys so that cancelTopHotCallbacks can
            // find and remove them on a later bind or reset.
            itemView.setTag(R.id.view_top_hot_border, resetRunnable)
            val fadeRunnable = Runnable { fadeOutTopHotBorder() }
            itemView.setTag(R.id.view_top_hot_border_fade, fadeRunnable)
            // 2秒后开始渐隐，3秒后恢复普通热值
            itemView.postDelayed(fadeRunnable, 2000L)
            // Timeline: the fade starts at 2000 ms and lasts 1000 ms, so it ends at 3000 ms, just
            // as the reset swaps in the plain hot value.
            itemView.postDelayed(resetRunnable, 3000L)
        } else {
            releaseTopHotBorder()
        }
    }

    /**
     * Sizes are in dp and converted to px. For example, density 3 gives radius 15px, stroke 12px
     * and bottom inset 3px. Unparseable colours fall back to white and a semi-opaque orange with
     * alpha 204.
     */
    private fun bindTopHotBorder(tag: BookAlbumEntityInfo.TopHotTag) {
        releaseTopHotBorder()
        val density = itemView.resources.displayMetrics.density
        val radius = 5f * density
        val strokeWidth = 4f * density
        val insetBottom = 1f * density
        val strokeColor = parseColorOrDefault(tag.labelBorderColor, Color.WHITE)
        val glowColor = parseColorOrDefault(tag.borderShadowColor, Color.argb(204, 254, 108, 53))
        topHotBorderView.visibility = View.VISIBLE
        topHotBorderView.background = TopHotBorderDrawable(radius, strokeWidth, insetBottom, strokeColor, glowColor)
    }

    /**
     * The drawable fade and the value view's alpha animation both last 1000 ms, so they finish
     * together.
     */
    private fun fadeOutTopHotBorder() {
        val topHotBorderDrawable = topHotBorderView.background as? TopHotBorderDrawable
        topHotBorderDrawable?.startFadeOut(1000L)
        topHotValueView.animate()
            .alpha(0f)
            .setDuration(1000L)
            .start()
    }

    /**
     * Blank input returns the default without parsing. A malformed string makes Color.parseColor
     * throw IllegalArgumentException, which is logged, and the default is returned.
     */
    private fun parseColorOrDefault(colorStr: String?, defaultColor: Int): Int {
        if (colorStr.isNullOrBlank()) return defaultColor
        return try {
            Color.parseColor(colorStr)
        } catch (e: IllegalArgumentException) {
            Log.w("TopHot", "parseColor failed: $colorStr", e)
            defaultColor
        }
    }

    /**
     * Clears only its own tag. The top-hot value view is left at alpha 0 but GONE, and the next
     * cancelTopHotCallbacks sets its alpha back to 1.
     */
    private fun resetHotValue(bookAlbum: BookAlbumEntityInfo) {
        itemView.setTag(R.id.view_top_hot_border, null)
        releaseTopHotBorder()
        topHotValueView.visibility = View.GONE
        hotValueView.setHotValueData(bookAlbum.recHot, 72, scene = 3)
    }

    /**
     * Calls release() on the old TopHotBorderDrawable before dropping it. It also resets the
     * view's layer type to none.
     */
    private fun releaseTopHotBorder() {
        (topHotBorderView.background as? TopHotBorderDrawable)?.release()
        topHotBorderView.visibility = View.GONE
        topHotBorderView.background = null
        topHotBorderView.setLayerType(View.LAYER_TYPE_NONE, null)
    }

    /**
     * Removes both delayed runnables from the item's message queue and clears their tags. It then
     * stops any running alpha animation so the value view is fully opaque again.
     */
    private fun cancelTopHotCallbacks() {
        val resetRunnable = itemView.getTag(R.id.view_top_hot_border) as? Runnable
        if (resetRunnable != null) {
            itemView.removeCallbacks(resetRunnable)
            itemView.setTag(R.id.view_top_hot_border, null)
        }
        val fadeRunnable = itemView.getTag(R.id.view_top_hot_border_fade) as? Runnable
        if (fadeRunnable != null) {
            itemView.removeCallbacks(fadeRunnable)
            itemView.setTag(R.id.view_top_hot_border_fade, null)
        }
        // 重置渐隐动画状态
        topHotValueView.animate().cancel()
        topHotValueView.alpha = 1f
    }

    /**
     * When ChildModeUtils.isEnabled() is true, the old right-tag layout is hidden, and the newer
     * single or multi tag views are shown only if no top tag is visible. In the other mode, the
     * newer views are hidden and the old layout is filled from attributeTags.
     */
    private fun bindRightTags(bookAlbum: BookAlbumEntityInfo) {
        if (ChildModeUtils.isEnabled()) {
            // 隐藏旧的右侧标签布局
            rightTagLayout.visibility = View.GONE
            hideRightTags()
            // 如果顶部标签已可见（超级VIP、限时等），优先显示顶部标签，不显示右侧标签
            if (hasVisibleTags()) {
                return
            }
            RefreshCallbackOwner.setRightTags(rightSingleTag, rightMultiTagsView, bookAlbum.attributeTags, NewRightMultiTagsView.SizeStyle.LARGE)

        } else {
            hideRightTags()
            LayoutUtils.setAttributeTags(rightTagLayout, bookAlbum.attributeTags)
        }
    }

    /**
     * 判断是否有顶部标签（超级VIP、限时等）可见
     */
    private fun hasVisibleTags(): Boolean {
        // isVisible is true only for VISIBLE. Views hidden with INVISIBLE by hideTagIconAndText or
        // hideSuperVipTag therefore count as not shown.
        return superVipTag.isVisible
                || tagIcon.isVisible
                || tagText.isVisible
                || topHotTagView.isVisible
                || recommendReasonTag.isVisible
    }

    private fun hideRightTags() {
        rightSingleTag.visibility = View.GONE
        rightMultiTagsView.visibility = View.GONE
    }

    /**
     * Precedence: recommended-by-me or a reason tag comes first and hides every other top tag.
     * Next come the exclusive tags of the last tag item, then the top-hot or recommended-by-other
     * case, which hides all tags, and then the typed tag icons.
     */
    private fun bindRecommendTag(bookAlbum: BookAlbumEntityInfo, isTopHot: Boolean) {
        if (bookAlbum.isRecommendByMe || bookAlbum.isShowRecommendReasonTag) {
            if (bookAlbum.isShowRecommendReasonTag) {
                recommendReasonTag.visibility = View.VISIBLE
                recommendReasonTag.text = bookAlbum.recommendReasonTag?.content
            } else {
                recommendReasonTag.visibility = View.GONE
            }
            // Translations are reset on every path so that an offset left on this view does not
            // carry over to the new item.
            recommendReasonTag.setTranslationX(0f)
            recommendReasonTag.setTranslationY(0f)

            hideTagIconAndText()
            hideSuperVipTag()
            return
        }

        recommendReasonTag.visibility = View.GONE
        recommendReasonTag.setTranslationX(0f)
        recommendReasonTag.setTranslationY(0f)

        // Only the last entry of tags is considered. A null or empty list reaches the final else
        // branch and hides both tag kinds.
        val tagItem = bookAlbum.tags?.lastOrNull()
        when {
            tagItem?.isExclusiveTag() == true -> showSuperVipTag(isSuperVip = true)
            tagItem?.isExclusiveLimitTag() == true -> showSuperVipTag(isSuperVip = false)
            isTopHot || bookAlbum.isRecommendByOther -> {
                hideTagIconAndText()
                hideSuperVipTag()
            }
            tagItem != null -> {
                when {
                    tagItem.isBoutiqueType -> showTagIconAndText(R.drawable.icon_boutique_tag, tagItem.name, "#ffffff")
                    tagItem.isVipType -> showTagIconAndText(R.drawable.icon_vip_tag, tagItem.name, "#885615")
                    tagItem.isLimitType -> showTagIconAndText(R.drawable.icon_limit_tag, tagItem.name, "#ffffff")
                    tagItem.isNewResTag -> showTagIconAndText(R.drawable.icon_new_res_tag, tagItem.name, "#ffffff")
                    tagItem.isOperationTag -> showTagIconAndText(R.drawable.icon_operation_tag, tagItem.name, "#661F10")
                    tagItem.isFirstPublishTag -> showTagIconAndText(R.drawable.icon_first_publish_tag, tagItem.name, "#5E3F00")
                    // An untyped tag with a non-empty name of at most two characters reuses the
                    // limit icon with white text. A three-character untyped name hides the tags.
                    !StringUtil.isEmpty(tagItem.name) && tagItem.name.length <= 2 -> {
                        showTagIconAndText(R.drawable.icon_limit_tag, tagItem.name, "#ffffff")
                    }
                    else -> {
                        hideTagIconAndText()
                        hideSuperVipTag()
                    }
                }
            }
            else -> {
                hideTagIconAndText()
                hideSuperVipTag()
            }
        }
    }

    /**
     * 显示标签图标和文字
     */
    private fun showTagIconAndText(iconResId: Int, text: String, textColor: String) {
        tagIcon.visibility = View.VISIBLE
        tagText.visibility = View.VISIBLE
        // Hiding the super VIP tag also puts back the plain card background and removes the border
        // overlay.
        hideSuperVipTag()
        tagIcon.setImageResource(iconResId)
        tagText.text = text
        // The colour strings come from fixed hex literals in bindRecommendTag.
        tagText.setTextColor(Color.parseColor(textColor))
    }

    /**
     * 显示超级VIP标签
     * @param isSuperVip true 显示超级VIP标签，false 显示超级VIP限免标签
     */
    private fun showSuperVipTag(isSuperVip: Boolean) {
        superVipTag.visibility = View.VISIBLE
        hideTagIconAndText()
        // Night mode is read from the item's context. updateCardBackground reads it from the
        // application context.
        val isNightMode = NetworkUtil.isNightMode(itemView.context)
        if (isSuperVip) {
            superVipTag.setImageResource(R.drawable.tag_super_vip)
            val density = itemView.resources.displayMetrics.density
            val strokeWidth = 1.0f * density
            val radius = 4.0f * density
            val dashWidth = 1.0f * density
            // Adds a gradient border overlay with a 1dp stroke, 4dp radius and 1dp dash, drawn in
            // its night-mode variant when isNightMode is true. The card background is set to a
            // three-colour gradient for the same mode.
            borderOverlay.background = GradientBorderDrawable(strokeWidth, radius, dashWidth, isNightMode)
            if (isNightMode) {
                bgView.changeBgColors("#4D360F,#5A3F17,#432D09")
            } else {
                bgView.changeBgColors("#FFEBBF,#FFF8E1,#FFEAB3")
            }
        } else {
            superVipTag.setImageResource(R.drawable.tag_super_vip_limit)
            // The limited-free variant keeps the plain background and no border overlay.
            updateCardBackground()
        }
    }



    /**
     * INVISIBLE rather than GONE keeps the tag's space in the layout.
     */
    private fun hideTagIconAndText() {
        tagIcon.visibility = View.INVISIBLE
        tagText.visibility = View.INVISIBLE
    }

    private fun hideSuperVipTag() {
        superVipTag.visibility = View.INVISIBLE
        updateCardBackground()
    }

    private fun updateCardBackground() {
        borderOverlay.background = null
        val isNightMode = NetworkUtil.isNightMode(AppContextHolder.getContext())
        if (isNightMode) {
            // At night, a translucent white fill (alpha 0x0d) is used. In day mode, the fill is
            // solid white.
            bgView.changeBgColors("#0dFFFFFF,#0dFFFFFF")
        } else {
            bgView.changeBgColors("#FFFFFF,#FFFFFF")
        }
    }

    /**
     * A null info object or an empty list hides both the card and its background and returns.
     */
    private fun bindRecommendCard(bookAlbum: BookAlbumEntityInfo) {
        val list = bookAlbum.recommendCardInfo?.list
        if (list.isNullOrEmpty()) {
            recommendCardBg.isVisible = false
            recommendCard.isVisible = false
            return
        }
        // The click listener only reports the click to EventCollector. It also consumes touches on
        // the background area.
        recommendCardBg.setOnClickListener { v ->
            EventCollector.getInstance().onViewClickedBefore(v)
            EventCollector.getInstance().onViewClicked(v)
        }
        recommendCardBg.visibility = View.VISIBLE
        recommendCard.showCloseView(true)
        recommendCard.setCloseViewListener {
            recommendCardBg.visibility = View.GONE
            // Nulling recommendCardInfo on the entity makes a later bind of the same entity take
            // the hidden path.
            bookAlbum.recommendCardInfo = null
            animateHide(recommendCard)
        }
        recommendCard.setData(list)
        // Posted so that the card has been measured and animateShow can use its real height.
        recommendCard.post { animateShow(recommendCard) }
    }

    /**
     * Slides the view up from its own height to 0 over 300 ms. A height of 0 falls back to 236dp,
     * for example 708px at density 3. With animations off, the view is just made visible.
     */
    fun animateShow(targetView: View) {
        if (AnimationConfig.isAnimationEnabled()) {
            val height = targetView.measuredHeight.toFloat().let { if (it == 0f) DensityUtil.dpToPx(AppContextHolder.getContext(), 236.0).toFloat() else it }
            ObjectAnimator.ofFloat(targetView, "translationY", height, 0f).apply {
                addListener(object : android.animation.Animator.AnimatorListener {
                    override fun onAnimationStart(animation: android.animation.Animator) {
                        targetView.visibility = View.VISIBLE
                    }
                    override fun onAnimationEnd(animation: android.animation.Animator) {
                        targetView.visibility = View.VISIBLE
                    }
                    override fun onAnimationCancel(animation: android.animation.Animator) {}
                    override fun onAnimationRepeat(animation: android.animation.Animator) {}
                })
                duration = 300
                start()
            }
        } else {
            targetView.visibility = View.VISIBLE
        }
    }

    /**
     * Slides the view down by its measured height over 300 ms and sets it to GONE only when the
     * animation ends. A cancelled animation leaves it visible.
     */
    private fun animateHide(view: View) {
        if (AnimationConfig.isAnimationEnabled()) {
            ObjectAnimator.ofFloat(view, "translationY", 0f, view.measuredHeight.toFloat()).apply {
                addListener(object : android.animation.Animator.AnimatorListener {
                    override fun onAnimationStart(animation: android.animation.Animator) {}
                    override fun onAnimationEnd(animation: android.animation.Animator) {
                        view.visibility = View.GONE
                    }
                    override fun onAnimationCancel(animation: android.animation.Animator) {}
                    override fun onAnimationRepeat(animation: android.animation.Animator) {}
                })
                duration = 300
                start()
            }
        } else {
            view.visibility = View.GONE
        }
    }

    /**
     * Returns false when nothing is playing or when the chapter carries childrenRadioExoInfo.
     */
    private fun isPlayingBook(bookAlbum: BookAlbumEntityInfo): Boolean {
        val chapterInfo = PlayingChapterHolder.getPlayingChapter() ?: return false
        if (chapterInfo.childrenRadioExoInfo != null) return false
        // parentType 2 maps to type 2, and every other value maps to 1. For example, parentType 0
        // matches entityType 1 when the ids are equal.
        val type = if (chapterInfo.parentType == 2) 2 else 1
        return type == bookAlbum.entityType && chapterInfo.parentId == bookAlbum.entityId
    }

    private fun createGradientBorder(): GradientBorderDrawable {
        val density = itemView.resources.displayMetrics.density
        return GradientBorderDrawable(
            1.0f * density,
            4.0f * density,
            1.0f * density
        )
    }

    companion object
}
