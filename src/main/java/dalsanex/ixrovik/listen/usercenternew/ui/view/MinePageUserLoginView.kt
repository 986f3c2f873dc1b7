/*
 * Shows the profile header on the user's own page, switching between a logged-in layout and a
 * logged-out layout based on AccountManager. The constructor inflates the binding, creates the
 * image supplier, then builds the login-state part and the extra-info part. The two public init
 * methods can be called again to refresh either part. The logged-in path fills the nickname,
 * avatar, identity badge, head decoration and VIP entrance, and tags views for exposure reporting.
 * onClick reads login and VIP state again at the moment of each click.
 */
package dalsanex.ixrovik.listen.usercenternew.ui.view

import android.content.ContentResolver
import android.content.Context
import android.content.res.Resources
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import dalsanex.ixrovik.basedata.account.User
import dalsanex.ixrovik.baseutil.utils.CoverUrlUtils
import dalsanex.ixrovik.baseutil.utils.ImageLoader
import dalsanex.ixrovik.baseutil.utils.ImageSourceSupplier
import dalsanex.ixrovik.baseutil.utils.StringUtils
import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.commonlib.account.UserExtInfo
import dalsanex.ixrovik.commonlib.baseui.widget.payment.PriceFormatter
import dalsanex.ixrovik.listen.account.utils.UserIdentifyUtils
import dalsanex.ixrovik.listen.book.utils.VipInfoManager
import dalsanex.ixrovik.listen.databinding.LayoutMinePageLoginViewBinding
import dalsanex.ixrovik.pro.R

import exposure.ExposureReporter

import java.util.UUID

import kotlin.math.ceil

import vip.VipStatusUtils

import theme.ViewThemeHelper

import event.EventReporter

import router.RouterManager

/**
 * 个人主页 用户登录状态视图
 * */
class MinePageUserLoginView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {

    private var viewBinding: LayoutMinePageLoginViewBinding

    /**
     * Created once during construction and released in onDetachedFromWindow; avatar loads go
     * through it with a safe call.
     */
    private var myDataSourceSupplier: ImageSourceSupplier? = null

    init {
        viewBinding = LayoutMinePageLoginViewBinding.inflate(LayoutInflater.from(context), this, true)
        ViewThemeHelper.applyTextStyle(context, viewBinding.tvNickName)
        ViewThemeHelper.applyTextStyle(context, viewBinding.tvUnloginTitle)
        // Must run before initUserLoginView, because the avatar load uses a safe call on the
        // supplier and would be skipped silently if the supplier did not exist yet.
        initMyGlideDataSourceSupplier()
        initUserLoginView()
        initUserExtView()
    }

    private fun getUriFromDrawableRes(context: Context): Uri {
        val resources: Resources = context.resources
        return Uri.parse(
            ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                resources.getResourcePackageName(R.drawable.icon_default_head) + '/'.toString() +
                resources.getResourceTypeName(R.drawable.icon_default_head).toString() + '/'.toString() +
                resources.getResourceEntryName(R.drawable.icon_default_head)
        )
    }

    private fun initLoginView() {
        viewBinding.groupLogin.visibility = VISIBLE
        viewBinding.groupUnLogin.visibility = GONE
        viewBinding.ivIcon.setOnClickListener(this)
        viewBinding.tvNickName.setOnClickListener(this)
        viewBinding.tvMedal.setOnClickListener(this)
        viewBinding.layoutVip.ivVipLabel.setOnClickListener(this)
        viewBinding.layoutVip.viewVipEntrance.setOnClickListener(this)
        val user = AccountManager.getUser()
        viewBinding.tvNickName.text = user.nickName
        myDataSourceSupplier?.load(viewBinding.ivIcon, CoverUrlUtils.convertCoverUrl(user.cover))
        // Made visible here because the logged-out path hides the badge.
        viewBinding.ivUserIdentify.visibility = VISIBLE
        UserIdentifyUtils.setUserIdentify(viewBinding.ivUserIdentify, user.userState)
        setHeaderDecorView(user)
        setVipLabelView()
        // 曝光
        ExposureReporter.getReporter().setElementParams(viewBinding.tvNickName, "supple_material", null, null)
        ExposureReporter.getReporter().setElementParams(viewBinding.tvMedal, "medal_entrance", null, null)
        // 重置view的曝光标记
        ExposureReporter.getReporter().clearElementExposure(viewBinding.ivIcon, false)
        ExposureReporter.getReporter().setElementParams(viewBinding.ivIcon, "personal_photo", null, null)
        vipEntranceReport()
    }

    private fun initUnLoginView() {
        viewBinding.groupLogin.visibility = GONE
        viewBinding.groupUnLogin.visibility = VISIBLE
        // Hides the VIP block and the identity badge that an earlier logged-in render may have
        // shown.
        viewBinding.layoutVip.layoutConstraintVip.visibility = GONE
        viewBinding.ivUserIdentify.visibility = GONE
        viewBinding.ivIcon.setOnClickListener(this)
        viewBinding.tvUnloginTitle.setOnClickListener(this)
        viewBinding.tvNoLoginTips.setOnClickListener(this)
        viewBinding.tvUnloginMedal.setOnClickListener(this)
        myDataSourceSupplier?.load(viewBinding.ivIcon, getUriFromDrawableRes(context))
        // Clears any decoration left over from a logged-in user.
        viewBinding.ivHeadDecor.setImageDrawable(null)
        // 曝光
        ExposureReporter.getReporter().setElementParams(viewBinding.tvUnloginTitle, "login_button", null, null)
        ExposureReporter.getReporter().setElementParams(viewBinding.ivIcon, "login_button", null, null)
        // 重置view的曝光标记
        ExposureReporter.getReporter().clearElementExposure(viewBinding.ivIcon, false)
        ExposureReporter.getReporter().setElementParams(viewBinding.tvNoLoginTips, "login_button", null, null)
    }

    private fun setHeaderDecorView(user: User) {
        val url = user.equippedHeadPicDecoration?.picUrl
        // A null or empty URL clears the image, so a decoration from a previous user does not stay
        // on screen.
        if (StringUtils.isNotEmpty(url)) {
            ImageLoader.load(context, url)
                .into(viewBinding.ivHeadDecor)
        } else {
            viewBinding.ivHeadDecor.setImageDrawable(null)
        }
    }

    private fun setSumListenHourView(info: UserExtInfo) {
        val listenSeconds = info.sumListenSeconds

        // Negative totals are shown with the zero-hours text rather than being passed to the hour
        // calculation.
        if (listenSeconds < 0) {
            viewBinding.tvListenHours.text = resources.getString(R.string.mine_page_listen_zero_hours)
        } else {
            val hours = getSumListenHours(listenSeconds)
            // From 50000 hours up, a fixed text replaces the number.
            if (hours >= 50000) {
                viewBinding.tvListenHours.text = resources.getString(R.string.mine_page_listen_50000_hours)
            } else {
                viewBinding.tvListenHours.text = resources.getString(R.string.mine_page_listen_n_hours, hours)
            }
        }
    }

    private fun setUserMedalView(info: UserExtInfo) {
        val newMedalCount = info.newRewardedMedalCount
        val totalMedalCount = info.rewardedMedalCount

        // New medals take priority over the total. For example, new=2 and total=10 shows the
        // new-medal text; when both are 0, the generic medal-page text is shown.
        when {
            newMedalCount > 0 -> {
                viewBinding.tvMedal.text =
                    resources.getString(R.string.mine_page_n_new_medal, newMedalCount)
            }

            totalMedalCount > 0 -> {
                viewBinding.tvMedal.text =
                    resources.getString(R.string.mine_page_total_medal_count, totalMedalCount)
            }

            else -> {
                viewBinding.tvMedal.text = resources.getString(R.string.mine_page_medal_page)
            }
        }
    }

    private fun setVipLabelView() {
        val isVipCycle = VipStatusUtils.isVipCycle()
        val isListenVip = VipStatusUtils.isListenVip()
        val info = VipInfoManager.getVipInfo()

        // Without VIP info the whole block is hidden, and no label is computed.
        if (info == null) {
            viewBinding.layoutVip.layoutConstraintVip.visibility = GONE
            return
        }

        viewBinding.layoutVip.layoutConstraintVip.visibility = VISIBLE
        // The order matters: isVipCycle is checked before isListenVip, so a user for whom both are
        // true gets the level label.
        when {
            isVipCycle -> {
                // Levels outside 0..3 fall back to the plain VIP label.
                val text = when (info.vipLevel) {
                    0 -> "VIP"
                    1 -> "V1纹银"
                    2 -> "V2臻金"
                    3 -> "V3黑金"
                    else -> "VIP"
                }

                setVipLevelEntrance(R.drawable.vip_level_vip_icon, R.drawable.vip_level_explicit_bac, R.color.color_885615, text)
            }

            isListenVip -> {
                setVipLevelEntrance(
                    R.drawable.vip_level_trial_icon,
                    R.drawable.vip_level_explicit_trial,
                    R.color.color_262626,
                    if (info.minVipPrice != 0) "¥" + PriceFormatter.format(info.minVipPrice) + "升级" else "升级会员"
                )
            }

            else -> {
                // A non-zero payExpireTime only changes the price suffix; the icon, background and
                // color match the other branch.
                if (info.payExpireTime != 0L) {
                    setVipLevelEntrance(
                        R.drawable.vip_level_return_icon,
                        R.drawable.vip_level_explicit_bac,
                        R.color.color_262626,
                        if (info.minVipPrice != 0) "¥" + PriceFormatter.format(info.minVipPrice) + "续费" else "升级会员"
                    )
                } else {
                    setVipLevelEntrance(
                        R.drawable.vip_level_return_icon,
                        R.drawable.vip_level_explicit_bac,
                        R.color.color_262626,
                        if (info.minVipPrice != 0) "¥" + PriceFormatter.format(info.minVipPrice) + "开通" else "升级会员"
                    )
                }
            }
        }
    }

    /**
     * testColor is a color resource id, which is resolved to a color through ContextCompat.
     */
    private fun setVipLevelEntrance(iconId: Int, bgId: Int, testColor: Int, text: String) {
        viewBinding.layoutVip.ivVipLabel.setImageResource(iconId)
        viewBinding.layoutVip.viewVipEntrance.setBackgroundResource(bgId)
        viewBinding.layoutVip.viewVipEntrance.setTextColor(ContextCompat.getColor(context, testColor))
        viewBinding.layoutVip.viewVipEntrance.text = text
    }

    private fun vipEntranceReport() {
        val param = mutableMapOf<String, Any>()
        // A new random trace id is made on every call, so each login render reports a distinct
        // trace.
        param["lr_trace_id"] = UUID.randomUUID().toString()
        param["lr_vip_resource_intercept"] = 0
        param["lr_vip_scene_id"] = "B32"
        param["lr_vip_user_status"] = VipStatusUtils.getUserStatus()
        ExposureReporter.getReporter().setElementExposure(viewBinding.layoutVip.layoutConstraintVip, true)
        // The third argument is the map's hashCode, which includes the random trace id, so it
        // differs on each call.
        ExposureReporter.getReporter().setElementParams(viewBinding.layoutVip.layoutConstraintVip, "vip_entrance", param.hashCode(), param)
    }

    /**
     * Does nothing when logged out, so the listen-hours and medal texts keep whatever they showed
     * before.
     */
    fun initUserExtView() {
        if (AccountManager.isLogin()) {
            val info = AccountManager.getUserExtInfo()
            setSumListenHourView(info)
            setUserMedalView(info)
        }
    }

    fun initUserLoginView() {
        if (AccountManager.isLogin()) {
            initLoginView()
        } else {
            initUnLoginView()
        }
    }

    override fun onClick(v: View?) {
        // A null view yields a null id, which matches no branch.
        when (v?.id) {
            R.id.iv_icon -> {
                if (AccountManager.isLogin()) {
                    // The user id comes from AccountManager and defaults to 0 when absent.
                    RouterManager.getInstance().build("/account/user/homepage").withLong("id", AccountManager.getLong("userId", 0L)).withInt("index", 0).navigation();
                } else {
                    RouterManager.getInstance().build("/account/login").navigation()
                }
            }

            R.id.tv_unlogin_title, R.id.tv_no_login_tips -> {
                RouterManager.getInstance().build("/account/login").navigation()
            }

            R.id.tv_nick_name -> {
                RouterManager.getInstance().build("/setting/personal").navigation()
            }

            R.id.tv_medal, R.id.tv_unlogin_medal -> {
                EventReporter.getInstance().build(100001).withString("url", "pageName=medal").navigation()
            }

            R.id.view_vip_entrance, R.id.iv_vip_label -> {
                // Uses the same VIP predicates as setVipLabelView, but evaluates them at click
                // time rather than at render time.
                if (VipStatusUtils.isVipCycle() || VipStatusUtils.isListenVip()) {
                    EventReporter.getInstance().build(300001).withString("pageName", "VipLevelPage").navigation()
                } else {
                    EventReporter.getInstance().build(27).navigation()
                }
            }

        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Releases the avatar image held for ivIcon; the supplier field itself is kept and not set
        // to null.
        myDataSourceSupplier?.release(viewBinding.ivIcon)
    }

    private fun getSumListenHours(sumListenSeconds: Long): Long {
        // Multiplying by 1.0 forces floating-point division so ceil can round up a partial hour.
        // For example, 3600 seconds gives 1 and 3601 seconds gives 2.
        return ceil(sumListenSeconds * 1.0 / 60 / 60).toLong()
    }

    private fun initMyGlideDataSourceSupplier() {
        myDataSourceSupplier = ImageSourceSupplier()
    }

}
