/*
 * Shows a swipeable row of banner images in a ViewPager2, with a dot indicator row and a close
 * button, sized to a fixed fraction of the screen width. setDataList is the entry point: it stops
 * auto-scroll, copies the list, and installs a fresh LiveLittleBannerAdapter positioned at its
 * middle start page. It then rebuilds the indicators and restarts auto-scroll. Auto-scroll is a
 * self-reposting Runnable on the ViewPager2 that advances one page each DELAY_TIME milliseconds
 * while autoPlaying is set and the view is on screen, and the page callback pauses it on drag and
 * restarts it when scrolling goes idle.
 */
package dalsanex.ixrovik.live.widget.banner

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import dalsanex.ixrovik.commonlib.utils.DensityUtils
import dalsanex.ixrovik.live.R
import dalsanex.ixrovik.live.model.BannerData
import com.tencent.qqlive.module.videoreport.collect.EventCollector

class LittleBannerLayout @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr) {
    // 默认延迟5秒
    val DELAY_TIME = 5000
    private var screenHeight = 0
    private var screenWidth = 0
    var bannerCloseListener : (()->Unit)? = null
    /**
     * Layout-side copy of the banners; the adapter copies it into its own list, so changes here
     * reach the pager only through another setBannerList call.
     */
    private val bannerList = arrayListOf<BannerData>()
    private lateinit var viewPager : ViewPager2
    private lateinit var indicatorLayout : LinearLayout
    private lateinit var frameContainer : FrameLayout
    private val indicatorViews = arrayListOf<ImageView>()
    private var adapter: LiveLittleBannerAdapter? = null
    /**
     * Content height is screen width times this factor, e.g. 1080 px wide gives (1080 *
     * 0.2667).toInt() = 288 px; it is declared above init so it is set before initView reads it.
     */
    val NORMAL_BANNER_HEIGHT_SCALE = 0.2667f

    /**
     * Properties initialize in declaration order, so this runs before autoScrollRunnable and
     * autoPlaying are set; initView must not reference them.
     */
    init {
        initView()
    }

    /**
     * Builds a new adapter on each call and assigns the click fields before setBannerList, whose
     * notify triggers binding. With two or more banners the pager jumps without animation to the
     * start page, whose real index is 0, so swiping works both ways.
     */
    private fun setupAdapter(clickEventName : String?, tabName: String?, tabId: Long){
        adapter = LiveLittleBannerAdapter()
        viewPager?.adapter = adapter
        adapter?.clickEventName= clickEventName
        adapter?.tabName= tabName
        adapter?.tabId = tabId
        adapter?.setBannerList(bannerList)
        if(bannerList.size > 1){
            viewPager?.setCurrentItem(adapter?.getStartPosition() ?: 0, false)
        }
    }

    /**
     * Hides the row for zero or one banner; otherwise rebuilds one dot per banner and highlights
     * the first, matching the start page setupAdapter chose.
     */
    private fun createIndicators(size : Int){
        if(size <= 1){
            indicatorLayout?.visibility = View.GONE
        } else {
            indicatorLayout?.visibility = View.VISIBLE
            indicatorLayout?.removeAllViews()
            indicatorViews?.clear()
            for (i in 0 until size) {
                val view =  createIndicatorView(i)
                indicatorLayout?.addView(view)
                indicatorViews.add(view)
            }
            setIndicatorSelected(0)
        }
    }


    /**
     * Pads the ViewPager2's inner RecyclerView by 15 dp per side with clipping off so neighbouring
     * pages show at the edges, and MarginPageTransformer adds a gap of the same width between
     * pages.
     */
    private fun setupViewPager(){
        viewPager?.offscreenPageLimit = 1 // 设置缓存屏幕的数量
        val recyclerView = viewPager?.getChildAt(0)
        if(recyclerView is RecyclerView){
            val padding = DensityUtils.dpToPx(context, 15.0)
            recyclerView.setPadding(padding, 0, padding, 0)
            recyclerView.clipToPadding = false
            viewPager?.setPageTransformer(MarginPageTransformer(padding))
        }
        viewPager?.registerOnPageChangeCallback(MyPagerChangeListener())

    }


    /**
     * Counts as on screen only when VISIBLE and the top edge y lies in [1, screenHeight); a top of
     * 0, above the screen, or at or below screenHeight counts as hidden.
     */
    private fun checkVisibleOnScreen():Boolean{
        var visibleOnScreen = false
        if(this.visibility == View.VISIBLE){
            val location = IntArray(2)
            getLocationOnScreen(location)
            if(screenHeight > location[1] && location[1] >= 1){
                visibleOnScreen = true
            }
        }
        return visibleOnScreen
    }
    private fun createIndicatorView(pos : Int) : ImageView {
        val view = ImageView(context)
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT))
        view.layoutParams = params
        return view
    }

    /**
     * Ignores out-of-range positions; otherwise resets every dot to the small drawable, then
     * enlarges the selected one.
     */
    private fun setIndicatorSelected(pos : Int){
        if(pos >= 0 && pos < indicatorViews?.size ?: 0){
            indicatorViews?.forEach {
                it.setBackgroundResource(R.drawable.icon_pagination_banner_white)
            }
            indicatorViews?.get(pos)?.setBackgroundResource(R.drawable.pagination_banner_white_large)
        }
    }

    fun getDataCount():Int = bannerList.size

    /**
     * Stops auto-scroll before emptying so the runnable cannot advance an empty pager; an existing
     * adapter is handed the empty list, otherwise an empty adapter is installed. Indicators are
     * left unchanged.
     */
    fun clearBanner(){
        stopAutoScroll()
        bannerList.clear()
        if (adapter != null){
            adapter?.setBannerList(bannerList)
        }else{
            adapter = LiveLittleBannerAdapter()
            viewPager?.adapter = adapter
        }
    }

    /**
     * Advances one page, then reposts itself only while autoPlaying is set and the view is on
     * screen; once it finds the view off screen the loop ends until startAutoScroll is called
     * again, e.g. by the idle-state callback.
     */
    private val autoScrollRunnable =  Runnable {
        try {
            viewPager?.currentItem = (viewPager?.currentItem?: 0) + 1
            if(autoPlaying && checkVisibleOnScreen()){
                startAutoScroll()
            }
        }catch (e : Exception){
            e.printStackTrace()
        }
    }
    fun initView(){
        screenHeight = DensityUtils.getScreenHeight(context)
        screenWidth = DensityUtils.getScreenWidth(context)
        // Inflating with this view as root returns this view, so the lookups below search its new
        // children.
        val rootView = LayoutInflater.from(context).inflate(R.layout.banner_little_viewpager_layout, this)
        val contentLayout = rootView.findViewById<View>(R.id.contentLayout)
        val params = contentLayout.layoutParams
        params.height = (screenWidth * NORMAL_BANNER_HEIGHT_SCALE).toInt()
        contentLayout.layoutParams = params
        viewPager = rootView.findViewById(R.id.viewPager)
        setupViewPager()
        frameContainer = rootView.findViewById(R.id.fl_group_layout)
        indicatorLayout = rootView.findViewById(R.id.indicator_container_layout)
        rootView.findViewById<View>(R.id.colse_iv).setOnClickListener { view ->
            clearBanner()
            bannerCloseListener?.invoke()
            EventCollector.getInstance().onViewClicked(view)
        }
    }
    fun onAdShow(){
        Log.i("banner===", "littleBannerLayout onAdShow")
    }

    /**
     * Removes the pending tick so it does not keep firing for a detached view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAutoScroll()
    }

    @Volatile
    private var autoPlaying = false
    /**
     * Needs more than one banner. Removing before posting keeps at most one scheduled tick, though
     * both the runnable and the idle callback call this.
     */
    fun startAutoScroll() {
        if (bannerList.size > 1) {
            autoPlaying = true
            viewPager?.removeCallbacks(autoScrollRunnable)
            viewPager?.postDelayed(autoScrollRunnable, DELAY_TIME.toLong())
        }
    }


    fun stopAutoScroll(){
        autoPlaying = false
        viewPager?.removeCallbacks(autoScrollRunnable)
    }

    fun setBannerBg(id : Int){
        if(id != -1){
            frameContainer?.setBackgroundResource(id)
        }
    }

    /**
     * Applies only when both sides are given; -1 on either leaves padding unchanged, and top and
     * bottom are kept.
     */
    fun setBannerLeftAndRightPadding(left: Int, right: Int){
        if(left != -1 && right != -1){
            frameContainer?.setPadding(left, frameContainer?.paddingTop ?: 0, right , frameContainer?.paddingBottom ?: 0)
        }
    }

    /**
     * Auto-scroll stops before the list changes and restarts only after the adapter and indicators
     * match it; a null list empties the banner.
     */
    fun setDataList(bannerDataList: List<BannerData>?,clickEventName: String?,  tabName:String?, tabId: Long){
        stopAutoScroll()
        bannerList.clear()
        if(bannerDataList != null){
            bannerList.addAll(bannerDataList)
        }

        setupAdapter(clickEventName, tabName, tabId)
        createIndicators(bannerList.size)
        startAutoScroll()
    }


    inner class MyPagerChangeListener: ViewPager2.OnPageChangeCallback() {
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
        }

        /**
         * Maps the pager position to a banner index for the dots; a position equal to itemCount is
         * sent back to the start page and dot 0.
         */
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            Log.d("banner=", "onPageSelected" + position)

            if(adapter != null && position == adapter?.itemCount){
                viewPager?.setCurrentItem(adapter?.getStartPosition() ?: 0, false)
                setIndicatorSelected(0)
            } else {
                setIndicatorSelected(adapter?.toRealPosition(position) ?: 0)
            }

            if((adapter?.toRealPosition(position) ?: 0) < (bannerList?.size ?: 0)){
                this@LittleBannerLayout?.onAdShow()
            }
        }

        /**
         * A drag pauses auto-scroll; reaching idle, after a drag or an automatic page change,
         * restarts it if the view is on screen. Settling is ignored.
         */
        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            when (state){
                ViewPager2.SCROLL_STATE_DRAGGING -> {
                    this@LittleBannerLayout?.stopAutoScroll()
                }

                ViewPager2.SCROLL_STATE_IDLE -> {
                    Log.d("banner=","onPageScrollStateChanged")
                    if(checkVisibleOnScreen()){
                        this@LittleBannerLayout?.startAutoScroll()
                    }
                }
            }

        }
    }

}
