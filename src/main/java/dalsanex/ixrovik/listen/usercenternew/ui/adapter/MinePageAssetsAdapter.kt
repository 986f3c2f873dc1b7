/*
 * Shows one asset entry per ListenAssetsInfo on the mine page and decides where a tap on it leads.
 * Each bind fills the title, the count and the optional texts before and after the count, then
 * reapplies dark- or light-mode colors and binds VIP-entrance exposure params to the item view. A
 * tap is wrapped in EventCollector before/after calls. Logged-in VIP or SVIP users go to a page
 * chosen by assetsType; every other user goes to the VIP route. Logged-out users also carry a
 * need_login flag, which comes from an experiment config that is read once per adapter instance.
 */
package dalsanex.ixrovik.listen.usercenternew.ui.adapter

import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.baseutil.utils.ChildModeUtils
import dalsanex.ixrovik.baseutil.utils.StringUtil
import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.commonlib.baseui.presenter.BaseSimpleRecyclerAdapter
import dalsanex.ixrovik.listen.usercenternew.data.ListenAssetsInfo
import dalsanex.ixrovik.listen.usercenternew.ui.viewholder.MinePageAssetsViewHolder
import dalsanex.ixrovik.listen.vip.widget.VipSymbolView
import dalsanex.ixrovik.pro.R
import jump.ActionRouter
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import exposure.ExposureReporter
import numbers.NumberParser
import server.ServerTime
import router.RouterFacade
import java.util.UUID

/**
 * 我的页资产项：展示、曝光上报与点击跳转。
 */
class MinePageAssetsAdapter : BaseSimpleRecyclerAdapter<ListenAssetsInfo>(false) {

    companion object {
        // 未配置实验参数时默认需要登录
        private fun isLoginRequiredByAbtest(): Boolean {
            val config = ChildModeUtils.getModuleKeyBean()
            // Gives true only when the map's "login" entry parses to 1, and false for any other
            // parsed value. When the config or its map is null, the elvis falls back to true.
            return config?.mapParams?.let { NumberParser.parseInt(it["login"]) == 1 } ?: true
        }
    }
    /**
     * Evaluated on the first isLoginRequired call and then cached for this adapter's lifetime, so
     * a config change after that first read is not picked up.
     */
    private val loginRequiredLazy = lazy {
        isLoginRequiredByAbtest()
    }

    private fun reportVipExposure(exposureView: View, assetInfo: ListenAssetsInfo?) {
        val type = assetInfo?.assetsType
        // Only assetsType 0 and 1 get their own scene ids. Any other type, a null type or a null
        // asset all fall to the third id.
        val lrVipSceneId = when (type) {
            0 -> "B78"
            1 -> "B79"
            else -> "B80"
        }
        val vipLevel = VipSymbolView.getVipLevel()
        val params = mutableMapOf<String, Any>()
        // A new random trace id is made on every bind, so the params map, and with it the hashCode
        // passed as the binding key, differs on each rebind of the same item.
        params["lr_trace_id"] = UUID.randomUUID().toString()
        params["lr_vip_resource_intercept"] = 0
        params["lr_vip_scene_id"] = lrVipSceneId
        params["lr_vip_level"] = vipLevel
        // Element reporting is switched on for the view before its params are bound.
        ExposureReporter.getElementReporter().setElementReportEnabled(exposureView, true)
        ExposureReporter.getElementReporter().bindElementParams(
            exposureView,
            "vip_entrance",
            params.hashCode(),
            params
        )
    }

    private fun jumpToAssetsPage(assetInfo: ListenAssetsInfo?) {
        // Types 0, 1 and 2 each build a route. Any other value, or a null asset, yields null, and
        // the safe call below then navigates nowhere.
        val dest = when (assetInfo?.assetsType) {
            0 -> ActionRouter.getInstance().build(300001).withString("pageName", "VipLevelPage") // VIP 等级页
            1 -> ActionRouter.getInstance().build(139)
            2 -> ActionRouter.getInstance().build(100001).withString("pageName", "vipCoupon").withString("targetPage", "coupon") // 优惠券
            else -> null
        }
        dest?.navigation()
    }

    /**
     * 绑定内容到 ViewHolder（绑定内容项的具体内容），处理曝光和点击
     */
    override fun onBindContentViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Relies on onCreateContentViewHolder returning this holder type; any other holder would
        // make the cast throw.
        holder as MinePageAssetsViewHolder
        val data = mDataList[position]
        holder.titleView.text = data.assetsTitle ?: ""
        holder.valueView.text = data.assetsCount.toString()
        // Each prefix view is hidden rather than cleared when its text is empty, so a recycled row
        // never shows an earlier item's prefix.
        if (StringUtil.isNotEmpty(data.startPrefix)) {
            holder.prefixStartView.visibility = View.VISIBLE
            holder.prefixStartView.text = data.startPrefix
        } else {
            holder.prefixStartView.visibility = View.GONE
        }
        if (StringUtil.isNotEmpty(data.endPrefix)) {
            holder.prefixEndView.visibility = View.VISIBLE
            holder.prefixEndView.text = data.endPrefix
        } else {
            holder.prefixEndView.visibility = View.GONE
        }

        applyTextColors(holder)
        reportVipExposure(holder.itemViews, data)
        // The listener captures this bind's data object, so a click acts on the item that was last
        // bound to the row.
        holder.itemViews.setOnClickListener {
            handleItemClick(data, it)
        }
    }

    private fun applyTextColors(holder: MinePageAssetsViewHolder) {
        val context = holder.itemViews.context
        // Dark mode uses the two mine-assets colors. Otherwise fixed dark colors are used, one for
        // the title and another shared by the value and both prefixes.
        val darkMode = ServerTime.isDarkMode()
        if (darkMode) {
            val titleColor = ContextCompat.getColor(context, R.color.color_mine_assets_title)
            val subTitleColor = ContextCompat.getColor(context, R.color.color_mine_assets_sub_title)
            holder.titleView.setTextColor(titleColor)
            holder.valueView.setTextColor(subTitleColor)
            holder.prefixStartView.setTextColor(subTitleColor)
            holder.prefixEndView.setTextColor(subTitleColor)
        } else {
            val textColor = ContextCompat.getColor(context, R.color.color_cc000000)
            val subTitleColor = ContextCompat.getColor(context, R.color.color_000000)
            holder.titleView.setTextColor(textColor)
            holder.valueView.setTextColor(subTitleColor)
            holder.prefixStartView.setTextColor(subTitleColor)
            holder.prefixEndView.setTextColor(subTitleColor)
        }
    }

    fun isLoginRequired(): Boolean {
        return loginRequiredLazy.value
    }

    private fun handleItemClick(assetInfo: ListenAssetsInfo, view: View) {
        EventCollector.getInstance().onViewClickedBefore(view)
        val isLoggedIn = AccountManager.isLogin()
        if (isLoggedIn) {
            // Only a logged-in VIP or SVIP reaches the per-type page; a logged-in non-VIP is sent
            // to the VIP route without the need_login extra.
            if (ServerTime.isVipUser() || ServerTime.isSvipUser()) {
                jumpToAssetsPage(assetInfo)
            } else {
                RouterFacade.getInstance().build("/account/vip").navigation()
            }
        } else {
            RouterFacade.getInstance().build("/account/vip").withBoolean("need_login", isLoginRequired()).navigation()
        }
        EventCollector.getInstance().onViewClicked(view)
    }

    /**
     * 创建内容 ViewHolder（生成内容项的布局）
     */
    override fun onCreateContentViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return MinePageAssetsViewHolder.createViewHolder(parent)
    }
}
