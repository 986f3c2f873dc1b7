/*
 * Renders the listening-assets strip of the user center: total listening hours, medal count, and a
 * VIP entrance. The entrance's icon, background, texts and click route depend on login and
 * membership state. setData fills only the hour and medal texts, while setVipLabelView sets their
 * colors and visibility and rebuilds the entrance. When logged out, setVipLabelView also
 * overwrites the medal text, so calling it after setData replaces the count. Every logged-in
 * membership tier ends in setupVipStyle, which fills the entrance, reports its exposure and binds
 * navigation. The logged-out path checks the last-login VIP flag in an app-scope coroutine and
 * applies the result on the main thread.
 */
package dalsanex.ixrovik.listen.usercenternew.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.appScope
import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.commonlib.account.UserExtInfo
import dalsanex.ixrovik.commonlib.baseui.widget.payment.PriceFormatter
import dalsanex.ixrovik.commonlib.utils.VipReportParams
import dalsanex.ixrovik.listen.account.utils.LoginPageHelper2
import dalsanex.ixrovik.listen.book.utils.VipInfoManager
import dalsanex.ixrovik.listen.book.utils.VipSuiteManager
import dalsanex.ixrovik.listen.databinding.LayoutMinePageListenAssetsBinding
import dalsanex.ixrovik.listen.vip.widget.VipSymbolView
import dalsanex.ixrovik.pro.R
import router.ActionRouter
import exposure.ExposureReporter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import json.JsonSerializer
import vipstate.ServerTime
import java.util.UUID

/**
 * desc: 个人中心听书资产
 */
class MinePageListenAssetsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated and attached to this view at construction; every child view below is reached
     * through this binding.
     */
    private val viewBinding = LayoutMinePageListenAssetsBinding
        .inflate(LayoutInflater.from(context), this, true)

    /**
     * Medal exposure is registered once, here, no matter what data or VIP state arrives later.
     */
    init {
        // 收听时长点击事件
        viewBinding.tvListenHour.setOnClickListener {
        }
        // 勋章点击事件
        viewBinding.newMedal.setOnClickListener {
            // A medal tap routes action 100001 with the url extra set to the query
            // "pageName=medal".
            ActionRouter.get().build(100001).withString("url", "pageName=medal").navigate()
        }
        ExposureReporter.get().reportExposure(viewBinding.newMedal, "medal_entrance", null, null)
    }

    /**
     * Only texts change here; colors and visibility for the same views come from setVipLabelView.
     */
    fun setData(userExtInfo: UserExtInfo) {
        setSumListenHourView(userExtInfo)
        setUserMedalView(userExtInfo)
    }

    /**
     * Reads the login state at call time; nothing in this class watches account changes, so
     * callers must call it again after a login or logout.
     */
    fun setVipLabelView() {
        if (AccountManager.isLogin()) {
            setVipLabelViewByLogin()
        } else {
            setVipLabelViewByUnLogin()
        }
    }

    /**
     * 累计收听xx小时
     */
    private fun setSumListenHourView(userExtInfo: UserExtInfo) {
        val sumListenSeconds = userExtInfo.sumListenSeconds
        // A negative total is shown as zero hours through the same formatted string.
        if (sumListenSeconds < 0) {
            val number = 0
            viewBinding.tvListenHour.text = resources.getString(
                R.string.mine_page_listen_n_hours_v2,
                number
            )
        } else {
            // Hours round up, so 3601 s gives 2. From 1000 hours the bare number is shown without
            // the template, and from 50000 a "+" is appended, e.g. 180000000 s gives "50000+".
            val listenHours: Long = getSumListenHours(sumListenSeconds)
            if (listenHours >= 50000) {
                viewBinding.tvListenHour.text = "${listenHours}+"
            } else if (listenHours >= 1000) {
                viewBinding.tvListenHour.text = "${listenHours}"
            } else {
                viewBinding.tvListenHour.text = resources.getString(
                    R.string.mine_page_listen_n_hours_v2,
                    listenHours
                )
            }
        }
    }

    /**
     * 我的听书勋章
     */
    private fun setUserMedalView(userExtInfo: UserExtInfo) {
        // Counts of 100 or more show as the bare number, 1 to 99 use the formatted count string,
        // and zero or negative show the medal-page label.
        val medalCount = userExtInfo.rewardedMedalCount
        if (medalCount >= 100) {
            viewBinding.newMedal.text = medalCount.toString()
        } else if (medalCount > 0) {
            viewBinding.newMedal.text = resources.getString(
                R.string.mine_page_total_medal_count_v2, medalCount
            )
        } else {
            viewBinding.newMedal.text = resources.getString(
                R.string.mine_page_medal_page_v2
            )
        }
    }

    /**
     * 设置用户登录的vip状态view
     */
    private fun setVipLabelViewByLogin() {
        val vipInfo = VipInfoManager.currentVipInfo()
        // With no VIP info the entrance is hidden and the return comes before the hint, separator
        // and hour views are reset.
        if (vipInfo == null) {
            viewBinding.viewVipEntrance.visibility = GONE
            return
        }
        // Undoes the logged-out layout: hides the last-login hint and its separator and shows the
        // hours again.
        viewBinding.tvLastAccount.visibility = GONE
        viewBinding.tvAccountLine.visibility = GONE
        viewBinding.viewVipEntrance.visibility = VISIBLE
        viewBinding.tvListenHour.visibility = VISIBLE

        // normalPrice feeds the VIP, trial and non-VIP texts; renewPrice is used only for the SVIP
        // renew text.
        val normalPrice = VipSuiteManager.normalPrice()
        val renewPrice = VipSuiteManager.renewPrice()

        if (ServerTime.isSvip()) { // 超级vip
            viewBinding.tvListenHour.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.color_svip_mine_listen_hour
                )
            )
            viewBinding.newMedal.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.color_svip_mine_listen_hour
                )
            )

            // A nonzero level background means the level is shown. Without renew text, the
            // entrance goes icon-only on that background, routing action 139 with a null pageName,
            // so no pageName extra is sent.
            val level = ServerTime.getSvipLevelBackground(vipInfo.vipLevel)
            // 需要展示会员等级且不需要展示续费文案
            if (level != 0 && !ServerTime.isShowSvipRenew()) {
                setupVipStyle(
                    if (vipInfo.vipLevel >= 5) R.drawable.icon_svip_level5 else R.drawable.icon_level_svip,
                    level,
                    R.color.color_e0bc3a,
                    139,
                    null,
                    iconOnly = true
                )
            } else {
                // Text style: the renew price when renewal is due, otherwise the SVIP level text,
                // on the explicit SVIP background.
                val renewFullText = if (ServerTime.isShowSvipRenew()) {
                    val string = resources.getString(R.string.renew)
                    getVipPriceText(renewPrice, string)
                } else {
                    ServerTime.getSvipLevelText(vipInfo.vipLevel)
                }
                setupVipStyle(
                    if (vipInfo.vipLevel >= 5) R.drawable.icon_svip_level5 else R.drawable.icon_level_svip,
                    R.drawable.svip_level_explicit_bac,
                    R.color.color_e0bc3a,
                    139,
                    null,
                    priceText = renewFullText
                )
            }
        } else if (ServerTime.isVip()) { // 正常vip
            viewBinding.tvListenHour.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.color_normal_mine_listen_hour
                )
            )
            viewBinding.newMedal.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.color_normal_mine_listen_hour
                )
            )
            // Regular VIP shows the renew price when due, else the level text, and routes 300001
            // with pageName "VipLevelPage".
            val fullText = if (ServerTime.isShowVipRenew()) {
                val string = resources.getString(R.string.renew)
                getVipPriceText(normalPrice, string)
            } else {
                ServerTime.getVipLevelText(vipInfo.vipLevel)
            }
            setupVipStyle(
                R.drawable.vip_level_vip_icon, R.drawable.vip_level_explicit_bac,
                R.color.color_885615, 300001, "VipLevelPage",
                fullText
            )
        } else if (ServerTime.isTrialVip()) { // 体验vip
            viewBinding.tvListenHour.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.color_normal_mine_listen_hour
                )
            )
            viewBinding.newMedal.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.color_normal_mine_listen_hour
                )
            )
            // Trial members get the upgrade price as the main text and "体验卡" as the second text.
            val string = resources.getString(R.string.upgrade)
            setupVipStyle(
                R.drawable.vip_level_trial_icon, R.drawable.vip_level_explicit_trial,
                R.color.color_6C2400, 300001, "VipLevelPage",
                getVipPriceText(normalPrice, string), "体验卡"
            )
        } else { // 非vip
            viewBinding.tvListenHour.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.color_normal_mine_listen_hour
                )
            )
            viewBinding.newMedal.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.color_normal_mine_listen_hour
                )
            )
            // Expired SVIP gets the icon-only return style routing 75. pageName keeps its default
            // "", which is not null, so an empty pageName extra is still added.
            if (ServerTime.isSvipExpired()) { // 到期优惠会员
                setupVipStyle(
                    R.drawable.icon_svip_level_return, R.drawable.svip_level_explicit_expire_bac,
                    reportId = 75, iconOnly = true
                )
            } else {
                // The main text shows the expired label when VIP has lapsed, otherwise the
                // special-price label; the second text is the price followed by the open string.
                val expireStringRes =
                    if (ServerTime.isVipExpired()) R.string.vip_expired else R.string.special_member_price
                val open = resources.getString(expireStringRes)
                val renew = resources.getString(R.string.open)
                setupVipStyle(
                    R.drawable.vip_level_return_icon, R.drawable.vip_level_explicit_bac,
                    R.color.color_262626, 27, null, priceText = open,
                    extraText = getVipPriceText(normalPrice, renew)
                )
            }
        }
    }

    /**
     * 设置用户未登录的vip状态view
     */
    private fun setVipLabelViewByUnLogin() {
        // The medal text is reset to the medal-page label, replacing any count set earlier by
        // setData.
        viewBinding.viewVipEntrance.visibility = GONE
        viewBinding.tvListenHour.visibility = GONE
        viewBinding.newMedal.text = resources.getString(R.string.mine_page_medal_page_v2)
        viewBinding.tvListenHour.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.color_normal_mine_listen_hour
            )
        )
        viewBinding.newMedal.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.color_normal_mine_listen_hour
            )
        )
        // 最近登录vip
        appScope().launch {
            // Runs off the main thread in appScope; the result is applied on Dispatchers.Main
            // because views may only be touched there.
            val isLastLoginVip = LoginPageHelper2.isLastLoginVip()
            withContext(Dispatchers.Main) {
                viewBinding.tvLastAccount.visibility = if (isLastLoginVip) VISIBLE else GONE
                viewBinding.tvAccountLine.visibility = if (isLastLoginVip) VISIBLE else GONE

                // The cast requires a ConstraintLayout parent. goneStartMargin applies only while
                // the view the medal's start edge is constrained to is GONE: 8dp when the hint
                // shows, otherwise 0.
                val layoutParams =
                    viewBinding.newMedal.layoutParams as ConstraintLayout.LayoutParams
                // 勋章距离开始边界距离
                layoutParams.goneStartMargin =
                    if (isLastLoginVip) DensityUtil.dp2px(AppContextHolder.get(), 8.0) else 0
                // Assigning the params back requests a layout, so the new margin takes effect.
                viewBinding.newMedal.layoutParams = layoutParams
            }
        }
    }

    /**
     * Icon-only mode ignores the texts and textColorId. Text mode calls ContextCompat.getColor, so
     * those callers must pass a real color resource. Each call reports exposure again and replaces
     * the click listener.
     */
    private fun setupVipStyle(
        iconRes: Int, resId: Int, textColorId: Int = 0,
        reportId: Int, pageName: String? = "",
        priceText: String = "", extraText: String = "",
        iconOnly: Boolean = false,
    ) {
        if (iconOnly) {
            viewBinding.viewVipEntrance.setIcon(iconRes)
            viewBinding.viewVipEntrance.setIconOnlyStyle(resId)
        } else {
            viewBinding.viewVipEntrance.run {
                setTextBackgroundResource(resId)
                setIcon(iconRes)
                setText(priceText)
                setText2(extraText)
                setTextColor(ContextCompat.getColor(context, textColorId))
            }
        }
        vipEntranceReport()
        viewBinding.viewVipEntrance.setOnClickListener {
            val request = ActionRouter.get().build(reportId)
            // reportId is the routed action id. A null pageName omits the extra, but an empty
            // string is still sent.
            pageName?.let { request.withString("pageName", it) }
            request.navigate()
        }
    }

    /**
     * vip入口上报
     */
    private fun vipEntranceReport() {
        // The respend payload carries only the normal price, with zeros and empty strings
        // elsewhere, and is serialized to JSON into the report map.
        val respend = VipReportParams.build(
            0,
            VipSuiteManager.normalPrice(),
            0L,
            0L,
            0,
            "",
            "",
            ""
        )
        val map = mutableMapOf<String, Any?>()

        // A fresh UUID on each report makes map.hashCode, used below as the exposure key, differ
        // on every call.
        map["lr_trace_id"] = UUID.randomUUID().toString()
        map["lr_vip_resource_intercept"] = 0
        map["lr_vip_scene_id"] = "B32"
        map["lr_vip_level"] = VipSymbolView.vipLevel()
        map["lr_vip_respend"] = JsonSerializer().toJson(respend)

        ExposureReporter.get().enableExposure(viewBinding.viewVipEntrance, true)
        ExposureReporter.get()
            .reportExposure(viewBinding.viewVipEntrance, "vip_entrance", map.hashCode(), map)
    }


    /**
     * description: 显示动画支持回调
     */
    fun startVipViewAnimIfNeeded(
        animEnd: (() -> Unit)? = null
    ) {
        // Duration comes from VipSymbolView; animEnd is passed straight to the entrance, and a
        // null value is allowed.
        viewBinding.viewVipEntrance.startAnim(VipSymbolView.animDuration(), animEnd)
    }

    private fun getVipPriceText(price: Int, suffix: String): String {
        // A zero price always yields "升级会员" and drops the suffix; otherwise the result is "¥" +
        // formatted price + suffix.
        return if (price == 0) "升级会员" else "¥${PriceFormatter.format(price)}${suffix}"
    }

    private fun getSumListenHours(sumListenSeconds: Long): Long {
        // Rounds up seconds divided by 3600: 0 gives 0, 1 gives 1, 7200 gives 2.
        return Math.ceil((sumListenSeconds * 1.0 / 60 / 60)).toLong()
    }
}
