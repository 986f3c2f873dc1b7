/*
 * Shows hot comments in a ViewPager2 that loops both ways. With two or more comments, the adapter
 * reports Int.MAX_VALUE pages and maps each position back by modulo, and paging starts near the
 * middle. A posted runnable advances one page after 5 s; touches, drags and detach cancel it, and
 * it is rescheduled on release, on attach and when the pager goes idle. Mostly vertical swipes are
 * taken from the pager and applied to the offset of an AppBarLayout found through a
 * CoordinatorLayout ancestor. The pager height is set to the tallest comment card, measured
 * off-screen.
 */
package dalsanex.ixrovik.listen.book.detail.svip

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.EdgeEffect
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import dalsanex.ixrovik.comment.ui.widget.TextViewFixTouchConsume
import dalsanex.ixrovik.listen.book.data.HotCommentView
import dalsanex.ixrovik.listen.book.data.ResourceDetailPageModel
import dalsanex.ixrovik.pro.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.appbar.AppBarLayout
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import kotlin.jvm.JvmOverloads
import kotlin.math.abs
import router.RouterFacade
import sj.keyboard.utils.SimpleCommonUtils

/**
 * SVIP 详情页“热门评论”轮播。
 */
internal class SvipHotCommentCarouselView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val AUTO_SCROLL_INTERVAL_MS = 5000L
    }

    private val viewPager: ViewPager2
    /**
     * Both are set by findAppBarLayout on attach; while either is null, scrollAppBarBy does
     * nothing.
     */
    private var appBarLayout: AppBarLayout? = null
    private var appBarBehavior: AppBarLayout.Behavior? = null

    /** 手势推动 AppBarLayout 偏移后的回调。 */
    var onManualScrollCallback: (() -> Unit)? = null

    /** 页面切换回调是否已注册。 */
    private var pageCallbackRegistered = false

    private val adapter = HotCommentPagerAdapter()
    /**
     * Read when a card is clicked, so navigation uses the id from the latest bindData; it is 0
     * when the detail has no id.
     */
    private var entityId: Long = 0L
    private val comments = mutableListOf<HotCommentView>()
    /**
     * This is an adapter position, not a comment index; scrollToNextPage advances from it.
     */
    private var currentPosition = 0

    /**
     * A single instance, so that removeCallbacks in cancelAutoScroll can find and drop the pending
     * post.
     */
    private val autoScrollRunnable = Runnable { scrollToNextPage() }

    /** 按下时手指的原始坐标，用于判断滑动方向。 */
    private var touchDownX = 0f
    private var touchDownY = 0f

    /** 是否处于竖向跟手阶段；为 true 时 [dispatchTouchEvent] 自行消费事件。 */
    private var isDragging = false

    /** 跟手阶段已同步给 AppBarLayout 的手指原始 Y（保留不足一像素的余量）；用于求 dY，控制上推量。 */
    private var lastRawY = 0f

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            when (state) {
                // A smooth programmatic page change also ends in IDLE, so each auto-advance
                // schedules the next one; scrollToNextPage itself reschedules nothing.
                ViewPager2.SCROLL_STATE_DRAGGING -> cancelAutoScroll()
                ViewPager2.SCROLL_STATE_IDLE -> scheduleAutoScroll()
            }
        }

        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            // The position is kept non-negative so that scrollToNextPage never starts below 0.
            currentPosition = position.coerceAtLeast(0)
        }
    }

    init {
        tag = "tag_inner_horizontal_view"
        LayoutInflater.from(context).inflate(R.layout.layout_svip_hot_comment_carousel, this, true)

        viewPager = findViewById(R.id.svip_hot_comment_pager)
        // Turning off clipping here and on the pager lets pages and the BounceEdgeEffect
        // translation show outside the pager's bounds.
        clipChildren = false
        clipToPadding = false
        viewPager.adapter = adapter
        viewPager.offscreenPageLimit = 1
        viewPager.clipChildren = false
        viewPager.clipToPadding = false
        // Registered here and again on attach; the pageCallbackRegistered flag keeps it to one
        // registration.
        registerPageCallback()
        setupBounceEdgeEffect()
    }

    /**
     * 竖向为主的滑动（竖向位移超过 touchSlop 且大于横向位移的 1.5 倍）由本视图接管：
     * 取消子视图的事件流，并把位移同步给 AppBarLayout；其余手势交给 ViewPager2。
     * 按下时暂停自动轮播，抬起或取消时恢复。
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Raw screen coordinates are used so the values don't shift while this view moves
                // with the app bar.
                touchDownX = ev.rawX
                touchDownY = ev.rawY
                isDragging = false
                cancelAutoScroll()
                // 按下时先请求父视图不要拦截，由后续滑动方向决定
                parent?.requestDisallowInterceptTouchEvent(true)
            }

            MotionEvent.ACTION_MOVE -> {
                if (isDragging) {
                    val dy = lastRawY - ev.rawY
                    // Only the whole-pixel part is consumed, so fractions carry over. For example,
                    // lastRawY 100 and rawY 97.6 give dy 2.4; lastRawY becomes 98 and the app bar
                    // moves 2 px, and a next rawY of 97.0 gives dy 1.0.
                    lastRawY -= dy.toInt()
                    scrollAppBarBy(dy)
                    return true
                }
                val dx = abs(ev.rawX - touchDownX)
                // Example with touchSlop 8: dx 10 and dy 20 is vertical (20 > 8 and 20 > 15); dx
                // 10 and dy 14 is left to the pager.
                val dy = abs(ev.rawY - touchDownY)
                when {
                    // 竖向为主：进入跟手阶段，并向子视图发送 CANCEL
                    dy > touchSlop && dy > dx * 1.5f -> {
                        isDragging = true
                        lastRawY = ev.rawY
                        // A copy sent as CANCEL ends the pager's gesture so it neither pages nor
                        // stays pressed. From here until UP or CANCEL, this view keeps every MOVE.
                        val event = MotionEvent.obtain(ev).apply { action = MotionEvent.ACTION_CANCEL }
                        super.dispatchTouchEvent(event)
                        event.recycle()
                        cancelAutoScroll()
                        // The disallow request from ACTION_DOWN is lifted so ancestors may
                        // intercept the rest of the gesture.
                        parent?.requestDisallowInterceptTouchEvent(false)
                        return true
                    }

                    else -> return super.dispatchTouchEvent(ev)
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // The children already got a CANCEL, so this UP or CANCEL is not passed to them.
                if (isDragging) {
                    isDragging = false
                    parent?.requestDisallowInterceptTouchEvent(false)
                    scheduleAutoScroll()
                    return true
                }

                parent?.requestDisallowInterceptTouchEvent(false)
                scheduleAutoScroll()
            }
        }
        // ACTION_DOWN, an ending event without a drag, and any other action reach the children
        // normally.
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 处理上推跟手位移：直接往 [appBarBehavior] 下发位移，并钳位在最大滚动量内。
     */
    private fun scrollAppBarBy(dy: Float) {
        val behavior = appBarBehavior ?: return
        val layout = appBarLayout ?: return
        val total = layout.totalScrollRange
        // A finger moving up gives a positive dy and a more negative offset, which collapses the
        // bar. For example, offset −50, dy 10 and range 200 give −60; a result beyond −200 is held
        // at −200.
        val offset = (behavior.topAndBottomOffset - dy.toInt()).coerceIn(-total, 0)
        behavior.topAndBottomOffset = offset

        onManualScrollCallback?.invoke()
    }

    /**
     * 绑定数据。
     *
     * @param updateUi 回调本段是否有可显示的评论。
     */
    fun bindData(detail: ResourceDetailPageModel?, updateUi: ((Boolean) -> Unit)?) {
        // A null detail or only blank contents hides the section and reports false before any
        // field is touched.
        val validComments = getValidHotComments(detail)
        if (validComments.isEmpty()) {
            visibility = View.GONE
            updateUi?.invoke(false)
            return
        }
        visibility = View.VISIBLE
        updateUi?.invoke(true)

        entityId = detail?.detail?.id ?: 0L
        comments.clear()
        comments.addAll(validComments)
        visibility = if (comments.isEmpty()) View.GONE else View.VISIBLE
        adapter.submitList(comments)
        // Jumping without animation to a multiple of the comment count puts the first comment on
        // screen.
        currentPosition = getInitialPagerPosition()
        // With a single comment, the adapter reports one page and swiping is switched off.
        viewPager.isUserInputEnabled = comments.size > 1
        viewPager.setCurrentItem(currentPosition, false)

        // 数据绑定后，在 post 中计算并更新所有页面的高度，确保取最大值
        post {
            // Posting defers the measurement until after layout, so the widths used by
            // updatePagerHeight are known.
            updatePagerHeight()
            scheduleAutoScroll()
        }
    }

    fun bindItemView(itemView: View, comment: HotCommentView) {
        val stampBg = itemView.findViewById<ImageView>(R.id.svip_comment_stamp)
        val avatarView = itemView.findViewById<ImageView>(R.id.svip_iv_anchor_avatar)
        val anchorNameView = itemView.findViewById<TextView>(R.id.svip_tv_anchor_name)
        val anchorRoleView = itemView.findViewById<TextView>(R.id.svip_tv_anchor_role)
        val commentView = itemView.findViewById<TextViewFixTouchConsume>(R.id.svip_tv_anchor_intro)
        val metaView = itemView.findViewById<TextView>(R.id.svip_tv_comment_meta)

        // 用户名：有名字用名字，没有则用「书友」占位。
        val defaultName = itemView.context.getString(R.string.svip_detail_hot_comment_role_book_friend)
        // A name that is null or only spaces, such as "  ", falls back to the book-friend string.
        anchorNameView.text = comment.userName.orEmpty().trim().ifEmpty { defaultName }

        // 「播讲」标识：播讲者显示，其他角色一律隐藏。
        anchorRoleView.visibility =
            if (comment.isAnnouncer) View.VISIBLE else View.GONE

        val s = comment.content.orEmpty().trim()
        // The trimmed content goes through SimpleCommonUtils.translateImoji at the view's own text
        // size.
        commentView.text = SimpleCommonUtils.translateImoji(
            commentView,
            commentView.textSize,
            s,
            true,
            true
        )

        // 评论类型角标（热门 / 最新），没有对应类型则隐藏。
        val stampResId = getStampResId(comment.commentType)
        if (stampResId != null) {
            stampBg.visibility = View.VISIBLE
            stampBg.setImageResource(stampResId)
        } else {
            stampBg.visibility = View.GONE
        }

        // 元信息行始终隐藏。
        metaView.visibility = View.GONE

        // Glide loads userCover into the avatar as a circle crop; the default avatar shows while
        // loading and on failure.
        Glide.with(itemView.context)
            .load(comment.userCover)
            .placeholder(R.drawable.avatar_default)
            .error(R.drawable.avatar_default)
            .apply(RequestOptions.circleCropTransform())
            .into(avatarView)

        // 点击进入评论对话页
        itemView.setOnClickListener { view ->
            EventCollector.getInstance().onViewClickedBefore(view)
            RouterFacade.getInstance()
                .build("/comment/dialogue")
                .withLong("entityId", entityId)
                .withInt("entityType", 4)
                .withLong("replyId", comment.commentId)
                .withBoolean("isReplyDetail", true)
                .withString("curPage", "尊享听详情页高能评价")
                .withInt("replyDetailCount", comment.replyCount)
                .navigation()
            EventCollector.getInstance().onViewClicked(view)
        }
    }

    fun getValidHotComments(detail: ResourceDetailPageModel?): List<HotCommentView> {
        // Comments whose content is null, empty or whitespace are dropped.
        val validComments = detail?.exclusive?.hotComments.orEmpty()
            .filter { !it.content.isNullOrBlank() }
        if (validComments.isEmpty()) return emptyList()
        return validComments
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The lookup runs on each attach because the parent chain only exists while attached.
        findAppBarLayout()
        registerPageCallback()
        scheduleAutoScroll()
    }

    override fun onDetachedFromWindow() {
        // The pending auto-advance is removed before detaching so it can't run on a detached view.
        cancelAutoScroll()
        super.onDetachedFromWindow()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Text wrapping depends on width, so only a real width change triggers a new height
        // measurement.
        if (w != oldw && w > 0 && comments.isNotEmpty()) {
            post { updatePagerHeight() }
        }
    }

    /**
     * 向上遍历父 View，找到最近的 CoordinatorLayout 中的 AppBarLayout。
     */
    private fun findAppBarLayout() {
        // The walk stops at the first CoordinatorLayout ancestor even when it holds no
        // AppBarLayout. appBarLayout is stored even when its behavior is not an
        // AppBarLayout.Behavior, but dragging needs both.
        var current = parent
        while (current != null) {
            if (current is CoordinatorLayout) {
                for (i in 0 until current.childCount) {
                    val child = current.getChildAt(i)
                    if (child is AppBarLayout) {
                        appBarLayout = child
                        (child.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior?.let { behavior ->
                            if (behavior is AppBarLayout.Behavior) {
                                appBarBehavior = behavior
                            }
                        }
                        return
                    }
                }
                return
            }
            current = current.parent
        }
    }

    private fun registerPageCallback() {
        if (pageCallbackRegistered) return
        viewPager.registerOnPageChangeCallback(pageChangeCallback)
        pageCallbackRegistered = true
    }

    /**
     * 评论类型角标图：[type] 为 1 = 热门、2 = 最新，其他类型返回 null。
     */
    private fun getStampResId(type: Int) = when (type) {
        1 -> R.drawable.icon_svip_comment_stamp_hot
        2 -> R.drawable.icon_svip_comment_stamp_new
        else -> null
    }

    /**
     * 起始位置取接近 Int.MAX_VALUE / 2 且为评论数整数倍的位置，使前后都能无限翻页。
     */
    private fun getInitialPagerPosition(): Int {
        if (comments.size <= 1) return 0
        val max = Int.MAX_VALUE / 2
        // For example, max is 1073741823; with 4 comments, 1073741823 % 4 = 3 gives 1073741820,
        // and 1073741820 % 4 = 0 maps to the first comment.
        return max - (max % comments.size)
    }

    private fun scheduleAutoScroll() {
        cancelAutoScroll()
        // Cancelling first keeps at most one auto-advance pending.
        if (!isAttachedToWindow || comments.size <= 1) return
        postDelayed(autoScrollRunnable, AUTO_SCROLL_INTERVAL_MS)
    }

    /**
     * 逐条测量评论卡片，取最大高度作为 ViewPager2 的高度。
     */
    private fun updatePagerHeight() {
        // Before the pager has been laid out, this view's own width is used instead.
        val pageWidth = viewPager.width.takeIf { it > 0 } ?: width
        if (pageWidth <= 0 || comments.isEmpty()) return

        var maxHeight = 0
        val widthSpec = MeasureSpec.makeMeasureSpec(pageWidth, MeasureSpec.EXACTLY)

        // Each comment gets a fresh, unattached probe card. The parent is passed only for layout
        // parameters.
        comments.forEach { comment ->
            val probe = LayoutInflater.from(context)
                .inflate(R.layout.item_svip_hot_comment, this, false)

            // 让测量用的卡片与实际页面同宽，确保文本和 Emoji 排版与实际渲染一致
            probe.layoutParams = FrameLayout.LayoutParams(pageWidth, ViewGroup.LayoutParams.WRAP_CONTENT)

            bindItemView(probe, comment)

            // 宽度精确，高度不限
            probe.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            if (probe.measuredHeight > maxHeight) {
                maxHeight = probe.measuredHeight
            }
        }

        if (maxHeight > 0) {
            // The layout params are only reassigned when the height differs, which avoids an extra
            // layout request.
            if (viewPager.layoutParams.height != maxHeight) {
                viewPager.layoutParams = viewPager.layoutParams.apply {
                    height = maxHeight
                }
            }
        }
    }

    private fun scrollToNextPage() {
        if (comments.size <= 1) return
        viewPager.setCurrentItem(currentPosition + 1, true)
    }

    private fun cancelAutoScroll() {
        removeCallbacks(autoScrollRunnable)
    }

    /** 为 ViewPager2 内层的 RecyclerView 设置弹簧回弹的边缘效果。 */
    private fun setupBounceEdgeEffect() {
        // The pager's child at index 0 is used only when it is a RecyclerView; otherwise no bounce
        // effect is installed.
        val rv = (viewPager.getChildAt(0) as? RecyclerView) ?: return
        rv.edgeEffectFactory = object : RecyclerView.EdgeEffectFactory() {
            override fun createEdgeEffect(view: RecyclerView, direction: Int): EdgeEffect {
                return BounceEdgeEffect(view, direction, view.context)
            }
        }
    }

    private inner class HotCommentPagerAdapter :
        RecyclerView.Adapter<HotCommentPagerAdapter.HotCommentViewHolder>() {
        private val items = mutableListOf<HotCommentView>()

        fun submitList(list: List<HotCommentView>) {
            // The adapter copies the elements into its own list, so later changes to comments
            // don't reach it until the next submitList.
            items.clear()
            items.addAll(list)
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            val size = items.size
            // With two or more comments, the page count is effectively endless; otherwise it is 0
            // or 1.
            return if (size > 1) Int.MAX_VALUE else size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HotCommentViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_svip_hot_comment, parent, false)
            // ViewPager2 要求页面宽高均为 MATCH_PARENT。
            itemView.layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.MATCH_PARENT
            )
            return HotCommentViewHolder(itemView)
        }

        /**
         * ViewHolder 绑定，位置按评论数取模映射到真实评论。
         */
        override fun onBindViewHolder(holder: HotCommentViewHolder, position: Int) {
            val size = items.size
            if (size > 0) {
                // For example, position 1073741825 with 4 comments binds items[1], the second
                // comment.
                holder.bind(items[position % size])
            }
            // The reporting call runs even when there are no items to bind.
            EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position))
        }

        inner class HotCommentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            fun bind(comment: HotCommentView) {
                bindItemView(itemView, comment)
            }
        }
    }
}
