/*
 * Shows a small ad banner (LittleBannerLayout) between two optional divider lines, all inflated
 * from one layout. The setters for background, padding and line flags only store values.
 * setBannerData pushes those values into the banner, so the setters must be called before it to
 * take effect. setBannerData hides everything on a null or empty list. Otherwise it shows the
 * banner, applies the stored settings and reports a show event to Umeng and the aly helper. When
 * the inner banner reports a close, all three views are hidden and the caller's close listener
 * runs.
 */
package dalsanex.ixrovik.live.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import dalsanex.ixrovik.commonlib.utils.AppContextUtils
import dalsanex.ixrovik.lib.aly.AlyReportHelper
import dalsanex.ixrovik.lib.aly.onlineconfig.model.EventParam
import dalsanex.ixrovik.live.R
import dalsanex.ixrovik.live.model.BannerData
import dalsanex.ixrovik.live.widget.banner.LittleBannerLayout

import com.umeng.analytics.MobclickAgent

class LiveLittleBannerView : FrameLayout {

    private lateinit var topLineView: View

    private lateinit var bottomLineView: View

    private lateinit var bannerLayout: LittleBannerLayout

    private var showTopLine: Boolean = false
    private var showBottomLine: Boolean = false

    private var bannerCloseListener: (() -> Unit)? = null

    /**
     * Stays -1 until setBannerLeftAndRightPadding is called, and is passed to the banner as is.
     */
    private var bannerLeftPadding: Int = -1
    private var bannerRightPadding: Int = -1

    private var bannerBgResId: Int = -1

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        initView()
    }

    private fun initView() {
        val view = LayoutInflater.from(context).inflate(R.layout.banner_little_view, this)
        topLineView = view.findViewById(R.id.top_line_view)
        bottomLineView = view.findViewById(R.id.bottom_line_view)
        bannerLayout = view.findViewById(R.id.bannerLayout)
        // The inner close also hides both divider lines, then forwards to the caller's listener,
        // which may be null.
        bannerLayout.bannerCloseListener = {
            topLineView.visibility = View.GONE
            bottomLineView.visibility = View.GONE
            bannerLayout.visibility = View.GONE
            bannerCloseListener?.invoke()
        }
    }

    fun stopBanner() {
        bannerLayout.stopAutoScroll()
    }

    /**
     * This restarts scrolling and calls onAdShow, but unlike setBannerData it sends no
     * lite_banner_ad_show_count events.
     */
    fun onResume() {
        Log.d("banner=","LitterBannerView onResume")

        bannerLayout.startAutoScroll()
        bannerLayout.onAdShow()

    }

    fun getDataCount() : Int {
        return bannerLayout.getDataCount()
    }

    /**
     * Stored only; it is applied on the next setBannerData call with a non-empty list.
     */
    fun setBannerBg(resId: Int) {
        this.bannerBgResId = resId
    }

    fun setBannerCloseListener(closeListener: (() -> Unit)?) {
        this.bannerCloseListener = closeListener
    }

    fun setBannerData(advertList: MutableList<BannerData>?, clickEventName:String?, tabName: String?, tabId: Long) {
        // A null or empty list hides the dividers whatever the line flags say, so nothing of the
        // widget stays visible.
        if (advertList.isNullOrEmpty()) {
            bannerLayout.clearBanner()
            bannerLayout.visibility = View.GONE

            topLineView.visibility = View.GONE
            bottomLineView.visibility = View.GONE
            return
        }

        bannerLayout.visibility = View.VISIBLE
        bannerLayout.setDataList(advertList, clickEventName, tabName, tabId)
        bannerLayout.setBannerLeftAndRightPadding(bannerLeftPadding, bannerRightPadding)
        bannerLayout.setBannerBg(bannerBgResId)

        bannerLayout.onAdShow()

        // The flags apply only here. For example, setShowLineFlag(true, false) followed by
        // non-empty data shows the top line and hides the bottom one.
        topLineView.visibility = if (showTopLine) View.VISIBLE else View.GONE
        bottomLineView.visibility = if (showBottomLine) View.VISIBLE else View.GONE

        // umeng上报
        MobclickAgent.onEvent(AppContextUtils.getAppContext(), "lite_banner_ad_show_count")
        // aly上报
        AlyReportHelper.onEvent(context, EventParam("lite_banner_ad_show_count", 0, ""))
    }

    fun setBannerLeftAndRightPadding(leftPadding: Int, rightPadding: Int) {
        this.bannerLeftPadding = leftPadding
        this.bannerRightPadding = rightPadding
    }

    fun setShowLineFlag(showTopLine: Boolean, showBottomLine: Boolean) {
        this.showTopLine = showTopLine
        this.showBottomLine = showBottomLine
    }
}
