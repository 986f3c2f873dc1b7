/*
 * Shows a paged carousel of children's radio items and chooses which page it starts on. setData
 * passes the list to findDefaultRadioAndSetPosition. That method tries the radio now playing, then
 * the most recent listen record, then a radio type derived from the stored age, then index 0. The
 * chosen index is mapped to a page near the middle of the int range, and each selected page
 * reports its real index back to the adapter.
 */
package dalsanex.ixrovik.listen.book.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.getScope
import dalsanex.ixrovik.baseutil.utils.launchIn
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.book.ui.adapter.ChildrenRecommendAdapter
import dalsanex.ixrovik.listen.childrenradio.model.ChildrenRadioApiItem
import dalsanex.ixrovik.listen.childrenradio.model.ChildrenRadioData
import dalsanex.ixrovik.listen.common.ListenRecordManager
import dalsanex.ixrovik.listen.databinding.LayoutListenChildrenRecommendBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ug.SpHelper
import wf.PlayerManager
import kotlin.math.abs
import kotlin.math.max

class ChildrenRadioBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val childrenRecommendBinding: LayoutListenChildrenRecommendBinding

    private var recommendAdapter: ChildrenRecommendAdapter? = null

    /**
     * Holds where the current gesture went down, so that later MOVE events can measure the drag
     * against it and tell horizontal from vertical.
     */
    private var startX = 0f
    private var startY = 0f

    init {
        childrenRecommendBinding = LayoutListenChildrenRecommendBinding.inflate(LayoutInflater.from(context), this, true)
        initRecommendViewPager()
    }

    /**
     * Passes the start index to cb. The playing-radio path calls cb at once, while the later paths
     * call it after the record lookup, on the main thread.
     */
    private fun findDefaultRadioAndSetPosition(list: List<ChildrenRadioApiItem>, cb: (Int) -> Unit) {
        val player = PlayerManager.instance().controller
        if (player != null && player.isPlaying) {
            val currentPlayingItem = player.currentMusicItem?.data as? ResourceChapterItem
            val radioInfo = currentPlayingItem?.childrenRadioExoInfo
            if (radioInfo != null) {
                val index = list.indexOfFirst { it.radioId == radioInfo.radioId }
                if (index != -1) {
                    cb.invoke(index)
                    return
                }
            }
        }

        // 找上一次播放的项,即进入时焦点
        queryRecentlyChildrenRadio { id ->
            if (id != null) {
                val index = list.indexOfFirst { it.radioId == id }
                if (index != -1) {
                    cb.invoke(index)
                    return@queryRecentlyChildrenRadio
                }
            }
            // 未匹配到合适,检查本地年龄,展示对应年龄的焦点项
            val age = SpHelper.getInt("children_info_age", 0)
            // Maps the stored age to a radioType: age 2 gives 4, ages 3 to 5 give 5, age 1 gives 3
            // or 2 depending on the stored birthday, and any other value gives 1.
            val type = when (age) {
                1 -> if (isAgeOneYearOrMore()) 3 else 2
                2 -> 4
                3, 4, 5 -> 5
                else -> 1
            }
            val index = list.indexOfFirst { it.radioType == type }
            if (index != -1) {
                cb.invoke(index)
            } else {
                // 默认返回第一项
                cb.invoke(0)
            }
        }
    }

    private fun refreshUi() {
        childrenRecommendBinding.recommendPager.apply {
            adapter = recommendAdapter
            offscreenPageLimit = 3
            clipToPadding = false
            clipChildren = false
            val px24 = DensityUtil.dp2px(context, 24.0)
            val px4 = DensityUtil.dp2px(context, 4.0)
            setPadding(px24, 0, px24, 0)
            val transformer = CompositePageTransformer()
            transformer.addTransformer(MarginPageTransformer(px4))
            // Pages pivot on their bottom edge. At position 0 they have rotation 0, a mid-width
            // pivot and alpha 1. At 0.5 they have rotation 1.5, a pivot at a quarter of the width
            // and alpha 0.9. At ±1 the rotation reaches ±3 and alpha reaches 0.8, and both stay
            // there beyond that range.
            transformer.addTransformer { page, position ->
                // 两侧页面旋转并降低透明度
                page.pivotY = page.height.toFloat()
                when {
                    position < -1 -> {
                        page.rotation = -3f
                        page.pivotX = page.width.toFloat()
                        page.alpha = 0.8f
                    }
                    position <= 1 -> {
                        if (position <= 0) {
                            page.rotation = 3f * position
                            page.pivotX = page.width * 0.5f * (1 - position)
                            page.alpha = 1 + position * (1 - .8f)
                        } else {
                            page.rotation = 3f * position
                            page.pivotX = page.width * 0.5f * (1 - position)
                            page.alpha = 1 - position * (1 - .8f)
                        }
                    }
                    else -> {
                        page.rotation = 3f
                        page.pivotX = 0f
                        page.alpha = 0.8f
                    }
                }
            }
            setPageTransformer(transformer)
        }
    }

    /**
     * Rounds Int.MAX_VALUE / 2 down to a multiple of itemCount so that the position mod itemCount
     * equals findIndex. For example, with 5 items and findIndex 2, 1073741823 becomes 1073741820
     * and then 1073741822, which is 2 mod 5.
     */
    private fun setViewPagerPosition(itemCount: Int, findIndex: Int) {
        val positionIntRange = Int.MAX_VALUE / 2
        val originPosition = positionIntRange - positionIntRange % itemCount + findIndex
        childrenRecommendBinding.recommendPager.setCurrentItem(originPosition, false)
    }

    fun initRecommendViewPager() {
        recommendAdapter = ChildrenRecommendAdapter()
        childrenRecommendBinding.recommendPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Pager positions run past the list size, so they are reduced modulo the real
                // count. The fallback of 1 keeps the modulo defined while there is no adapter.
                val mod = position % (recommendAdapter?.realItemCount() ?: 1)
                recommendAdapter?.setCurrentPosition(mod)
                updateItemPlayState()
            }
        })
    }

    fun isAgeOneYearOrMore(): Boolean {
        val birthday = SpHelper.getLong("children_info_birthday", 0L)
        // With no stored birthday the default of 0 makes this check true.
        return (System.currentTimeMillis() - birthday) >= 365 * 24 * 60 * 60 * 1000L
    }

    /**
     * Claims the gesture from the parent on DOWN and keeps it while horizontal movement beyond the
     * touch slop dominates. It releases the gesture once vertical movement dominates or the
     * gesture ends. When neither axis has passed the slop, the current setting stays as it is.
     */
    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        if (e != null) {
            when (e.action) {
                MotionEvent.ACTION_DOWN -> {
                    startX = e.x
                    startY = e.y
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = abs(e.x - startX)
                    val dy = abs(e.y - startY)
                    when {
                        dx > touchSlop && dx > dy -> parent?.requestDisallowInterceptTouchEvent(true)
                        dy > touchSlop && dy > dx -> parent?.requestDisallowInterceptTouchEvent(false)
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    parent?.requestDisallowInterceptTouchEvent(false)
                }
            }
        }
        return super.onInterceptTouchEvent(e)
    }

    fun setData(data: ChildrenRadioData?) {
        // A null or empty list hides the banner at once. Otherwise visibility turns on only inside
        // the callback, after the start index is known.
        if (data == null || data.list.isNullOrEmpty()) {
            visibility = View.GONE
            return
        }

        // 尝试定位选中item并设置焦点
        findDefaultRadioAndSetPosition(data.list) { findIndex ->
            recommendAdapter?.setData(data.list)
            // The adapter and transformer are attached before setCurrentItem, so the pager jumps
            // without animation to a page of the new list.
            refreshUi()
            setViewPagerPosition(data.list.size, findIndex)
            visibility = View.VISIBLE
        }
    }

    fun updateItemPlayState() {
        // max(1, ...) keeps the modulo from dividing by zero when the adapter is missing or
        // reports no items.
        val realPosition = childrenRecommendBinding.recommendPager.currentItem % max(1, recommendAdapter?.realItemCount() ?: 0)
        recommendAdapter?.updatePlayState(realPosition)
    }

    fun updateItemScrollText(item: ChildrenRadioApiItem) {
        val realPosition = childrenRecommendBinding.recommendPager.currentItem % max(1, recommendAdapter?.realItemCount() ?: 0)
        recommendAdapter?.updateScrollText(item, realPosition)
    }

    private fun queryRecentlyChildrenRadio(cb: (Long?) -> Unit) {
        launchIn(getScope()) {
            // Uses the first returned record whose entityType is 9003. Its bookId is compared
            // against radioId by the caller, and cb gets null on the main thread when no record
            // matches.
            val listRecord = ListenRecordManager.getInstance().getRecentListens(1)?.firstOrNull { it.entityType == 9003 }
            withContext(Dispatchers.Main) {
                cb.invoke(listRecord?.bookId)
            }
        }
    }
}
