/*
 * Shows a search box whose text rotates through entries fetched from LiveHelper, beside mine and
 * rank buttons that open the mine, rank or login pages. Two Runnables drive it: the update action
 * steps mCurPos through mSearchInfoList every UPDATE_INTERVAL ms, and the request action refetches
 * the list every mRequestInterval ms. requestSearchInfo starts both loops; onResume restarts them
 * only once some text has been shown, and detaching from the window cancels them. changeColor
 * applies a theme or falls back to fixed gray defaults.
 */
package dalsanex.ixrovik.listen.book.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Html
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import app.base.common.account.AccountHelper
import app.base.common.live.LiveHelper
import app.base.common.live.callback.SearchInfoCallback
import app.base.common.utils.CommonUtil
import app.base.common.utils.LogUtil
import app.base.common.utils.StringUtil

import dalsanex.ixrovik.analytic.tme.EventReport
import dalsanex.ixrovik.analytic.tme.model.lr.element.NoArgumentsInfo
import dalsanex.ixrovik.commonlib.live.model.LiveSearchBoxInfo
import dalsanex.ixrovik.listen.book.data.ThemeInfo
import dalsanex.ixrovik.listen.databinding.ListenViewLiveRecommendAttachBinding
import dalsanex.ixrovik.pro.R

import com.alibaba.android.arouter.launcher.ARouter
import com.tencent.qqlive.module.videoreport.collect.EventCollector

import lib.json.core.convert.JsonConverter

/**
 * 内容：直播间搜索框滑动浮窗
 */
class LiveRecommendAttachLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {

    companion object {
        /** 滚动间隔   */
        const val UPDATE_INTERVAL: Long = 3000
    }

    private val TAG = LiveRecommendAttachLayout::class.simpleName

    /**
     * After each accepted fetch this holds the fetched entries plus one trailing entry whose only
     * field set here is showKeywords, the input hint.
     */
    private val mSearchInfoList: MutableList<LiveSearchBoxInfo> = ArrayList()

    /** 当前搜索栏文字   */
    private var mLiveSearchInfo: LiveSearchBoxInfo? = null
    /**
     * Read from LiveHelper on first use and then fixed for the view's lifetime.
     */
    private val mRequestInterval: Long by lazy { LiveHelper.getRequestInterval() }
    private lateinit var viewBinging: ListenViewLiveRecommendAttachBinding


    /**
     * updateText posts this action again, so it forms a loop until it is removed.
     */
    private val mUpdateTextAction = Runnable {
        LogUtil.log(Log.INFO, TAG, "搜索信息触发更新，调用updateText()方法")
        updateText()
    }

    /**
     * requestSearchInfo reposts this after every success or failure, which gives a periodic
     * refetch.
     */
    private val mRequestTextAction = Runnable {
        LogUtil.log(Log.INFO, TAG, "触发重新请求，调用requestSearchInfo()方法")
        requestSearchInfo()
    }

    /**
     * Keeps growing; updateText takes it modulo the list size, and each accepted fetch resets it
     * to 0.
     */
    private var mCurPos = 0

    init {
        initView()
    }

    /**
     * 搜索栏跳转参数：当前关键词为空时取上一条
     */
    private fun getJumpParams(): Pair<String?, String?> {
        var keywords: String? = null
        var tabType: String? = null
        if (mSearchInfoList.isNotEmpty()) {
            val info = mLiveSearchInfo
            if (info != null) {
                keywords = info.searchKeywords
                tabType = info.tabType
                // Empty keywords, as on the trailing hint entry, fall back to the previous entry:
                // with 4 entries and the hint at index 3, index becomes 2. Kotlin's % keeps the
                // sign, so position 0 or an entry not in the list (indexOf gives -1) yields -1 or
                // -2, clamped to 0.
                if (TextUtils.isEmpty(keywords)) {
                    val curPos = mSearchInfoList.indexOf(info)
                    var index = (curPos - 1) % mSearchInfoList.size
                    if (index < 0)
                        index = 0
                    val info1 = mSearchInfoList[index]
                    keywords = info1.searchKeywords
                    tabType = info1.tabType
                }
            }
        }
        return Pair(keywords, tabType)
    }

    /**
     * 搜索框背景色：在颜色前加上透明度 1f
     */
    private fun getSearchBarBacColor(color: String) : String {
        return if (StringUtil.isNotEmpty(color))
            // Puts alpha 1f right after the hash, e.g. "#FF5500" becomes "#1fFF5500", about 12%
            // opacity for Color.parseColor.
            color.replaceFirst("#", "#1f")
        else
            ""
    }

    /**
     * 初始化View实例
     */
    private fun initView() {
        val viewBinding = ListenViewLiveRecommendAttachBinding.inflate(LayoutInflater.from(context), this, true).apply {
            ivMine.setOnClickListener(this@LiveRecommendAttachLayout)
            ivRank.setOnClickListener(this@LiveRecommendAttachLayout)
            tvScrollView.setOnClickListener(this@LiveRecommendAttachLayout)
            ivSearch.setColorFilter(Color.parseColor("#999999"))
            EventReport.reporter().report(NoArgumentsInfo(tvScrollView, "search_box", false))
            EventReport.reporter().report(NoArgumentsInfo(ivMine, "user_center_button", false))
            EventReport.reporter().report(NoArgumentsInfo(ivRank, "rank_button", false))
        }

        viewBinging = viewBinding
    }

    /**
     * 判断列表是否一致且否需要更新UI
     */
    private fun needUpdateUi(searchInfoList: List<LiveSearchBoxInfo>): Boolean {
        var needUpdate = true
        // The stored list carries the extra trailing hint entry, so an unchanged fetch is exactly
        // one shorter; e.g. stored 4 and fetched 3 entries equal in order returns false. Any other
        // size, or the first unequal entry, returns true.
        if (mSearchInfoList.size - 1 == searchInfoList.size) {
            var index = 0
            for (info in searchInfoList) {
                if (!mSearchInfoList[index].equals(info))
                    break
                index++
            }
            if (index == searchInfoList.size)
                needUpdate = false
        }
        return needUpdate
    }

    private fun setSearchBoxBackgroundColor(color : String ){
        // An empty color leaves the current background in place.
        if (StringUtil.isNotEmpty(color)) {
            val shapeDrawable = ContextCompat.getDrawable(context, R.drawable.listen_navigation_attach_bg)
            (shapeDrawable as GradientDrawable).apply {
                // mutate gives this drawable its own state, so setColor does not recolor other
                // users of the same resource.
                mutate()
                setColor(Color.parseColor(color))
                viewBinging.searchBoxBg.background = this
            }

        }
    }

    /**
     * 更新文字
     */
    private fun updateText() {
        if (mSearchInfoList.isNotEmpty()) {
            // Post-increment shows entry mCurPos mod size and then advances; with 4 entries the
            // order is 0, 1, 2, 3, 0.
            val curPos = mCurPos++ % mSearchInfoList.size
            val info = mSearchInfoList[curPos]
            mLiveSearchInfo = info
            if (StringUtil.isNotEmpty(info.showKeywords))
                viewBinging.tvScrollView.setText(Html.fromHtml(mLiveSearchInfo?.showKeywords))
            else
                viewBinging.tvScrollView.setText("")
            // Removing first keeps a single pending update, so repeated calls never stack parallel
            // rotation loops.
            removeCallbacks(mUpdateTextAction)
            postDelayed(mUpdateTextAction, UPDATE_INTERVAL)
        }
    }
    /**
     * 激活相应皮肤颜色
     */
    fun changeColor(themeInfo: ThemeInfo?) {
        if (themeInfo != null) {
            LogUtil.log(Log.INFO, TAG, "changeColor:存在皮肤" + JsonConverter().toJson(themeInfo))
            // The picked font color, made translucent, fills the search box; the unpicked color
            // tints both icons and the text.
            val searchBarColor = themeInfo.top.fontPicked
            setSearchBoxBackgroundColor(getSearchBarBacColor(searchBarColor))
            viewBinging.ivMine.setColorFilter(CommonUtil.parseColor(themeInfo.top.fontUnpicked, Color.TRANSPARENT))
            viewBinging.ivSearch.setColorFilter(CommonUtil.parseColor(themeInfo.top.fontUnpicked, Color.TRANSPARENT))
            viewBinging.tvScrollView.setSearchTextColor(themeInfo.top.fontUnpicked)
        } else {
            // Without a theme, the box goes back to a gray background, default icons and a fixed
            // text color.
            LogUtil.log(Log.INFO, TAG, "changeColor:不存在皮肤")
            setSearchBoxBackgroundColor("#eeeeee")
            viewBinging.ivMine.clearColorFilter()
            viewBinging.ivSearch.setColorFilter(Color.parseColor("#999999"))
            viewBinging.ivMine.setImageResource(R.drawable.icon_live_mine)
            viewBinging.ivSearch.setImageResource(R.drawable.icon_search_homepage)
            viewBinging.tvScrollView.setSearchTextColor("#878787")
        }
    }

    override fun onClick(v: View) {
        // The collector calls bracket the click handling on both sides.
        EventCollector.getInstance().onViewClickedBefore(v)
        when (v.id) {
            R.id.tv_scroll_view -> {
                //搜索栏点击
                val pair = getJumpParams()
                LiveHelper.jumpToSearch(pair.first, pair.second)
            }
            R.id.iv_rank -> {
                //排行榜
                LiveHelper.jumpToRank("")
            }
            R.id.iv_mine -> {
                //我的
                if (AccountHelper.isLogin()) {
                    if (LiveHelper.isLiveLogin())
                        LiveHelper.jumpToMine()
                    else
                        ARouter.getInstance().build("/account/login").navigation()
                } else
                    ARouter.getInstance().build("/account/login").navigation()
            }
        }
        EventCollector.getInstance().onViewClicked(v)
    }

    fun onDestroy() {
        removeCallbacks(mUpdateTextAction)
        removeCallbacks(mRequestTextAction)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops both loops so no posted action runs against a detached view.
        onDestroy()
    }

    /**
     * 恢复展示
     */
    fun onResume() {
        // Does nothing until updateText has shown an entry; before the first successful fetch,
        // requestSearchInfo must be called to start the loops.
        if (mLiveSearchInfo != null) {
            removeCallbacks(mUpdateTextAction)
            removeCallbacks(mRequestTextAction)
            postDelayed(mUpdateTextAction, UPDATE_INTERVAL)
            postDelayed(mRequestTextAction, mRequestInterval)
        }
    }

    /**
     * 获取搜索栏数据
     */
    fun requestSearchInfo() {
        LiveHelper.requestSearchInfo(object : SearchInfoCallback {
            override fun onFailed(code: Int, message: String?) {
                LogUtil.log(Log.INFO, TAG, "获取搜索数据失败: code = $code,message = $message")
                // Shows the input hint and retries after mRequestInterval; the list and the
                // rotation are left as they were.
                viewBinging.tvScrollView.setText(resources.getString(R.string.search_plz_input_hint))
                removeCallbacks(mRequestTextAction)
                postDelayed(mRequestTextAction, mRequestInterval)
            }

            override fun onSuccess(searchInfoList: MutableList<LiveSearchBoxInfo>) {
                val needUpdate = needUpdateUi(searchInfoList)
                LogUtil.log(Log.INFO, TAG, "直播中心页搜索数据：" + "${JsonConverter().toJson(searchInfoList)}，是否需要更新 = $needUpdate")
                if (needUpdate) {
                    // The hint entry is appended to the fetched list itself, which is why
                    // needUpdateUi compares against one fewer than the stored size.
                    searchInfoList.add(LiveSearchBoxInfo().apply {
                        showKeywords = resources.getString(R.string.search_plz_input_hint)
                    })
                    // On first load the first entry shows at once; on a refresh the list is
                    // replaced and the current text stays until the next tick, which starts again
                    // from index 0.
                    if (mSearchInfoList.isEmpty()) {
                        mSearchInfoList.addAll(searchInfoList)
                        mCurPos = 0
                        updateText()
                    } else {
                        mSearchInfoList.clear()
                        mSearchInfoList.addAll(searchInfoList)
                        mCurPos = 0
                        removeCallbacks(mUpdateTextAction)
                        postDelayed(mUpdateTextAction, UPDATE_INTERVAL)
                    }
                }
                // The next refetch is scheduled whether or not the list changed.
                removeCallbacks(mRequestTextAction)
                postDelayed(mRequestTextAction, mRequestInterval)
            }

        })
    }

}
