/*
 * Shows one book module as a card with a looping banner pager and its indicator, a horizontal row
 * of privileges, a gradient mask tinted from the book's color, and click routing plus exposure
 * reporting. Callers should set the search id and key before bind(), because bind passes them to
 * the adapters and report parameters. bind() sorts the carousels, feeds them to the banner adapter
 * at a large aligned start position, regenerates the trace id, reports exposures and then starts
 * auto-scroll. Auto-scroll is one delayed runnable: touch, dragging and detaching remove it, and
 * touch release, idle pager state and attaching post it again.
 */
package dalsanex.ixrovik.listen.search.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Outline
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import dalsanex.ixrovik.basedata.report.DtReportInfo
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.ImageLoader
import dalsanex.ixrovik.listen.databinding.SearchResultTopCardLayoutBinding
import dalsanex.ixrovik.listen.search.controller.adapter.SearchResultTopBenefitAdapter
import dalsanex.ixrovik.listen.search.data.SearchExclusiveBookModuleView
import dalsanex.ixrovik.listen.search.data.SearchExclusiveCarouselView
import dalsanex.ixrovik.listen.search.data.SearchExclusivePrivilegeView
import router.ActionRouter
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import report.ExposureReporter
import trace.OrderTraceUtil
import java.util.UUID
import kotlin.math.abs

class SearchResultTopCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private companion object {
        /**
         * Delay in milliseconds between automatic banner advances, passed to postDelayed.
         */
        const val AUTO_SCROLL_DELAY = 5000L
        /**
         * Fallback card color used when colorCard cannot be parsed.
         */
        val DEFAULT_BG_COLOR = Color.parseColor("#001F23")
        val ACCENT_COLOR = Color.parseColor("#8E9DEB")
    }

    private val binding = SearchResultTopCardLayoutBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Corner radius in pixels for the rounded outline that clips contentLayout.
     */
    private val outlineRadius = DensityUtil.dpToPx(context, 8.0)
    /**
     * Benefit item clicks go through onBenefitItemClick, so they follow whatever
     * onBenefitClickListener currently holds.
     */
    private val benefitAdapter = SearchResultTopBenefitAdapter { view, item -> onBenefitItemClick(view, item) }
    private val bannerAdapter = SearchTopCardBannerAdapter()
    private var bookModule: SearchExclusiveBookModuleView? = null
    /**
     * Sorted carousels from the last bind; a size of one or less turns off auto-scroll and the
     * custom touch handling.
     */
    private var carousels: List<SearchExclusiveCarouselView> = emptyList()
    /**
     * Guards against double registration, because both onAttachedToWindow and bindCarousels
     * register the callback.
     */
    private var isPageCallbackRegistered = false
    private var touchDownX = 0f
    private var touchDownY = 0f
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * Adapter position in the virtual looping range, not the real carousel index; for example, it
     * holds 1073741823 while the first of 3 banners is shown.
     */
    private var currentIndex = 0

    private val autoScrollRunnable = Runnable { autoScrollNext() }
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            when (state) {
                // Idle reschedules the next advance, including after a programmatic smooth scroll,
                // and dragging cancels the pending one.
                ViewPager2.SCROLL_STATE_IDLE -> startAutoScroll()
                ViewPager2.SCROLL_STATE_DRAGGING -> pauseAutoScroll()
            }
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            // Maps the virtual position to a real index; with 3 items, position 1073741824 gives
            // 1073741824 % 3 = 1. The indicator gets the offset so it can follow the swipe.
            val count = bannerAdapter.getRealCount().takeIf { it > 0 } ?: return
            val realPosition = position % count
            binding.topCardIndicator.setScrollOffset(count, realPosition, positionOffset)
        }

        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            // Records the new position so autoScrollNext advances from the page actually shown.
            currentIndex = position.coerceAtLeast(0)
            val count = bannerAdapter.getRealCount().takeIf { it > 0 } ?: return
            val realPosition = position % count
            binding.topCardIndicator.setSelectedPage(count, realPosition)
        }
    }
    private var searchId: String? = null
    private var searchKey: String? = null
    private var traceId: String? = null

    /**
     * The index is not used; every banner opens the same book, tagged with the current search id.
     */
    private fun onBannerItemClick(view: View, index: Int) {
        bookModule?.let {
            ActionRouter.getInstance()
                .build(0)
                .withLong("id", it.bookId)
                .withString("lr_search_id", searchId.orEmpty())
                .navigation()
        }
    }

    private fun onDetailClick(view: View) {
        // The routing call is wrapped in EventCollector before and after notifications for this
        // view's click.
        EventCollector.getInstance().onViewClickedBefore(view)
        bookModule?.let {
            ActionRouter.getInstance()
                .build(0)
                .withLong("id", it.bookId)
                .withString("lr_search_id", searchId.orEmpty())
                .navigation()
        }
        EventCollector.getInstance().onViewClicked(view)
    }

    /**
     * Default listener routes through onBenefitClick; replacing it skips that routing and trace
     * recording, and setting it to null disables benefit clicks.
     */
    var onBenefitClickListener: ((View, SearchExclusivePrivilegeView) -> Unit)? =
        { view, item -> onBenefitClick(view, item) }

    init {
        setupBannerPager()
        setupBenefitsList()

        binding.btnDetail.setOnClickListener { view -> onDetailClick(view) }
        // Clips contentLayout to a rounded rectangle sized to the view's current width and height.
        binding.contentLayout.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(v: View, outline: Outline) {
                outline.setRoundRect(0, 0, v.width, v.height, outlineRadius.toFloat())
            }
        }
        binding.contentLayout.clipToOutline = true
    }

    private fun setupBannerPager() {
        binding.bannerPager.adapter = bannerAdapter
        // Keeps one neighbouring page built so the next banner is ready during auto-scroll.
        binding.bannerPager.offscreenPageLimit = 1
        bannerAdapter.setOnItemClickListener { view, item -> onBannerItemClick(view, item.toInt()) }
    }

    private fun setupBenefitsList() {
        binding.rvBenefits.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = benefitAdapter
            // No item animator, so resubmitted privilege lists do not animate.
            itemAnimator = null
            overScrollMode = OVER_SCROLL_NEVER
        }
    }

    /**
     * Records search id, source, trace id and book id for order tracing before opening the book,
     * and passes the privilege type as open_type_pt.
     */
    private fun onBenefitClick(view: View, data: SearchExclusivePrivilegeView) {
        bookModule?.let { module ->
            val reportInfo: DtReportInfo = ExposureReporter.INSTANCE.getReportInfoHelper().getReportInfo(view)
            OrderTraceUtil.recordSearchId(searchId)
            OrderTraceUtil.recordSource(reportInfo.contentId, module.bookId.toString(), null, traceId)
            OrderTraceUtil.recordBookId(module.bookId)
            ActionRouter.getInstance()
                .build(0)
                .withLong("id", module.bookId)
                .withInt("open_type_pt", data.type)
                .withString("lr_search_id", searchId.orEmpty())
                .navigation()
        }
    }

    private fun onBenefitItemClick(v: View, data: SearchExclusivePrivilegeView) {
        onBenefitClickListener?.invoke(v, data)
    }

    /**
     * This does not reschedule itself on the animated path, because the pager going idle calls
     * startAutoScroll. If the next position falls past the adapter's item count, it jumps back to
     * the aligned start without animation and reschedules directly.
     */
    private fun autoScrollNext() {
        val totalItems = carousels.size
        if (totalItems <= 1) return
        val nextIndex = currentIndex + 1
        if (nextIndex >= 0 && nextIndex < bannerAdapter.itemCount) {
            binding.bannerPager.setCurrentItem(nextIndex, true)
            return
        }
        currentIndex = computeStartPosition(bannerAdapter.getRealCount())
        binding.bannerPager.setCurrentItem(currentIndex, false)
        startAutoScroll()
    }

    private fun restartAutoScrollIfVisible() {
        if (visibility == VISIBLE) {
            startAutoScroll()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        registerPageCallback()
        startAutoScroll()
    }

    /**
     * Cancels the pending advance before detaching so the runnable never runs for a detached view.
     */
    override fun onDetachedFromWindow() {
        pauseAutoScroll()
        unregisterPageCallback()
        super.onDetachedFromWindow()
    }

    private fun unregisterPageCallback() {
        if (isPageCallbackRegistered) {
            binding.bannerPager.unregisterOnPageChangeCallback(pageChangeCallback)
            isPageCallbackRegistered = false
        }
    }

    /**
     * With more than one carousel, a press claims the gesture from the parent and pauses
     * auto-scroll. A move past touchSlop that is mostly vertical hands the gesture back to the
     * parent, so outer vertical scrolling still works. Release or cancel gives control back and
     * restarts the timer.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (carousels.size <= 1) {
            return super.dispatchTouchEvent(ev)
        }

        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                touchDownX = ev.x
                touchDownY = ev.y
                pauseAutoScroll()
                parent?.requestDisallowInterceptTouchEvent(true)
            }

            MotionEvent.ACTION_MOVE -> {
                val dx = abs(ev.x - touchDownX)
                val dy = abs(ev.y - touchDownY)
                if (dx > touchSlop && dx > dy) {
                    parent?.requestDisallowInterceptTouchEvent(true)
                } else if (dy > touchSlop && dy > dx) {
                    parent?.requestDisallowInterceptTouchEvent(false)
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                parent?.requestDisallowInterceptTouchEvent(false)
                startAutoScroll()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    private fun withAlpha(color: Int, alpha: Float): Int {
        // Scales the existing alpha instead of replacing it; alpha 255 at 0.5 gives 127, and at 1f
        // the color is returned unchanged.
        val a = (Color.alpha(color) * alpha).toInt()
        val r = Color.red(color)
        val g = Color.green(color)
        val b = Color.blue(color)
        return Color.argb(a, r, g, b)
    }

    private fun applyBookColor(bookModule: SearchExclusiveBookModuleView) {
        // Null or blank colorCard falls back to the default hex, and an unparsable string falls
        // back to DEFAULT_BG_COLOR.
        val colorStr = bookModule.colorCard.orEmpty().ifBlank { "#001F23" }
        val color = parseColorOr(colorStr, DEFAULT_BG_COLOR)
        // From the bottom up, the gradient goes from opaque through alpha 240, 160, 100 and 50 to
        // transparent; setAlphaComponent replaces the alpha rather than scaling it.
        val gradient = GradientDrawable(
            GradientDrawable.Orientation.BOTTOM_TOP,
            intArrayOf(
                color,
                ColorUtils.setAlphaComponent(color, 240),
                ColorUtils.setAlphaComponent(color, 160),
                ColorUtils.setAlphaComponent(color, 100),
                ColorUtils.setAlphaComponent(color, 50),
                Color.TRANSPARENT
            )
        )
        binding.contentMask.background = gradient
        binding.contentDivider.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(withAlpha(color, 1f))
        }
    }

    /**
     * A null module clears the carousels, stops auto-scroll, empties the benefits and resets the
     * indicator, then returns before any reporting.
     */
    fun bind(bookModule: SearchExclusiveBookModuleView?) {
        this.bookModule = bookModule
        if (bookModule == null) {
            carousels = emptyList()
            pauseAutoScroll()
            benefitAdapter.submitList(emptyList())
            binding.topCardIndicator.setSelectedPage(0, 0)
            return
        }

        carousels = bookModule.carousels.orEmpty().sortedWith(CarouselSortComparator())
        // Privileges whose name is null or blank are dropped before display and before the list is
        // hidden or shown.
        val privileges = bookModule.privileges.orEmpty().filter { !it.name.isNullOrBlank() }

        applyBookColor(bookModule)

        bindCarousels(carousels)

        ImageLoader.loadImage(binding.ivBookName, bookModule.bookNameImage)
        binding.tvMarketingText.text = bookModule.marketingText.orEmpty().ifBlank { "听好书尊享特权，解锁装扮" }

        // 重新生成traceId
        traceId = UUID.randomUUID().toString()
        // This new id replaces any value set through setTraceId, and the adapter and later benefit
        // clicks use it.
        benefitAdapter.setSearchParams(bookModule.bookId, searchKey.orEmpty(), traceId.orEmpty(), searchId.orEmpty())
        benefitAdapter.submitList(privileges)
        binding.rvBenefits.visibility = if (privileges.isEmpty()) GONE else VISIBLE

        // 曝光上报
        reportMoreButtonExposure(bookModule)
        reportResourceExposure(bookModule)

        if (visibility == VISIBLE) {
            // startAutoScroll checks attachment and carousel count itself, so binding before
            // attach posts nothing; onAttachedToWindow starts it later.
            restartAutoScrollIfVisible()
        }
    }

    /**
     * An empty list still submits one blank placeholder so the pager has a page. count stays 0,
     * which disables swiping, starts at position 0 and gives the indicator no pages.
     */
    private fun bindCarousels(carousels: List<SearchExclusiveCarouselView>) {
        val count = carousels.size
        if (carousels.isEmpty()) {
            bannerAdapter.submitList(listOf(SearchExclusiveCarouselView()))
        } else {
            bannerAdapter.submitList(carousels)
        }
        binding.bannerPager.isUserInputEnabled = count > 1
        currentIndex = computeStartPosition(count)
        binding.bannerPager.setCurrentItem(currentIndex, false)
        binding.topCardIndicator.setSelectedPage(count, 0)
        // Registered here as well because bind can run before the view is attached.
        registerPageCallback()
    }

    private fun registerPageCallback() {
        if (isPageCallbackRegistered) return
        binding.bannerPager.registerOnPageChangeCallback(pageChangeCallback)
        isPageCallbackRegistered = true
    }

    // 从一个很大范围的中间位置开始，按数量对齐，以便循环轮播
    private fun computeStartPosition(count: Int): Int {
        // With Int.MAX_VALUE / 2 = 1073741823, count 3 gives 1073741823 and count 2 gives
        // 1073741822. Both are multiples of count, so the first real item shows, with about a
        // billion pages available each way.
        if (count <= 1) return 0
        val base = Int.MAX_VALUE / 2
        val loopStart = base - (base % count)
        return loopStart
    }

    private fun parseColorOr(value: String, default: Int): Int {
        // parseColor throws on malformed input; runCatching turns any failure into the default.
        return runCatching { android.graphics.Color.parseColor(value) }.getOrDefault(default)
    }

    /**
     * 上报资源曝光
     */
    private fun reportResourceExposure(bookModule: SearchExclusiveBookModuleView) {
        // The banner adapter receives these parameters, keyed by the hash of the book id, for its
        // own exposure reporting.
        val reportParams = mapOf(
            "lr_media_type" to 0,
            "lr_media_id" to bookModule.bookId.toString(),
            "lr_media_name" to (bookModule.bookName ?: ""),
            "lr_search_key" to (searchKey ?: ""),
            "lr_search_id" to (searchId ?: ""),
            "lr_overall_pos" to 1,
            "lr_src_order" to 1,
        )

        // 上报资源曝光
        bannerAdapter.setExposureParams("audio_resource", bookModule.bookId.hashCode(), reportParams)
    }

    /**
     * 上报更多按钮曝光
     */
    private fun reportMoreButtonExposure(bookModule: SearchExclusiveBookModuleView) {
        // Each report gets its own random lr_trace_id, separate from the traceId field used for
        // benefits.
        val reportParams = mapOf(
            "lr_media_type" to 0,
            "lr_media_id" to bookModule.bookId.toString(),
            "lr_search_key" to (searchKey ?: ""),
            "lr_trace_id" to UUID.randomUUID().toString(),
            "lr_search_id" to (searchId ?: ""),
            "lr_pos" to 1,
            "lr_overall_pos" to 1,
            "lr_src_order" to 1,
        )

        // 上报更多按钮曝光
        ExposureReporter.INSTANCE.getElementReporter().reportElement(
            binding.btnDetail,
            "more_button",
            bookModule.bookId.hashCode(),
            reportParams
        )
    }

    private fun startAutoScroll() {
        // Always clears the pending runnable first, so at most one advance is queued however often
        // this is called.
        pauseAutoScroll()
        if (!isAttachedToWindow || visibility != VISIBLE || carousels.size <= 1) return
        postDelayed(autoScrollRunnable, AUTO_SCROLL_DELAY)
    }

    private fun pauseAutoScroll() {
        removeCallbacks(autoScrollRunnable)
    }

    fun cancelAutoScroll() {
        pauseAutoScroll()
    }

    /**
     * The search id and key must be set before bind() to reach the adapters and exposure
     * parameters, while click navigation reads searchId at the moment of the click.
     */
    fun getSearchId(): String? = searchId
    fun setSearchId(value: String?) {
        searchId = value
    }
    fun getSearchKey(): String? = searchKey
    fun setSearchKey(value: String?) {
        searchKey = value
    }

    fun getTraceId(): String? = traceId
    fun setTraceId(value: String?) {
        traceId = value
    }
}
