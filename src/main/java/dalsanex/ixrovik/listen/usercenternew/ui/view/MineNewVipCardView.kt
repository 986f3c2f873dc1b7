/*
 * A FrameLayout card for a user-centre page that shows the avatar, nickname, membership-tier
 * styling, assets, ads, a menu strip and a pending-order entrance. Construction inflates the
 * layout, then the init block applies the font, creates the image supplier, draws the card through
 * initVipCardView, fills extra user info, wires clicks and reports pending-order exposure.
 * initVipCardView picks the logged-in or logged-out path, and both choose colours and backgrounds
 * by checking ServerTime tier predicates in a fixed order. Host code pushes data through the
 * public init methods. Attaching to a window registers a pending-order callback that redraws the
 * card, and initRechargeView restarts a countdown that needs a lifecycle owner.
 */
package dalsanex.ixrovik.listen.usercenternew.ui.view

import action.ActionRouter
import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.ViewTreeLifecycleOwner
import dalsanex.ixrovik.basedata.ClientAdvert
import dalsanex.ixrovik.basedata.account.User
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.ChildModeUtils
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.GlideDataSourceSupplier
import dalsanex.ixrovik.baseutil.utils.GlideLoader
import dalsanex.ixrovik.baseutil.utils.NetworkUtil
import dalsanex.ixrovik.baseutil.utils.StringUtil
import dalsanex.ixrovik.baseutil.utils.launchCoroutine
import dalsanex.ixrovik.baseutil.utils.mainScope
import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.listen.account.model.MyAccountSuiteRecommend
import dalsanex.ixrovik.listen.account.utils.UserStateHelper
import dalsanex.ixrovik.listen.databinding.LayoutMineNewVipCardViewBinding
import dalsanex.ixrovik.listen.pay.PendingOrderManager
import dalsanex.ixrovik.listen.usercenternew.data.ListenAssetsInfo
import dalsanex.ixrovik.listen.usercenternew.data.MenuBarGroup
import dalsanex.ixrovik.listen.usercenternew.data.VipCouponInfo
import dalsanex.ixrovik.listen.usercenternew.data.VipLevel
import dalsanex.ixrovik.listen.vip.widget.VipSymbolView
import dalsanex.ixrovik.pro.R
import exposure.ExposureReporter
import font.FontHelper
import parser.NumberParser
import router.RouterFacade
import java.util.UUID
import vipstate.ServerTime

class MineNewVipCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Inflated with attachToParent true, so the layout's views become children of this
     * FrameLayout; it is declared before the init block, which relies on it already existing.
     */
    private val viewBinding: LayoutMineNewVipCardViewBinding =
        LayoutMineNewVipCardViewBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Resolved on first use; like the other lazy strings, its delegate is created before the init
     * block runs, so init can reach it.
     */
    private val loginText: String by lazy {
        resources.getString(R.string.account_vip_login)
    }

    /**
     * Null until init creates it; the avatar loads use safe calls, so any load attempted while it
     * is null is skipped, and onDetachedFromWindow cancels the avatar request through it.
     */
    private var myDataSourceSupplier: GlideDataSourceSupplier? = null
    private fun initMyGlideDataSourceSupplier() {
        myDataSourceSupplier = GlideDataSourceSupplier()
    }

    private val upgradeVipText: String by lazy {
        resources.getString(R.string.upgrade_vip_enjoy_privileges)
    }

    private val continueVipText: String by lazy {
        resources.getString(R.string.continue_vip_enjoy_privileges)
    }

    private val growthTitle: String by lazy {
        resources.getString(R.string.listen_vip_growth_title)
    }
    private val privilegeTitle: String by lazy {
        resources.getString(R.string.listen_member_privileges)
    }
    private val couponTitle: String by lazy {
        resources.getString(R.string.mine_page_vip_coupon)
    }


    private val privilegeStart: String by lazy {
        resources.getString(R.string.privilege_unit_item_start)
    }
    private val privilegeEnd: String by lazy {
        resources.getString(R.string.privilege_unit_item)
    }
    private val couponEnd: String by lazy {
        resources.getString(R.string.coupon_unit_sheet)
    }


    /**
     * The nickname is set before setHeaderDecorView and initVipCenterViewByLogin; the SVip
     * gradient measures the nickname text, so it needs the new text in place first.
     */
    private fun initLoginView() {
        val user = AccountManager.currentUser()
        viewBinding.nickName.text = user.nickName
        myDataSourceSupplier?.loadImage(
            viewBinding.ivIcon,
            DensityUtil.parseUri(user.cover)
        )
        viewBinding.ivUserIdentify.visibility = View.VISIBLE
        viewBinding.listenAssets.setVipLabelView()
        initCardBgView()
        UserStateHelper.bindState(viewBinding.ivUserIdentify, user.userState)

        setHeaderDecorView(user)
        initVipCenterViewByLogin()
        // The avatar's exposure record is cleared, with the flag false, before being reported
        // again, so each redraw reports the avatar anew.
        ExposureReporter.tracker().reportElementExposure(viewBinding.nickName, "supple_material", null, null)
        ExposureReporter.tracker().clearElementExposure(viewBinding.ivIcon, false)
        ExposureReporter.tracker().reportElementExposure(viewBinding.ivIcon, "personal_photo", null, null)
    }

    /**
     * Shows a countdown when few days remain: 3 remaining days gives the formatted string with 3,
     * 11 gives the plain centre label; zero or negative values also take the countdown branch.
     */
    private fun getSVipCenterStr(): String {
        val svipRemainDays = ServerTime.svipRemainDays()
        return if (svipRemainDays <= 10) {
            resources.getString(R.string.vip_rights_remain_n_days_v2, svipRemainDays)
        } else {
            resources.getString(R.string.mine_vip_center)
        }
    }

    /**
     * Same rule as getSVipCenterStr but reads the regular VIP remaining days.
     */
    private fun getVipCenterStr(): String {
        val vipRemainDays = ServerTime.vipRemainDays()
        return if (vipRemainDays <= 10) {
            resources.getString(R.string.vip_rights_remain_n_days_v2, vipRemainDays)
        } else {
            resources.getString(R.string.mine_vip_center)
        }
    }

    /**
     * Branch order decides precedence: a user for whom both isSVip and isVip hold gets SVip
     * styling. Only the SVip branch sets the gradient nickname, and only SVip and VIP show
     * remaining days; experience and never-VIP users see the upgrade text, and the two expired
     * branches show the renew text.
     */
    private fun initVipCenterViewByLogin() {
        if (ServerTime.isSVip()) {
            setSVipNicknameTextColor()
            viewBinding.ivIcon.setBorderColor(Color.parseColor("#ffdc75"))
            viewBinding.line.setBackgroundColor(ContextCompat.getColor(context, R.color.color_mine_page_card_svip_line))
            viewBinding.tvVipCenter.text = getSVipCenterStr()
            viewBinding.tvVipCenter.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.color_mine_page_svip_center_text
                )
            )
            changeVipCenterRightImageColor(R.color.color_mine_page_svip_center_image)
        } else if (ServerTime.isVip()) {
            viewBinding.ivIcon.setBorderColor(Color.parseColor("#33000000"))
            viewBinding.line.setBackgroundColor(ContextCompat.getColor(context, R.color.color_mine_page_card_line))
            viewBinding.tvVipCenter.text = getVipCenterStr()
            viewBinding.tvVipCenter.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.color_mine_page_vip_center_text
                )
            )
            changeVipCenterRightImageColor(R.color.color_mine_page_vip_center_image)
        } else if (ServerTime.isExperienceVip()) {
            viewBinding.ivIcon.setBorderColor(Color.parseColor("#33000000"))
            viewBinding.line.setBackgroundColor(ContextCompat.getColor(context, R.color.color_mine_page_card_line))
            viewBinding.tvVipCenter.text = upgradeVipText
            viewBinding.tvVipCenter.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.color_mine_page_vip_center_exp_text
                )
            )
            changeVipCenterRightImageColor(R.color.color_mine_page_vip_center_exp_image)
        } else if (ServerTime.isNeverVip()) {
            viewBinding.ivIcon.setBorderColor(Color.parseColor("#33000000"))
            viewBinding.line.setBackgroundColor(ContextCompat.getColor(context, R.color.color_mine_page_card_line))
            viewBinding.tvVipCenter.text = upgradeVipText
            viewBinding.tvVipCenter.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.color_mine_page_vip_center_never_vip_text
                )
            )
            changeVipCenterRightImageColor(R.color.color_mine_page_vip_center_never_vip_image)
        } else if (ServerTime.isSVipExpired()) {
            viewBinding.ivIcon.setBorderColor(Color.parseColor("#33000000"))
            viewBinding.line.setBackgroundColor(ContextCompat.getColor(context, R.color.color_mine_page_card_line))
            viewBinding.tvVipCenter.text = continueVipText
            viewBinding.tvVipCenter.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.color_mine_page_vip_center_svip_expired_text
                )
            )
            changeVipCenterRightImageColor(R.color.color_mine_page_vip_center_svip_expired_image)
        } else {
            viewBinding.ivIcon.setBorderColor(Color.parseColor("#33000000"))
            viewBinding.line.setBackgroundColor(ContextCompat.getColor(context, R.color.color_mine_page_card_line))
            viewBinding.tvVipCenter.text = continueVipText
            viewBinding.tvVipCenter.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.color_mine_page_vip_center_vip_expired_text
                )
            )
            changeVipCenterRightImageColor(R.color.color_mine_page_vip_center_vip_expired_image)
        }
    }

    /**
     * The avatar comes from a bundled drawable turned into a URI, so it goes through the same
     * loader as a remote cover. INVISIBLE keeps the identity badge and decoration space reserved,
     * so the layout does not shift between states.
     */
    private fun initUnLoginView() {
        val uri = getUriFromDrawableRes(context)
        myDataSourceSupplier?.loadImage(
            viewBinding.ivIcon,
            uri
        )
        viewBinding.nickName.text = loginText
        viewBinding.ivUserIdentify.visibility = View.INVISIBLE
        viewBinding.listenAssets.setVipLabelView()
        viewBinding.viewRecharge.initUnLoginView()
        viewBinding.tvVipCenter.setTextColor(
            ContextCompat.getColor(context, R.color.color_mine_page_vip_center_unlogin_text)
        )
        viewBinding.tvVipCenter.text = resources.getString(R.string.mine_vip_center)
        viewBinding.ivDecoration.visibility = View.INVISIBLE
        changeVipCenterRightImageColor(R.color.color_mine_page_vip_center_unlogin_image)
        initCardBgView()
        viewBinding.ivIcon.setBorderColor(Color.parseColor("#33000000"))
        viewBinding.line.setBackgroundColor(ContextCompat.getColor(context, R.color.color_mine_page_card_line))
    }

    /**
     * compoundDrawables is ordered left, top, right, bottom, so index 2 is the arrow on the right.
     * Wrapping and mutating gives this view its own drawable state, so the tint does not leak into
     * other views sharing the resource. Nothing happens when there is no right drawable.
     */
    private fun changeVipCenterRightImageColor(@ColorRes rightColor: Int) {
        val rightDrawable = viewBinding.tvVipCenter.compoundDrawables[2]
        if (rightDrawable != null) {
            val wrappedDrawable = DrawableCompat.wrap(rightDrawable).mutate()
            DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(context, rightColor))
            // setCompoundDrawables keeps each drawable's existing bounds, so the other three
            // positions are passed back unchanged and the tinted one keeps the size of the
            // drawable it wraps.
            viewBinding.tvVipCenter.setCompoundDrawables(
                viewBinding.tvVipCenter.compoundDrawables[0],
                viewBinding.tvVipCenter.compoundDrawables[1],
                wrappedDrawable,
                viewBinding.tvVipCenter.compoundDrawables[3]
            )
        }
    }

    /**
     * Sets five background layers per tier, checked in the same order as the text styling but
     * without a never-VIP branch. Expired SVip gets its own texture, and every other case,
     * never-VIP included, falls to the normal set.
     */
    private fun initCardBgView() {
        if (ServerTime.isSVip()) {
            viewBinding.newVipCardBg.setBackgroundResource(R.drawable.icon_new_svip_card_bg)
            viewBinding.newVipCardTag.setBackgroundResource(R.drawable.img_texture_svip)
            viewBinding.cardRightBg.setBackgroundResource(R.drawable.icon_new_svip_right_bg)
            viewBinding.viewBottomBg.setBackgroundResource(R.drawable.shape_mine_page_new_svip_card_vip_bg)
            viewBinding.viewCardMenu.setBackgroundResource(R.drawable.icon_menu_svip_bg)
        } else if (ServerTime.isVip()) {
            viewBinding.newVipCardBg.setBackgroundResource(R.drawable.icon_new_vip_card_bg)
            viewBinding.newVipCardTag.setBackgroundResource(R.drawable.img_texture_vip)
            viewBinding.cardRightBg.setBackgroundResource(R.drawable.icon_new_vip_right_bg)
            viewBinding.viewBottomBg.setBackgroundResource(R.drawable.shape_mine_page_new_vip_card_vip_bg)
            viewBinding.viewCardMenu.setBackgroundResource(R.drawable.icon_menu_vip_bg)
        } else if (ServerTime.isExperienceVip()) {
            viewBinding.newVipCardBg.setBackgroundResource(R.drawable.icon_new_experience_card_bg)
            viewBinding.newVipCardTag.setBackgroundResource(R.drawable.img_texture_experience)
            viewBinding.cardRightBg.setBackgroundResource(R.drawable.icon_new_experience_right_bg)
            viewBinding.viewBottomBg.setBackgroundResource(R.drawable.shape_mine_page_new_experience_card_bg)
            viewBinding.viewCardMenu.setBackgroundResource(R.drawable.icon_menu_experience_bg)
        } else if (ServerTime.isSVipExpired()) {
            viewBinding.newVipCardBg.setBackgroundResource(R.drawable.icon_new_normal_card_bg)
            viewBinding.newVipCardTag.setBackgroundResource(R.drawable.img_texture_svip_return)
            viewBinding.cardRightBg.setBackgroundResource(R.drawable.icon_new_normal_right_bg)
            viewBinding.viewBottomBg.setBackgroundResource(R.drawable.shape_mine_page_other_card_bg)
            viewBinding.viewCardMenu.setBackgroundResource(R.drawable.icon_menu_other_bg)
        } else {
            viewBinding.newVipCardBg.setBackgroundResource(R.drawable.icon_new_normal_card_bg)
            viewBinding.newVipCardTag.setBackgroundResource(R.drawable.img_texture_normal)
            viewBinding.cardRightBg.setBackgroundResource(R.drawable.icon_new_normal_right_bg)
            viewBinding.viewBottomBg.setBackgroundResource(R.drawable.shape_mine_page_other_card_bg)
            viewBinding.viewCardMenu.setBackgroundResource(R.drawable.icon_menu_other_bg)
        }
    }

    /**
     * Builds an android.resource URI from package, type and entry names, for example
     * package/drawable/icon_new_default_head, so the default head can be loaded by URI.
     */
    private fun getUriFromDrawableRes(context: Context): Uri {
        val resources = context.resources
        return Uri.parse(
            "android.resource://" + resources.getResourcePackageName(R.drawable.icon_new_default_head) +
                    '/' + resources.getResourceTypeName(R.drawable.icon_new_default_head) +
                    '/' + resources.getResourceEntryName(R.drawable.icon_new_default_head)
        )
    }

    /**
     * Applies only in dark theme; in light theme the nickname keeps its normal colour. The
     * gradient spans the measured width of the current text, and CLAMP repeats the end colours
     * past that width. initVipCardView clears the shader before each redraw, so a gradient does
     * not survive a tier change.
     */
    private fun setSVipNicknameTextColor() {
        val textView = viewBinding.nickName
        if (NetworkUtil.isDarkTheme(textView.context)) {
            val colors = intArrayOf(
                Color.parseColor("#E8C357"),
                Color.parseColor("#FBF5D2"),
                Color.parseColor("#B99643")
            )
            val width: Float = textView.paint.measureText(textView.text.toString())
            textView.paint.shader = LinearGradient(0f, 0f, width, 0f, colors, null, Shader.TileMode.CLAMP)
            textView.invalidate()
        }
    }

    /**
     * A null or empty decoration URL hides the view and clears its image, so a previous user's
     * frame is not left showing.
     */
    private fun setHeaderDecorView(user: User) {
        val equippedHeadPicDecoration = user.equippedHeadPicDecoration
        val picUrl = equippedHeadPicDecoration?.picUrl
        if (StringUtil.isNotEmpty(picUrl)) {
            viewBinding.ivDecoration.visibility = View.VISIBLE
            GlideLoader.load(context, picUrl).into(viewBinding.ivDecoration)
        } else {
            viewBinding.ivDecoration.visibility = View.INVISIBLE
            viewBinding.ivDecoration.setImageDrawable(null)
        }
    }

    /**
     * Declared above the init block, so it is initialised to empty before init calls
     * pendOrderViewReport; the click handler passes the same id on, tying the exposure to the page
     * opened.
     */
    private var pendOrderTraceId = ""

    /**
     * A fresh trace id is made on each call; the map's hashCode is passed as the report's
     * identifier alongside the map itself.
     */
    private fun pendOrderViewReport() {
        pendOrderTraceId = UUID.randomUUID().toString()
        val map = mutableMapOf<String, Any>()
        map["lr_trace_id"] = pendOrderTraceId
        map["lr_vip_resource_intercept"] = 0
        map["lr_vip_scene_id"] = "B64"
        ExposureReporter.tracker().setExposureEnabled(viewBinding.entrancePendingOrder, true)
        ExposureReporter.tracker().reportElementExposure(
            viewBinding.entrancePendingOrder,
            "vip_entrance",
            map.hashCode(),
            map
        )
    }

    /**
     * Each listener checks login at tap time, not when it is bound, so a later login or logout
     * changes behaviour without rebinding.
     */
    private fun initOnClickListener() {
        viewBinding.cardNewVipCardBg.setOnClickListener {
            if (AccountManager.isLogin()) {
                jumpPageByVipUser()
            } else {
                RouterFacade.get().build("/account/login").navigation()
            }
        }
        viewBinding.ivIcon.setOnClickListener {
            if (AccountManager.isLogin()) {
                toUserHomePage()
            } else {
                RouterFacade.get().build("/account/login").navigation()
            }
        }
        viewBinding.nickName.setOnClickListener {
            if (AccountManager.isLogin()) {
                RouterFacade.get().build("/setting/personal").navigation()
            } else {
                RouterFacade.get().build("/account/login").navigation()
            }
        }
        // Logged-out users go to the VIP page, not to login, and the page is told whether login is
        // required.
        viewBinding.tvVipCenter.setOnClickListener {
            if (AccountManager.isLogin()) {
                jumpPageByVipUser()
            } else {
                RouterFacade.get().build("/account/vip")
                    .withBoolean("need_login", needLogin)
                    .navigation()
            }
        }
    }

    /**
     * Evaluated once and cached. It is true when there are no module params or when the login
     * param parses to 1; params whose login value is 0 give false.
     */
    private val needLogin by lazy {
        val mapParams = ChildModeUtils.getModuleKeyBean()?.mapParams
        mapParams == null || NumberParser.parseInt(mapParams["login"]) == 1
    }

    /**
     * The supplier is created before initVipCardView, which loads the avatar through it; in the
     * reverse order the first avatar load would be skipped.
     */
    init {
        FontHelper.applyFont(context, viewBinding.nickName)
        initMyGlideDataSourceSupplier()
        initVipCardView()
        initUserExtView()
        initOnClickListener()
        pendOrderViewReport()
        // Visibility is decided once from the cached pending order at construction; taps open the
        // pending page with the trace id from the exposure report above.
        viewBinding.entrancePendingOrder.apply {
            visibility = if (PendingOrderManager.hasCachedPendingOrder()) View.VISIBLE else View.GONE
            setOnClickListener {
                PendingOrderManager.showPendingPage(pendOrderTraceId)
            }
        }
    }

    /**
     * Every call gets a new trace id; clickArea tells the entries apart, 1 for the VIP centre text
     * and 2 for the card background, as initVipCardView passes them.
     */
    private fun vipCenterViewReport(targetView: View, clickArea: Int) {
        val logVipLevel = VipSymbolView.currentLevel()
        val map = mutableMapOf<String, Any>()
        map["lr_trace_id"] = UUID.randomUUID().toString()
        map["lr_vip_resource_intercept"] = 0
        map["lr_vip_scene_id"] = "B7"
        map["lr_vip_level"] = logVipLevel
        map["lr_clck_area"] = clickArea
        ExposureReporter.tracker().setExposureEnabled(targetView, true)
        ExposureReporter.tracker().reportElementExposure(
            targetView,
            "vip_entrance",
            map.hashCode(),
            map
        )
    }

    /**
     * The layout params are changed and set back, which triggers a new layout pass with the new
     * height.
     */
    private fun setShadowViewHeight(heightDp: Double) {
        val layoutParams = viewBinding.shadow.layoutParams as LayoutParams
        layoutParams.height = DensityUtil.dip2px(AppContextHolder.get(), heightDp)
        viewBinding.shadow.layoutParams = layoutParams
    }

    /**
     * The previous countdown is cancelled first, so repeated calls do not run several at once.
     * When no lifecycle owner can be found from this view's tree, nothing new is started.
     */
    private fun startPendingOrderCountDow() {
        PendingOrderManager.cancelCountDown()
        if (ViewTreeLifecycleOwner.get(this) == null) {
            return
        }
        mainScope().launchCoroutine {
            PendingOrderManager.startMsCountDown(viewBinding.entrancePendingOrder, viewBinding.viewRecharge)
        }
    }

    /**
     * Opens the home page with the stored user id, or 0 when none is stored.
     */
    private fun toUserHomePage() {
        RouterFacade.get().build("/account/user/homepage")
            .withLong("id", AccountManager.getLong("userId", 0))
            .withInt("index", 0)
            .navigation()
    }

    /**
     * Active tiers (VIP, SVip, experience) run action 139; everyone else is sent to the VIP page.
     */
    private fun jumpPageByVipUser() {
        if (ServerTime.isVip() || ServerTime.isSVip() || ServerTime.isExperienceVip()) {
            ActionRouter.getInstance().action(139).execute()
        } else {
            RouterFacade.get().build("/account/vip").navigation()
        }
    }

    /**
     * Ads are split by type, 109 for the top slot and 110 for the right slot; a null list passes
     * null to both, and other types are dropped.
     */
    fun initAdvertView(data: List<ClientAdvert>?) {
        val topAds = data?.filterNotNull()?.filter { 109 == it.advertType }
        val rightAds = data?.filterNotNull()?.filter { 110 == it.advertType }
        viewBinding.topAd.initAdvertView(topAds)
        viewBinding.adRight.initAdvertView(rightAds)
    }

    /**
     * The callback is keyed by this view's hashCode and tied to the found lifecycle; when it
     * fires, the whole card is redrawn. Without a lifecycle owner, nothing is registered.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ViewTreeLifecycleOwner.get(this)?.let {
            PendingOrderManager.registerCallback(hashCode(), it.lifecycle, object : PendingOrderManager.PendingOrderCallback {
                override fun callback() {
                    initVipCardView()
                }
            })
        }
    }

    /**
     * Cancels any avatar request still running for this view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        myDataSourceSupplier?.cancel(viewBinding.ivIcon)
    }

    /**
     * Clearing the shader first removes any earlier SVip gradient before the tier is re-evaluated.
     * Both VIP entrance exposures are reported on every call, including the constructor call and
     * each pending-order callback.
     */
    fun initVipCardView() {
        viewBinding.nickName.paint.shader = null
        if (AccountManager.isLogin()) {
            initLoginView()
        } else {
            initUnLoginView()
        }
        vipCenterViewReport(viewBinding.tvVipCenter, 1)
        vipCenterViewReport(viewBinding.cardNewVipCardBg, 2)
    }

    /**
     * Only runs when logged in; logged out, the assets view keeps whatever it showed before.
     */
    fun initUserExtView() {
        if (AccountManager.isLogin()) {
            viewBinding.listenAssets.setData(AccountManager.getUserExtInfo())
        }
    }

    /**
     * Recharge data is applied only when logged in, but the countdown is restarted either way.
     */
    fun initRechargeView(data: MyAccountSuiteRecommend?) {
        if (AccountManager.isLogin()) {
            viewBinding.viewRecharge.initRechargeView(data)
        }
        startPendingOrderCountDow()
    }

    /**
     * Uses the first group with showType 6. With no such group or no columns, the shadow is 157dp,
     * the menu and bottom background are hidden and the card has 8dp corners; otherwise the shadow
     * is 193dp and the radius is 0.
     */
    fun initMenuView(data: List<MenuBarGroup>?) {
        val toMutableList = data?.filterNotNull()?.find { it.showType == 6 }?.columns?.filterNotNull()?.toMutableList()
        if (toMutableList.isNullOrEmpty()) {
            setShadowViewHeight(157.0)
            val cardRadius = DensityUtil.dip2px(AppContextHolder.get(), 8.0)
            viewBinding.viewBottomBg.visibility = View.GONE
            viewBinding.viewCardMenu.visibility = View.GONE
            viewBinding.cardNewVipCardBg.radius = cardRadius.toFloat()
        } else {
            setShadowViewHeight(193.0)
            viewBinding.viewCardMenu.visibility = View.VISIBLE
            viewBinding.viewBottomBg.visibility = View.VISIBLE
            viewBinding.viewCardMenu.setData(toMutableList)
            viewBinding.cardNewVipCardBg.radius = 0F
        }
    }

    /**
     * Builds up to three items with ids 0, 1 and 2; the growth item appears only when logged in,
     * so logged-out users see two. Missing inputs count as 0.
     */
    fun initAssetsView(privilegeInfo: VipLevel?, couponInfo: VipCouponInfo?) {
        /**
         * 会员成长值（登录态显示）
         * 若已获得特权，则显示已获得特权数；否则显示下一等级可解锁的特权数
         */
        val account = privilegeInfo?.points ?: 0
        val privilege = privilegeInfo?.privilege ?: 0
        val nextPrivilege = privilegeInfo?.nextPrivilege ?: 0
        val vipCouponCount = couponInfo?.vipCouponCount ?: 0
        val allVipCouponCount = couponInfo?.allVipCouponCount ?: 0
        val list = mutableListOf<ListenAssetsInfo>()
        if (AccountManager.isLogin()) {
            list.add(ListenAssetsInfo(0, growthTitle, account, end = ""))
        }

        // Earned privileges win: privilege 2 shows 2; privilege 0 and nextPrivilege 3 shows 3 with
        // the start prefix; both 0 shows 0.
        val eleInfo = if (privilege > 0) {
            ListenAssetsInfo(1, privilegeTitle, privilege, end = privilegeEnd)
        } else if (nextPrivilege > 0) {
            ListenAssetsInfo(1, privilegeTitle, nextPrivilege, privilegeStart, privilegeEnd)
        } else {
            ListenAssetsInfo(1, privilegeTitle, privilege, end = privilegeEnd)
        }
        // This local shadows the couponInfo parameter from here on. Same rule as privileges: owned
        // coupons first, then allVipCouponCount with the start prefix, otherwise 0.
        val couponInfo = if (vipCouponCount > 0) {
            ListenAssetsInfo(2, couponTitle, vipCouponCount, end = couponEnd)
        } else if (allVipCouponCount > 0) {
            ListenAssetsInfo(2, couponTitle, allVipCouponCount, privilegeStart, couponEnd)
        } else {
            ListenAssetsInfo(2, couponTitle, vipCouponCount, end = couponEnd)
        }
        list.add(eleInfo)
        list.add(couponInfo)

        viewBinding.assets.setData(list)
    }

    /**
     * The recharge animation is stopped, and its restart is handed to listenAssets as a callback.
     */
    fun startVipSymbolAnim() {
        val animAction: () -> Unit = {
            viewBinding.viewRecharge.startAnim()
        }
        viewBinding.viewRecharge.stopAnim()
        viewBinding.listenAssets.startVipViewAnimIfNeeded(animAction)
    }

}
