/*
 * Shows one promotional entry built from the first advert in a list. It stays hidden when the list
 * is empty, when the stored close value equals today's DensityUtil.getToday() value, or when the
 * GlobalVariableUtil flag is set. Tapping the close icon stores today's value in SpHelper, so the
 * entry stays hidden until that value changes. Tapping the entry itself sets the shared flag
 * instead. initAdvertView fills the view and sets both click handlers, and it re-reports exposure
 * on every call that makes the view visible.
 */
package dalsanex.ixrovik.listen.usercenternew.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import dalsanex.ixrovik.basedata.ClientAdvert
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.GlobalVariableUtil
import dalsanex.ixrovik.baseutil.utils.ImageLoader
import dalsanex.ixrovik.commonlib.advert.AdvertClickHandler
import dalsanex.ixrovik.listen.databinding.LayoutMinePageTopAdBinding
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import report.ExposureReporter
import preference.SpHelper

/**
 * 我的Tab页广告位
 */
class MinePageTopAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {
    
    companion object {
        /**
         * Preference key for the getToday() value written by the close icon and read back by
         * isDayChange.
         */
        private const val KEY_MINE_PAGE_TOP_AD_CLOSE_TIME = "key_mine_page_top_ad_close_time"
    }
    
    private val viewBinding: LayoutMinePageTopAdBinding = LayoutMinePageTopAdBinding.inflate(LayoutInflater.from(context), this, true)
    
    /**
     * 判断是否是日期变化
     */
    private fun isDayChange(): Boolean {
        val today = DensityUtil.getToday()
        val lastClosedTime = SpHelper.getLong(KEY_MINE_PAGE_TOP_AD_CLOSE_TIME, 0L)
        // True when the stored value differs from today's value; when nothing was stored, the 0L
        // default is what gets compared.
        return today != lastClosedTime
    }
    
    /**
     * 显示广告位
     */
    fun initAdvertView(adverts: List<ClientAdvert>?) {
        if (adverts.isNullOrEmpty()) {
            visibility = View.GONE
            return
        }
        // 检查是否当天已关闭
        val isClosed = isDayChange()
        // A false result means the close icon was tapped earlier with the same day value, so the
        // view stays hidden.
        if (!isClosed) {
            visibility = View.GONE
            return
        }
        // This flag is set by the entry's click listener below, so after one tap every later call
        // hides the view too.
        if (GlobalVariableUtil.instance().isMinePageAdClosed) {
            visibility = View.GONE
            return
        }
        
        visibility = View.VISIBLE
        // Only the first advert is shown; the rest of the list is ignored.
        val advert = adverts.first()
        
        // 设置广告内容
        viewBinding.tvAdTitle.text = advert.text ?: ""
        if (advert.subText.isNullOrEmpty()) {
            viewBinding.tvAdSubTitle.visibility = View.GONE
        } else {
            viewBinding.tvAdSubTitle.visibility = View.VISIBLE
            viewBinding.tvAdSubTitle.text = advert.subText
        }
        ImageLoader.loadImage(viewBinding.ivAdIcon, advert.icon)
        
        // 曝光上报
        topAdReport(advert)
        
        // 点击事件
        setOnClickListener {
            // Both listeners are replaced on each call and capture the advert of that call;
            // EventCollector brackets each click, with onViewClickedBefore first and onViewClicked
            // last.
            EventCollector.getInstance().onViewClickedBefore(it)
            AdvertClickHandler.handleClick(advert, 109)
            // 点击后关闭广告
            GlobalVariableUtil.instance().isMinePageAdClosed = true
            visibility = View.GONE
            EventCollector.getInstance().onViewClicked(it)
        }
        
        // 关闭按钮
        viewBinding.ivClose.setOnClickListener {
            EventCollector.getInstance().onViewClickedBefore(it)
            visibility = View.GONE
            // Storing today's value makes isDayChange return false for the rest of that day,
            // whereas the tap path only sets the GlobalVariableUtil flag.
            SpHelper.putLong(KEY_MINE_PAGE_TOP_AD_CLOSE_TIME, DensityUtil.getToday())
            EventCollector.getInstance().onViewClicked(it)
        }
    }
    
    /**
     * 上报广告位曝光事件
     */
    private fun topAdReport(advert: ClientAdvert) {
        val map = mutableMapOf<String, Any>()
        map["lr_activity_id"] = advert.id
        // 顶部广告位曝光次序为1
        map["lr_src_order"] = 1
        
        // The previous exposure record is cleared before registering and reporting again, so each
        // visible call counts as a fresh exposure; the map's hashCode is the report key, so the
        // same advert id gives the same key.
        ExposureReporter.exposure().clearElementExposure(this, false)
        ExposureReporter.exposure().registerExposure(this)
        ExposureReporter.exposure()
            .reportElement(this, "activity_entrance", map.hashCode(), map)
    }
}
