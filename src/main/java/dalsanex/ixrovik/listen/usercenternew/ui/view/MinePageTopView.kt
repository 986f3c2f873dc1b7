/*
 * Renders the personal page header: avatar, nickname, head decoration, message badge and a VIP
 * entrance styled by membership state from ServerTime and VipInfoManager. The init block inflates
 * the binding, builds the title animator and the Glide supplier, then calls initUserLoginView,
 * which depends on both. The host drives the scroll look through onOffsetChanged or topState.
 * These share the collapsed and lastVerticalOffset fields so the title slide-in plays once per
 * collapse. All clicks go through one onClick that routes by view id, and detaching cancels the
 * animator and clears the avatar load.
 */
package dalsanex.ixrovik.listen.usercenternew.ui.view

import android.animation.ObjectAnimator
import android.content.ContentResolver
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import dalsanex.ixrovik.basedata.account.User
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.GlideDataSourceSupplier
import dalsanex.ixrovik.baseutil.utils.GlideLoader
import dalsanex.ixrovik.baseutil.utils.StringUtil
import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.commonlib.baseui.widget.payment.PriceFormatter
import dalsanex.ixrovik.commonlib.utils.VipReportParams
import dalsanex.ixrovik.listen.book.utils.VipInfoManager
import dalsanex.ixrovik.listen.book.utils.VipSuiteManager
import dalsanex.ixrovik.listen.databinding.LayoutMinePageTopViewBinding
import dalsanex.ixrovik.listen.kuikly.utils.ParcelableMap
import dalsanex.ixrovik.listen.vip.widget.VipSymbolView
import dalsanex.ixrovik.pro.R
import action.ActionRouter
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import report.ExposureReporter
import event.MessageCountEvent
import org.greenrobot.eventbus.EventBus
import font.FontHelper
import vip.ServerTime
import router.RouterFacade
import json.JsonSerializer
import java.util.UUID
import kotlin.math.abs

/**
 * 我的个人主页顶部
 */
class MinePageTopView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {
    private var viewBinding: LayoutMinePageTopViewBinding
    /**
     * Upward scroll in pixels (8dp) needed before the title animation starts; at density 3 this is
     * about 24px, so an offset of -24 still counts as expanded while -25 starts it.
     */
    private val animationEndDistance: Int = DensityUtil.dp2px(context, 8.0)
    private var myGlideDataSourceSupplier: GlideDataSourceSupplier? = null
    private var headObjectAnimator: ObjectAnimator? = null
    /**
     * Last offset handled by onOffsetChanged, used to skip repeated identical callbacks.
     */
    private var lastVerticalOffset = 0
    /**
     * Set once the slide-in has started and reset when the header comes back within
     * animationEndDistance, so the animation can play again on the next collapse.
     */
    private var collapsed = false// 下沉动画是否结束

    init {
        viewBinding = LayoutMinePageTopViewBinding.inflate(LayoutInflater.from(context), this, true)
        FontHelper.applyFont(context, viewBinding.tvNickName)
        initHeaderAnimator()
        // The supplier has to exist before initUserLoginView below, because avatar loads use a
        // safe call and would do nothing while it is null.
        initMyDataSourceSupplier()
        viewBinding.ivSetting.setOnClickListener(this)
        viewBinding.ivMsg.setOnClickListener(this)
        viewBinding.ivDressing.setOnClickListener(this)
        viewBinding.ivIcon.setOnClickListener(this)
        viewBinding.tvNickName.setOnClickListener(this)

        initUserLoginView()

        // These three buttons are reported only here; the nickname, avatar and VIP entrance are
        // reported by the login-specific methods, which can run again.
        ExposureReporter.exposure().reportElement(viewBinding.ivMsg, "msg_button", null, null)
        ExposureReporter.exposure().reportElement(viewBinding.ivSetting, "more_setting_button", null, null)
        ExposureReporter.exposure().reportElement(viewBinding.ivDressing, "dressing_button", null, null)

        (viewBinding.ivHeadDecor.layoutParams as ConstraintLayout.LayoutParams).apply {
            // Each block edits the view's existing ConstraintLayout params and assigns them back,
            // so the change is applied to the view.
            marginStart = DensityUtil.dp2px(AppContextHolder.getAppContext(), 5.0)
        }.let { viewBinding.ivHeadDecor.layoutParams = it }

        (viewBinding.ivSetting.layoutParams as ConstraintLayout.LayoutParams).apply {
            // Removing the bottom-to-bottom constraint leaves the icon placed by its remaining
            // constraints, with an 11dp top margin.
            bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            topMargin = DensityUtil.dp2px(AppContextHolder.getAppContext(), 11.0)
        }.let { viewBinding.ivSetting.layoutParams = it }

        (viewBinding.ivMsg.layoutParams as ConstraintLayout.LayoutParams).apply {
            bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            topMargin = DensityUtil.dp2px(AppContextHolder.getAppContext(), 11.0)
        }.let { viewBinding.ivMsg.layoutParams = it }

        (viewBinding.ivDressing.layoutParams as ConstraintLayout.LayoutParams).apply {
            bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            topMargin = DensityUtil.dp2px(AppContextHolder.getAppContext(), 11.0)
        }.let { viewBinding.ivDressing.layoutParams = it }

        // 默认gone
        viewBinding.ivDressing.visibility = View.GONE
    }

    /**
     * 获取由Drawable资源文件生成的Uri
     *
     * @param context 上下文
     * @return Uri
     */
    private fun getUriFromDrawableRes(context: Context): Uri {
        val r = context.resources
        return (ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + r.getResourcePackageName(R.drawable.icon_new_default_head)
                + "/" + r.getResourceTypeName(R.drawable.icon_new_default_head) + "/"
                + r.getResourceEntryName(R.drawable.icon_new_default_head)).toUri()
    }

    private fun getVipPriceText(price: Int, text: String): String {
        // A zero price gives a fixed upgrade label. Otherwise the label is ¥, then
        // PriceFormatter.format(price), then the action text, for example the formatted price
        // followed by the renew string.
        return if (price == 0) {
            "升级会员"
        } else {
            "¥${PriceFormatter.format(price)}$text"
        }
    }

    /**
     * Slides ivTitleBg from 120px below its place to 0 over 300 ms with acceleration; it is built
     * once and restarted by startTitleAnimation.
     */
    private fun initHeaderAnimator() {
        // 头部背景的下沉动画
        headObjectAnimator = ObjectAnimator
            .ofFloat(
                viewBinding.ivTitleBg,
                "translationY",
                120f,
                0f
            )
            .apply {
                interpolator = AccelerateInterpolator()
                duration = 300L
            }
    }

    /**
     * 加载用户数据
     */
    private fun initLoginView() {
        val user = AccountManager.currentUser()
        viewBinding.tvNickName.text = user.nickName
        myGlideDataSourceSupplier?.load(viewBinding.ivIcon, DensityUtil.formatImageUrl(user.cover))
        // The VIP entrance gets its click listener only on the logged-in path; the logged-out path
        // hides it instead.
        viewBinding.ivInclude.setOnClickListener(this)

        // 挂饰
        setHeaderDecorView(user)
        // vip标识
        setVipLabelView()
        // Each element's earlier exposure is cleared before it is reported again, because this
        // runs on every refresh; logged out, the same two views are reported as login_button
        // instead.
        ExposureReporter.exposure().clearElementExposure(viewBinding.tvNickName, false)
        ExposureReporter.exposure().reportElement(viewBinding.tvNickName, "supple_material", null, null)
        ExposureReporter.exposure().clearElementExposure(viewBinding.ivIcon, false)
        ExposureReporter.exposure().reportElement(viewBinding.ivIcon, "personal_photo", null, null)
        vipEntranceReport()
    }

    /**
     * 加载用户数据
     */
    private fun initUnLoginView() {
        val uri = getUriFromDrawableRes(context)
        myGlideDataSourceSupplier?.load(viewBinding.ivIcon, uri)
        viewBinding.tvNickName.text = "立即登录"
        // Clearing the decoration drawable means a pendant loaded while logged in does not remain
        // after switching to the logged-out view.
        viewBinding.ivInclude.visibility = View.GONE
        viewBinding.ivHeadDecor.setImageDrawable(null)

        ExposureReporter.exposure().clearElementExposure(viewBinding.tvNickName, false)
        ExposureReporter.exposure().reportElement(viewBinding.tvNickName, "login_button", null, null)
        ExposureReporter.exposure().clearElementExposure(viewBinding.ivIcon, false)
        ExposureReporter.exposure().reportElement(viewBinding.ivIcon, "login_button", null, null)
    }

    /**
     * 挂饰
     */
    private fun setHeaderDecorView(user: User) {
        val picUrl = user.equippedHeadPicDecoration?.picUrl
        // A missing or empty URL clears the image instead of keeping an older decoration.
        if (StringUtil.isNotEmpty(picUrl)) {
            GlideLoader.load(context, picUrl)
                .into(viewBinding.ivHeadDecor)
        } else {
            viewBinding.ivHeadDecor.setImageDrawable(null)
        }
    }

    private fun setMessageText(messageCount: Int) {
        // Counts 1 to 9 use the small red dot background, 10 to 99 show the number on the oval,
        // and 100 or more show 99+ on the oval; zero or a negative count hides the badge.
        if (messageCount > 0) {
            viewBinding.tvMsgCount.visibility = View.VISIBLE
            viewBinding.tvMsgCount.text = if (messageCount <= 99) "$messageCount" else "99+"
            viewBinding.tvMsgCount.setBackgroundResource(
                if (messageCount > 9) R.drawable.shape_oval_red_white_stroke
                else R.drawable.shape_red_point_white_stroke
            )
        } else {
            viewBinding.tvMsgCount.visibility = View.GONE
        }
    }

    /**
     * 设置VIP标识等样式
     */
    private fun setVipLabelView() {
        val vipInfo = VipInfoManager.getVipInfo()
        // Without VIP info the entrance is hidden and no style is applied.
        if (vipInfo == null) {
            viewBinding.ivInclude.visibility = View.GONE
            return
        }
        viewBinding.ivInclude.visibility = View.VISIBLE
        val isVip = ServerTime.isVip()
        val isSvip = ServerTime.isSvip()
        val isVipTrial = ServerTime.isTrial()
        val isRenew = ServerTime.isRenew()
        val isSvipRenew = ServerTime.isSvipRenew()
        val priceText = VipSuiteManager.getSuiteId()
        // 曾经是svip用户
        val isEverSvip = ServerTime.isSvipExpired()
        // VIP 等级
        val vipLevel: String
        val icon: Int
        // States are checked in order: SVIP, then VIP, then trial, then the two non-member cases.
        // Only the first match styles the entrance.
        if (isSvip) {
            val index = ServerTime.getSvipLevelIndex(vipInfo.vipLevel)
            // An SVIP at level index 0, or one due for renewal, gets the text style with either
            // the renew price or the level name. Other SVIP levels get the icon-only SVIP style,
            // with the index passed in the background argument.
            if (index == 0 || isSvipRenew) {
                vipLevel = if (isSvipRenew) {
                    getVipPriceText(priceText, resources.getString(R.string.renew))
                } else {
                    ServerTime.getSvipLevelName(vipInfo.vipLevel)
                }
                icon = R.drawable.icon_level_svip
                setVipLevelEntrance(
                    icon,
                    R.drawable.svip_level_explicit_bac,
                    R.color.color_e0bc3a,
                    vipLevel,
                    "",
                    false
                )
            } else {
                vipLevel = ""
                icon = R.drawable.icon_level_svip
                setVipLevelEntrance(
                    icon,
                    index,
                    0,
                    vipLevel,
                    "",
                    true
                )
            }
        } else if (isVip) {
            // For renewal the label is the price plus the renew string; otherwise it is the level
            // name from ServerTime.
            vipLevel = if (isRenew) {
                getVipPriceText(priceText, resources.getString(R.string.renew))
            } else {
                ServerTime.getVipLevelName(vipInfo.vipLevel)
            }

            icon = R.drawable.vip_level_vip_icon
            // 普通VIP相关样式
            var backBc = R.drawable.vip_level_explicit_bac
            var textColor = R.color.color_885615
            // 只有在显示svip的时候无需显示vip样式
            setVipLevelEntrance(
                icon,
                backBc,
                textColor,
                vipLevel,
                "",
                false
            )
        } else if (isVipTrial) {
            // Trial users see the price with the upgrade string, plus a second line with the fixed
            // trial-card text.
            vipLevel =
                getVipPriceText(priceText, resources.getString(R.string.upgrade))

            icon = R.drawable.vip_level_trial_icon
            var backBc = R.drawable.vip_level_explicit_trial
            var textColor = R.color.color_6C2400
            setVipLevelEntrance(
                icon,
                backBc,
                textColor,
                vipLevel,
                "体验卡",
                false
            )
        } else {
            // svip 过期
            if (!isEverSvip) {
                // Users who were never SVIP get the open label with price on the normal
                // background; former SVIP users reach the else branch and get the expired
                // icon-only SVIP style.
                vipLevel =
                    getVipPriceText(priceText, resources.getString(R.string.open))

                icon = R.drawable.vip_level_return_icon
                var backBc = R.drawable.vip_level_explicit_bac
                var textColor = R.color.color_0E0E0E
                setVipLevelEntrance(
                    icon,
                    backBc,
                    textColor,
                    vipLevel,
                    "",
                    false
                )
            } else {
                vipLevel = ""
                icon = R.drawable.icon_svip_level_return
                setVipLevelEntrance(
                    icon,
                    R.drawable.svip_level_explicit_expire_bac,
                    0,
                    vipLevel,
                    "",
                    true
                )
            }
        }
    }

    private fun setVipLevelEntrance(
        icon: Int,
        textBackgroundRes: Int,
        @ColorRes textColorRes: Int,
        vipLevel: String,
        offPriceText: String?,
        isSvipStyle: Boolean,
    ) {
        // The SVIP style sets only the icon and background and shows that layer, so the 0 colour
        // passed by those callers is never resolved.
        if (isSvipStyle) {
            viewBinding.ivInclude.setIcon(icon)
            viewBinding.ivInclude.setSvipBacResource(textBackgroundRes)
            viewBinding.ivInclude.setSvipBacVisible()
            return
        }
        // On the text path the colour resource is resolved through ContextCompat, and a null
        // second line becomes empty.
        viewBinding.ivInclude.setIcon(icon)
        viewBinding.ivInclude.setTextBackgroundResource(textBackgroundRes)
        viewBinding.ivInclude.setTextColor(ContextCompat.getColor(context, textColorRes))
        viewBinding.ivInclude.setText(vipLevel)
        viewBinding.ivInclude.setText2(offPriceText ?: "")
        viewBinding.ivInclude.setContentVisible()
    }

    /**
     * 上滑到一定高度，头部背景开始显示并进行动画
     */
    private fun startTitleAnimation() {
        //显示头部的profile
        viewBinding.ivTitleBg.visibility = View.VISIBLE
        // Starting the animator again replays the slide from 120px, even after an earlier run has
        // finished.
        headObjectAnimator?.start()
        if (!ServerTime.isTrial()) {
            viewBinding.ivInclude.startAnim(VipSymbolView.animType(), null)
        } else {
            viewBinding.ivInclude.startAnim(VipSymbolView.animType(), null)
        }
    }

    private fun vipEntranceReport() {
        // 额外参数
        val reportParams: Map<String, Any> = VipReportParams.buildParams(
            0,
            VipSuiteManager.getSuiteId(),
            0L, 0L,
            0,
            "",
            "",
            "",
        )
        val map = mutableMapOf<String, Any>()
        // Each call creates a new UUID trace id, and the VipReportParams map is serialized to JSON
        // under lr_vip_respend.
        map["lr_trace_id"] = UUID.randomUUID().toString()
        map["lr_vip_resource_intercept"] = 0
        map["lr_vip_scene_id"] = "B32"
        map["lr_vip_level"] = VipSymbolView.levelCode()
        map["lr_vip_respend"] = JsonSerializer().toJson(reportParams)
        // Exposure is enabled on the entrance before reporting; the map's hashCode is the report
        // key, and it differs on each call because the UUID changes.
        ExposureReporter.exposure().setExposureEnabled(viewBinding.ivInclude, true)
        ExposureReporter.exposure().reportElement(
            viewBinding.ivInclude,
            "vip_entrance",
            map.hashCode(),
            map
        )
    }

    fun initUserLoginView() {
        // Public and can be called again to refresh; the branch is chosen from
        // AccountManager.isLogin at the time of the call.
        if (AccountManager.isLogin()) {
            initLoginView()
        } else {
            initUnLoginView()
        }
    }

    override fun onClick(v: View?) {
        // Every click is bracketed by EventCollector's before and after calls; the after call also
        // runs when the id matches no branch.
        EventCollector.getInstance().onViewClickedBefore(v)
        when (v?.id) {
            R.id.iv_setting -> {
                RouterFacade.router().build("/setting/home").navigation()
            }

            R.id.iv_msg -> {
                // 消息列表
                RouterFacade.router().build("/account/message").navigation()
            }
            R.id.iv_dressing -> {
                // 装扮中心
                ActionRouter.builder()
                    .target(300001)
                    .withString("pageName", "DressCenterPage")
                    .withParcelable("pageParams", ParcelableMap(HashMap()))
                    .start()
            }
            R.id.iv_include -> {
                // SVIP, VIP and trial users open the level page; everyone else goes to the
                // membership guide route.
                if (ServerTime.isSvip() || ServerTime.isVip() || ServerTime.isTrial()) {
                    ActionRouter.builder()
                        .target(300001)
                        .withString("pageName", "VipLevelPage")
                        .start()
                } else {
                    // 非vip或svip，去会员引导页
                    ActionRouter.builder()
                        .target(27)
                        .start()
                }
            }

            R.id.iv_icon, R.id.tv_nick_name -> {
                if (AccountManager.isLogin()) {
                    // The profile page receives the stored userId, or 0 when none is stored.
                    RouterFacade.router().build("/account/user/homepage")
                        .withLong("id", AccountManager.getLong("userId", 0L))
                        .withInt("index", 0)
                        .navigation()
                } else {
                    RouterFacade.router().build("/account/login")
                        .navigation()
                }
            }

        }
        EventCollector.getInstance().onViewClicked(v)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling stops a running slide once the view is detached, and clearing releases the
        // avatar request on ivIcon.
        headObjectAnimator?.cancel()
        myGlideDataSourceSupplier?.clear(viewBinding.ivIcon)
    }

    /**
     * 收到AppBarLayout偏移改变的消息处理
     *
     * @param verticalOffset 偏移量，负数，表示内容从列表头部向上滚动了verticalOffset的距离
     */
    fun onOffsetChanged(verticalOffset: Int) {
        // With animationEndDistance at 24px: an offset of 0 or more hides the title and resets;
        // -10 hides it only if collapsed; -30 starts the animation once; -40 afterwards does
        // nothing until the header returns within 24px.
        if (lastVerticalOffset == verticalOffset) return //未发生变化不需要处理
        if (verticalOffset >= 0) { //恢复到展开状态
            collapsed = false
            viewBinding.ivTitleBg.visibility = View.INVISIBLE
        } else if (abs(verticalOffset) <= animationEndDistance) { //上滑距离小于动画需要的上滑距离
            if (collapsed) {
                collapsed = false
                viewBinding.ivTitleBg.visibility = View.INVISIBLE
            }
        } else if (!collapsed) { //上滑距离大于动画需要的上滑距离且动画没有播放
            collapsed = true
            startTitleAnimation()
        }
        lastVerticalOffset = verticalOffset
    }

    /**
     * 设置Bg根布局背景，type为0时背景透明
     */
    fun setPageTopViewBg(type: Int) {
        if (type == 0) {
            viewBinding.rootBg.setBackgroundColor(Color.TRANSPARENT)
        } else {
            viewBinding.rootBg.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.mine_page_v2_bg
                )
            )
        }
    }

    fun topState() {
        // Forces the collapsed look; setting collapsed afterwards stops the next onOffsetChanged
        // beyond the threshold from replaying the animation.
        startTitleAnimation()
        collapsed = true
    }

    fun updateMsgCount() {
        // The badge shows the count from AccountManager, then a MessageCountEvent carrying 0 is
        // posted on the default EventBus for other subscribers.
        setMessageText(AccountManager.getMsgCount())
        EventBus.getDefault().post(MessageCountEvent(0))
    }

    private fun initMyDataSourceSupplier() {
        myGlideDataSourceSupplier = GlideDataSourceSupplier()
    }

}
