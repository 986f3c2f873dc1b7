/*
 * Shows one or two menu entries from a MenuBarGroup as a card row, each with an icon and a title,
 * above a bottom line. Construction inflates the binding into this FrameLayout and colours the
 * line. The owner then calls initData, which fills the slots, sends one exposure report per shown
 * entry and routes clicks through MenuColumnRouter between the EventCollector before and after
 * calls.
 */
package dalsanex.ixrovik.listen.usercenternew.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.isVisible
import dalsanex.ixrovik.baseutil.utils.GlideLoader
import dalsanex.ixrovik.listen.databinding.LayoutVipCardMenuViewBinding
import dalsanex.ixrovik.listen.usercenternew.data.MenuBarGroup
import dalsanex.ixrovik.pro.R
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import f0.ExposureReporter
import r2.ServerTime
import ze.MenuColumnRouter

class VipCardMenuView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {


    /**
     * Inflated with attachToRoot true, so the layout's views become children of this view; it is
     * declared above init so it is already set when initLineView reads it.
     */
    private val viewBinding: LayoutVipCardMenuViewBinding =
        LayoutVipCardMenuViewBinding.inflate(LayoutInflater.from(context), this, true)


    init {
        initLineView()
    }

    /**
     * 菜单项曝光上报
     */
    private fun itemViewReport(info: MenuBarGroup.ColumnInfo, view : View){
        // The report key is map.hashCode(), which depends only on the id and title entries, so two
        // columns with equal id and title give the same key.
        val map = mutableMapOf<String, Any?>()
        map["lr_element_val"] = info.id
        map["lr_element_name"] = info.title
        ExposureReporter.bridge.reporter.reportExposure(view, "account_service_entrance", map.hashCode(), map)
    }


    fun initData(menuBarGroup: MenuBarGroup) {

        // Only the first two columns are shown, and any further columns are ignored; the else
        // branch still reads columns[0], so the group must hold at least one column.
        if (menuBarGroup.columns.size >= 2) {
            viewBinding.vipCardMenuRightGroup.isVisible = true

            val leftInfoBean = menuBarGroup.columns[0]
            GlideLoader.load(context, leftInfoBean.icon).into(viewBinding.vipCardMenuLeftIcon)
            //设置文本信息
            viewBinding.vipCardMenuLeftTitle.text = leftInfoBean.title

            val rightInfoBean = menuBarGroup.columns[1]
            GlideLoader.load(context, rightInfoBean.icon).into(viewBinding.vipCardMenuRightIcon)
            //设置文本信息
            viewBinding.vipCardMenuRightTitle.text = rightInfoBean.title

            itemViewReport(leftInfoBean, viewBinding.vipCardMenuLeft)
            itemViewReport(rightInfoBean, viewBinding.vipCardMenuRight)
            // Each listener captures its own column, so a later initData call replaces it with the
            // new data.
            viewBinding.vipCardMenuLeft.setOnClickListener {
                EventCollector.getInstance().onViewClickedBefore(it)
                MenuColumnRouter.navigate(context, leftInfoBean)
                EventCollector.getInstance().onViewClicked(it)
            }
            viewBinding.vipCardMenuRight.setOnClickListener {
                EventCollector.getInstance().onViewClickedBefore(it)
                MenuColumnRouter.navigate(context, rightInfoBean)
                EventCollector.getInstance().onViewClicked(it)
            }

        } else {
            // Hiding the right group leaves its earlier icon, title and click listener in place;
            // they are only made invisible.
            viewBinding.vipCardMenuRightGroup.isVisible = false

            val leftInfoBean = menuBarGroup.columns[0]
            GlideLoader.load(context, leftInfoBean.icon).into(viewBinding.vipCardMenuLeftIcon)
            //设置文本信息
            viewBinding.vipCardMenuLeftTitle.text = leftInfoBean.title
            itemViewReport(leftInfoBean, viewBinding.vipCardMenuLeft)
            viewBinding.vipCardMenuLeft.setOnClickListener {
                EventCollector.getInstance().onViewClickedBefore(it)
                MenuColumnRouter.navigate(context, leftInfoBean)
                EventCollector.getInstance().onViewClicked(it)
            }
        }

    }


    /**
     * 初始化下面的横线，样式不同
     */
    fun initLineView() {

        // When ServerTime.isIos() returns true, the line gets the fixed colour #eeb868; otherwise
        // it uses the mine_page_v2_use_view_line_bg colour resource.
        if (ServerTime.isIos()) {
            viewBinding.vipCardMenuLine.setBackgroundColor(Color.parseColor("#eeb868"))
        } else {
            viewBinding.vipCardMenuLine.setBackgroundColor(resources.getColor(R.color.mine_page_v2_use_view_line_bg))
        }
    }

}
