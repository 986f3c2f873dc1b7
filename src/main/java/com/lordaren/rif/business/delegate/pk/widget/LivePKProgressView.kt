/*
 * Draws a head-to-head score bar between a left and a right side, with each side's total, up to
 * three contributor avatars per side, a looping PAG animation at the divide, and a status line
 * with a timed text sequence. Callers call show to store the connection info and start the
 * animation, then push scores and rank lists through updateData, and switch the status line with
 * updateStatusView. Stored scores only ever grow until a reset. They become a ratio that sets the
 * widths of the two bar halves, and layout and configuration changes work out the track width
 * again. A shared ValueAnimator eases between ratios, and an AnimatorSet runs the status text, so
 * both can be cancelled.
 */
package com.lordaren.rif.business.delegate.pk.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.lordaren.rif.business.R
import com.lordaren.rif.business.init.resource.pk.PKResource
import com.lordaren.rif.business.module.pk.model.PKConnInfo
import com.lordaren.rif.business.module.pk.model.PKRankItem
import com.lordaren.rif.business.viewmodel.pk.model.PKProgressModel
import com.lordaren.rif.framework.core.resource.ResourceManager
import com.lordaren.rif.service.log.Logger
import dalsanex.ixrovik.commonlib.utils.DensityUtils
import dalsanex.ixrovik.commonlib.utils.DensityUtils as DisplayUtil
import org.libpag.PAGView
import kotlin.math.abs

class LivePKProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val leftTotal by lazy { findViewById<TextView>(R.id.rif_business_pk_display_left_gift_num_tv) }
    private val rightTotal by lazy { findViewById<TextView>(R.id.rif_business_pk_display_right_gift_num_tv) }

    private val contestProgress by lazy { findViewById<FrameLayout>(R.id.rif_business_pk_progress_fl) }
    private val contestProgressLeft by lazy { findViewById<View>(R.id.rif_business_pk_progress_left_view) }
    private val contestProgressRight by lazy { findViewById<View>(R.id.rif_business_pk_progress_right_view) }

    private val contestProgressCenter by lazy { findViewById<PAGView>(R.id.rif_business_pk_progress_center_pagview) }
    private val progressAnimPath by lazy {
        ResourceManager.require(PKResource::class.java).getPKProgressCenterAnimPagAssetPath()
    }

    private val leftContributeList by lazy { findViewById<RecyclerView>(R.id.rif_business_pk_progress_left_contribute_rc) }
    private val rightContributeList by lazy { findViewById<RecyclerView>(R.id.rif_business_pk_progress_right_contribute_rc) }
    private val leftContributeEmptyView by lazy { findViewById<ImageView>(R.id.rif_business_pk_left_contribute_empty_iv) }
    private val rightContributeEmptyView by lazy { findViewById<ImageView>(R.id.rif_business_pk_right_contribute_empty_iv) }

    private val pkStatusTv by lazy { findViewById<TextView>(R.id.rif_business_pk_status_tv) }
    private val pkStatusIv by lazy { findViewById<ImageView>(R.id.rif_business_pk_status_iv) }

    /**
     * progressWidth set to 0 means the width is not yet measured, and onLayout keeps measuring
     * until it is non-zero. progressTrackWidth is the part of the bar shared out by ratio, after
     * each half keeps its minimum.
     */
    private var progressWidth = 0
    private var progressTrackWidth = 0

    /**
     * Highest scores seen so far. updateData never lowers them, and only resetProgress sets them
     * back to zero.
     */
    private var leftScore = 0L
    private var rightScore = 0L
    private var connInfo: PKConnInfo? = null

    /**
     * Set from the mediaType styleable attribute. It stays -1 when the view is built without
     * attrs. The value chooses the list margins and the audio bar backgrounds.
     */
    private var mediaType = -1
    private var tipAnimatorSet: AnimatorSet? = null
    /**
     * Ratio shown on screen right now, from 0 (all right) to 1 (all left). applyProgressLayout is
     * the only place that writes it.
     */
    private var progressRatio = 0.5F
    private val minProgressWidth = DisplayUtil.dp2px(context, 56F)
    /**
     * Half of a 28dp width. It is taken from the centre animation's left margin so the animation
     * sits centred on the divide.
     */
    private val centerOffset = DisplayUtil.dp2px(context, 28F) / 2
    private val itemSpacing = DisplayUtil.dp2px(context, 10F)

    /**
     * One animator reused for every bar transition. animateProgressTo swaps its update listener
     * each time.
     */
    private val progressValueAnimatorLazy by lazy { ValueAnimator.ofFloat(0F, 1F) }
    private var progressListener: OnProgressActionListener? = null

    private val leftLayoutManager by lazy { LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) }
    /**
     * The right list lays out in reverse, so position 0 sits at the outer right edge and mirrors
     * the left list.
     */
    private val rightLayoutManager by lazy { LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, true) }
    private val leftAdapter by lazy {
        ContributeAdapter(
            context,
            arrayListOf(),
            -1,
            ResourceManager.require(PKResource::class.java).getPKProgressInviterBorderPedestal(),
            ResourceManager.require(PKResource::class.java).getPKProgressInviterFirstBloodPedestal(),
            ResourceManager.require(PKResource::class.java).getPKProgressInviterBorder()
        )
    }

    private val rightAdapter by lazy {
        ContributeAdapter(
            context,
            arrayListOf(),
            -1,
            ResourceManager.require(PKResource::class.java).getPKProgressAcceptBorderPedestal(),
            ResourceManager.require(PKResource::class.java).getPKProgressAcceptFirstBloodPedestal(),
            ResourceManager.require(PKResource::class.java).getPKProgressAcceptBorder()
        )
    }

    init {
        // The layout is inflated before anything else because every lazy findViewById above needs
        // these children to exist.
        LayoutInflater.from(context).inflate(R.layout.rif_business_pk_progress, this, true)
        attrs?.let {
            // mediaType must be read here, before initContributeList, because that call picks
            // margins from it. If the attribute is missing it defaults to 0.
            context.obtainStyledAttributes(it, R.styleable.LivePKProgressView)
                ?.also { ta ->
                    mediaType =
                        ta.getInt(
                            R.styleable.LivePKProgressView_mediaType,
                            0
                        )
                    ta.recycle()
                }
        }
        contestProgressCenter?.run {
            visibility = View.VISIBLE
            setPath(progressAnimPath)
        }
        // 初始化贡献榜单UI
        initContributeList()
    }

    interface OnProgressActionListener {
        fun onSideClick(isLeft: Boolean)
    }

    /**
     * 贡献榜列表适配器
     */
    inner class ContributeAdapter(
        private val context: Context,
        private val contributeList: ArrayList<PKRankItem>,
        @ColorInt color: Int,
        @DrawableRes
        private var pedestalRes: Int,
        @DrawableRes
        fbPedestalRes: Int,
        borderRes: Int
    ) :
        RecyclerView.Adapter<AnchorViewHolder>() {
        /**
         * Both update and getItemCount cap rows at this value, so at most three contributors are
         * ever bound.
         */
        private var maxItems: Int = 3
        /**
         * This is the same list object passed into the constructor, not a copy, and update and
         * clear change it in place.
         */
        private var items: ArrayList<PKRankItem> = contributeList
        private var borderRes = borderRes
        fun update(dataList: List<PKRankItem>) {
            items.clear()
            if (dataList.size < maxItems) {
                items.addAll(dataList)
            } else {
                // Only the first three entries are copied in. For example, a list of five keeps
                // indices 0 to 2.
                items.addAll(dataList.subList(0, maxItems))
            }
            notifyDataSetChanged()
        }

        fun clear() {
            items.clear()
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return if (items.size <= maxItems) items.size else maxItems
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AnchorViewHolder {
            val itemView = LayoutInflater.from(context).inflate(
                R.layout.rif_business_pk_progress_anchor, parent, false
            )
            return AnchorViewHolder(itemView)
        }

        /**
         * Neither setter notifies the adapter, so a new resource shows only when rows are bound
         * again, for example after the next update.
         */
        fun setPedestalResId(resId: Int) {
            this.pedestalRes = resId
        }

        fun setBorderResId(resId: Int) {
            this.borderRes = resId
        }

        override fun onBindViewHolder(holder: AnchorViewHolder, position: Int) {
            holder.avatarView?.apply {
                val anchor = items[position]
                val logo = anchor.userInfo?.logo ?: ""
                loadWithCircleCrop(logo, R.drawable.rif_widget_default_avatar)
                setBorderResId(borderRes)
                // Labels count down from the item count. With three rows, positions 0, 1 and 2
                // show "3", "2" and "1".
                setPedestalText((itemCount - position).toString())
                setPedestalResId(pedestalRes)
            }
            EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position))
        }
    }

    class AnchorViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val anchorAvatar by lazy { view.findViewById<PKAvatarView>(R.id.rif_business_pk_anchor_avatar_view) }
        val avatarView: PKAvatarView? get() = anchorAvatar
    }

    /**
     * Adds a fixed gap between contributor items. direction 0 puts it to the right of each item
     * and direction 1 to the left. Any other value adds nothing.
     */
    class SpacesItemDecoration(
        private val space: Int,
        private val direction: Int
    ) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            when (direction) {
                0 -> outRect.right = space
                1 -> outRect.left = space
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initContributeList() {
        leftContributeList.layoutManager = leftLayoutManager
        leftContributeList.adapter = leftAdapter
        leftContributeList.addItemDecoration(SpacesItemDecoration(itemSpacing, 0))
        // The listener returns false, so the RecyclerView still handles its own scrolling. Only
        // the finger lift is reported as a click on the left side.
        leftContributeList.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                progressListener?.onSideClick(true)
            }
            false
        }
        rightContributeList.layoutManager = rightLayoutManager
        rightContributeList.adapter = rightAdapter
        rightContributeList.addItemDecoration(SpacesItemDecoration(itemSpacing, 1))
        rightContributeList.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                progressListener?.onSideClick(false)
            }
            false
        }
        // mediaType 0 uses 12dp outer margins and 1 uses 4dp. Any other value keeps the margins
        // from the layout and only logs.
        when (mediaType) {
            0 -> {
                (leftContributeList.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                    leftMargin = DisplayUtil.dp2px(context, 12F)
                }
                (rightContributeList.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                    rightMargin = DisplayUtil.dp2px(context, 12F)
                }
                (leftContributeEmptyView.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                    leftMargin = DisplayUtil.dp2px(context, 12F)
                }
                (rightContributeEmptyView.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                    rightMargin = DisplayUtil.dp2px(context, 12F)
                }
            }
            1 -> {
                (leftContributeList.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                    leftMargin = DisplayUtil.dp2px(context, 4F)
                }
                (rightContributeList.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                    rightMargin = DisplayUtil.dp2px(context, 4F)
                }
                (leftContributeEmptyView.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                    leftMargin = DisplayUtil.dp2px(context, 4F)
                }
                (rightContributeEmptyView.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                    rightMargin = DisplayUtil.dp2px(context, 4F)
                }
            }
            else -> Logger.info(TAG, "[initContributeList] mediaType: $mediaType")
        }
        leftContributeEmptyView.setOnClickListener { view ->
            progressListener?.onSideClick(true)
            EventCollector.getInstance().onViewClicked(view)
        }
        rightContributeEmptyView.setOnClickListener { view ->
            progressListener?.onSideClick(false)
            EventCollector.getInstance().onViewClicked(view)
        }
        contestProgressLeft.setOnClickListener { view ->
            progressListener?.onSideClick(true)
            EventCollector.getInstance().onViewClicked(view)
        }
        contestProgressRight.setOnClickListener { view ->
            progressListener?.onSideClick(false)
            EventCollector.getInstance().onViewClicked(view)
        }
    }

    // 重置数据
    private fun resetProgress() {
        // The zero ratio gives 0.5, so with animation on by default the bar eases back to the
        // middle while both totals show zero.
        updateScores(0, 0)
        leftContributeEmptyView.isVisible = true
        rightContributeEmptyView.isVisible = true
        leftContributeList.isVisible = false
        rightContributeList.isVisible = false
        leftScore = 0L
        rightScore = 0L
        // Both lists are emptied and hidden behind their empty placeholders, so the next
        // updateData starts from a blank state.
        leftAdapter.clear()
        rightAdapter.clear()
    }

    // 刷新标题文字
    private fun startTipAnimation() {
        val alpha1 = ObjectAnimator.ofFloat(pkStatusTv, "alpha", 1F, 0F).apply {
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    pkStatusIv.alpha = 0F
                    pkStatusTv.alpha = 1F
                    pkStatusTv.isVisible = true
                    pkStatusTv.setText(R.string.rif_business_pk_top_tip_result_come_out)
                }
            })
            duration = 1000L
        }
        val alpha2 = ObjectAnimator.ofFloat(pkStatusTv, "alpha", 0F, 1F).apply {
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    pkStatusTv.setText(R.string.rif_business_pk_top_tip_punish_come)
                }
            })
            duration = 1000L
        }
        val alpha3 = ObjectAnimator.ofFloat(pkStatusTv, "alpha", 1F, 0F).apply {
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    pkStatusTv.setText(R.string.rif_business_pk_top_tip_punishing_label)
                }
            })
            duration = 1000L
        }
        val alpha4 = ObjectAnimator.ofFloat(pkStatusTv, "alpha", 0F, 1F).apply {
            duration = 1000L
        }
        // The set is kept so updateStatusView and onDetachedFromWindow can cancel a sequence that
        // is still running.
        tipAnimatorSet = AnimatorSet().apply {
            playSequentially(alpha1, alpha2, alpha3, alpha4)
        }
        tipAnimatorSet?.start()
    }

    // 刷新进度条
    private fun animateProgressTo(target: Float) {
        // start is read before end(). end() pushes the old animation to its final value through
        // its old listener, which moves progressRatio. Reading start first makes the new run begin
        // from the ratio shown at the moment of the call.
        val start = progressRatio
        progressValueAnimatorLazy.end()
        progressValueAnimatorLazy.removeAllUpdateListeners()
        // The duration grows with the distance, at 1500ms for a full swing. For example, going
        // from 0.5 to 0.75 takes 0.25 × 1500 = 375ms, and a zero distance gives a zero duration.
        progressValueAnimatorLazy.duration = (abs(target - start) * 1500).toLong()
        progressValueAnimatorLazy.addUpdateListener { animator ->
            val fraction = animator.animatedFraction
            val ratio = start + (target - start) * fraction
            applyProgressLayout(ratio)
        }
        progressValueAnimatorLazy.start()
    }

    // 数据刷新
    fun updateData(data: PKProgressModel?, doAnim: Boolean = true) {
        // A null or empty model clears everything instead of keeping stale scores.
        if (data == null || data.isEmpty()) {
            resetProgress()
            return
        }

        // 更新进度条分值
        leftScore = if (data.leftScore > leftScore) data.leftScore else leftScore
        rightScore = if (data.rightScore > rightScore) data.rightScore else rightScore
        updateScores(leftScore, rightScore, doAnim)
        val leftTop3 = data.leftRankList
        // A null or empty rank list leaves that side's current avatars or placeholder as they are.
        if (leftTop3 != null && leftTop3.isNotEmpty()) {
            leftContributeEmptyView.isVisible = false
            leftContributeList.isVisible = true
            leftAdapter.update(leftTop3.toList())
        }
        val rightTop3 = data.rightRankList
        if (rightTop3 != null && rightTop3.isNotEmpty()) {
            rightContributeEmptyView.isVisible = false
            rightContributeList.isVisible = true
            rightAdapter.update(rightTop3)
        }
    }

    // 更新进度条分值
    private fun updateScores(left: Long, right: Long, doAnim: Boolean = true) {
        // The totals are formatted from the given arguments, not from the fields, which is why
        // resetProgress can pass zeros before it clears the fields.
        val ratio = computeProgressRatio(left, right)
        leftTotal.text = DensityUtils.formatNumber(left)
        rightTotal.text = DensityUtils.formatNumber(right)
        // An unchanged ratio skips layout work altogether. Without animation, any running
        // transition is cancelled first so it cannot overwrite the direct layout.
        if (ratio != progressRatio) {
            if (doAnim) {
                animateProgressTo(ratio)
            } else {
                progressValueAnimatorLazy.cancel()
                applyProgressLayout(ratio)
            }
        }
    }

    // 修改进度条布局参数
    private fun applyProgressLayout(progress: Float) {
        (contestProgressLeft.layoutParams as ViewGroup.MarginLayoutParams).apply {
            width = (minProgressWidth + progressTrackWidth * progress).toInt()
            contestProgressLeft.layoutParams = this
        }
        (contestProgressRight.layoutParams as ViewGroup.MarginLayoutParams).apply {
            leftMargin = (minProgressWidth + progressTrackWidth * progress).toInt()
            width = (minProgressWidth + progressTrackWidth * (1 - progress)).toInt()
            contestProgressRight.layoutParams = this
        }
        (contestProgressCenter.layoutParams as ViewGroup.MarginLayoutParams).apply {
            leftMargin = (minProgressWidth + progressTrackWidth * progress - centerOffset).toInt()
            contestProgressCenter.layoutParams = this
        }
        progressRatio = progress
    }

    /**
     * A null length falls back to the current measured width of the bar container. The stored
     * ratio is then applied again, so the halves fill the new width.
     */
    private fun updateProgressWidth(length: Int?) {
        val targetWidth = length ?: contestProgress.width
        progressWidth = targetWidth
        // Both halves always keep minProgressWidth, so only the rest of the width is shared out by
        // ratio.
        progressTrackWidth = targetWidth - minProgressWidth * 2
        applyProgressLayout(computeProgressRatio(leftScore, rightScore))
    }

    // 根据邀请方刷新进度条样式
    private fun updateStyleByInviter() {
        // A null connInfo counts as not inviting. When isInviteSide is true, the left list gets
        // the inviter resources and the right list the accept resources; otherwise they swap.
        val isInviter = connInfo?.isInviteSide == true
        // 设置贡献榜底座与描边
        if (isInviter) {
            leftAdapter.setPedestalResId(ResourceManager.require(PKResource::class.java).getPKProgressInviterBorderPedestal())
            rightAdapter.setPedestalResId(ResourceManager.require(PKResource::class.java).getPKProgressAcceptBorderPedestal())
            leftAdapter.setBorderResId(ResourceManager.require(PKResource::class.java).getPKProgressInviterBorder())
            rightAdapter.setBorderResId(ResourceManager.require(PKResource::class.java).getPKProgressAcceptBorder())
        } else {
            leftAdapter.setPedestalResId(ResourceManager.require(PKResource::class.java).getPKProgressAcceptBorderPedestal())
            rightAdapter.setPedestalResId(ResourceManager.require(PKResource::class.java).getPKProgressInviterBorderPedestal())
            leftAdapter.setBorderResId(ResourceManager.require(PKResource::class.java).getPKProgressAcceptBorder())
            rightAdapter.setBorderResId(ResourceManager.require(PKResource::class.java).getPKProgressInviterBorder())
        }
        // Only mediaType 1 swaps bar backgrounds by side. Other types keep the layout's
        // backgrounds and only log.
        when (mediaType) {
            1 -> {
                if (isInviter) {
                    contestProgressLeft.setBackgroundResource(ResourceManager.require(
                        PKResource::class.java).getPKProgressAudioInviterLeftBg())
                    contestProgressRight.setBackgroundResource(ResourceManager.require(
                        PKResource::class.java).getPKProgressAudioAcceptRightBg())
                } else {
                    contestProgressLeft.setBackgroundResource(ResourceManager.require(
                        PKResource::class.java).getPKProgressAudioAcceptLeftBg())
                    contestProgressRight.setBackgroundResource(ResourceManager.require(
                        PKResource::class.java).getPKProgressAudioInviterRightBg())
                }
            }
            else -> Logger.info(TAG, "[updateProgressStyleByInviter] mediaType: $mediaType")
        }
    }

    /**
     * 处理基础信息, 重置PK状态
     */
    private fun updateProgressStatus(info: PKConnInfo?) {
        // Status 21 clears scores and lists. Every other status, including a null info, is only
        // logged.
        when (info?.pkStatus) {
            21 -> {
                // 重置数据
                resetProgress()
            }
            else -> Logger.info(TAG, "[updateProgressStatus] ${info?.pkStatus}")
        }
    }

    /**
     * With clearData, the view goes through updateData(null), which zeroes scores and empties
     * lists before hiding. Otherwise the data stays for the next show.
     */
    fun hide(clearData: Boolean) {
        if (clearData) {
            updateData(null)
        }
        isVisible = false
        contestProgressCenter?.run {
            if (contestProgressCenter.isPlaying) contestProgressCenter.stop()
            isVisible = false
        }
    }

    fun show(info: PKConnInfo?) {
        // A null argument keeps the info stored earlier. The view stays hidden only if no info has
        // ever been given.
        if (null != info) {
            connInfo = info
        }
        if (null == connInfo) return
        isVisible = true
        contestProgressCenter?.run {
            visibility = View.VISIBLE
            setPath(progressAnimPath)
            setRepeatCount(-1)
            play()
        }
        // The style uses the stored connInfo, while updateProgressStatus gets the raw argument, so
        // a call with null info never resets the progress.
        updateStyleByInviter()
        updateProgressStatus(info)
    }

    fun setOnProgressActionListener(listener: OnProgressActionListener) {
        this.progressListener = listener
    }

    fun updateStatusView(pkViewStatus: Int, info: PKConnInfo?) {
        // Any running tip sequence is cancelled first so its listeners cannot overwrite the alphas
        // and text set below.
        tipAnimatorSet?.cancel()
        when {
            // View status 4 wins over the connection status and starts the punishment text
            // sequence. Otherwise connection status 4 shows the waiting text with the icon hidden,
            // and any other case shows the entertainment icon with the text hidden.
            pkViewStatus == 4 -> {
                pkStatusIv.setImageResource(R.drawable.rif_business_pk_type_punishment)
                startTipAnimation()
            }
            null != info && info.pkStatus == 4 -> {
                pkStatusIv.alpha = 0F
                pkStatusTv.alpha = 1F
                pkStatusTv.setText(R.string.rif_business_pk_wait_result)
            }
            else -> {
                pkStatusIv.setImageResource(R.drawable.rif_business_pk_type_entertainment)
                pkStatusIv.alpha = 1F
                pkStatusTv.alpha = 0F
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        Logger.info(TAG, "[onConfigurationChanged] $newConfig")
        // Setting the width to 0 makes the next onLayout measure the bar again and work out the
        // track width for the new configuration.
        progressWidth = 0
        requestLayout()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The bar animator, the centre animation and the tip sequence are all stopped here, so
        // nothing keeps running or changing layout params after detach.
        progressValueAnimatorLazy.removeAllUpdateListeners()
        progressValueAnimatorLazy.cancel()
        contestProgressCenter?.run {
            if (isPlaying) stop()
            visibility = View.GONE
        }
        tipAnimatorSet?.cancel()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The width is measured only while progressWidth is 0, which covers first layout and any
        // configuration change. Later layouts keep the cached track width.
        if (progressWidth == 0) {
            updateProgressWidth(contestProgress.width)
        }
    }

    /**
     * Equal scores, including 0 and 0, give 0.5 and never divide by zero. Otherwise the result is
     * the left share, for example 300 against 100 gives 0.75, and 0 against 100 gives 0.
     */
    private fun computeProgressRatio(left: Long, right: Long): Float {
        return if (left == right) 0.5F else left.toFloat() / (left + right)
    }

    companion object {
        private const val TAG = "LiveLinkPKProgressView"
    }
}
