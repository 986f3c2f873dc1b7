/*
 * Shows the VIP recharge card on the "mine" page, or a looping red-packet PAG animation in its
 * place, and reports exposure of the card. initRechargeView stops the red packet and calls
 * initViewRechargeView. That method picks a create*FlipView by the membership state from
 * ServerTime, and each one fills priceContainer with text views and stores a pendingAnimRunnable.
 * startAnim later runs that runnable once: it may flip from the original price to the low price
 * after 500 ms and then start an endless light sweep. The flip runs at most once per day, gated by
 * a day stamp in SpHelper. isAniming, pendingAnimRunnable and translateAnimation are shared by all
 * these paths and are reset in onDetachedFromWindow.
 */
package dalsanex.ixrovik.listen.usercenternew.ui.view

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import dalsanex.ixrovik.baseutil.utils.AnimSwitch
import dalsanex.ixrovik.baseutil.utils.ChildModeUtils
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.appScope
import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.commonlib.baseui.widget.payment.PriceFormatter
import dalsanex.ixrovik.commonlib.utils.VipReportParams
import dalsanex.ixrovik.listen.account.model.MyAccountSuiteRecommend
import dalsanex.ixrovik.listen.account.utils.LoginPageHelper2
import dalsanex.ixrovik.listen.book.utils.PaymentDialogHelper
import dalsanex.ixrovik.listen.book.utils.VipSuiteManager
import dalsanex.ixrovik.listen.databinding.LayoutMinePageRechargeViewBinding
import json.JsonSerializer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import member.ServerTime
import org.libpag.PAGFile
import org.libpag.PAGScaleMode
import parser.NumberParser
import prefs.SpHelper
import report.ExposureReporter
import router.RouterFacade
import trace.OrderTraceUtil
import java.text.DecimalFormat
import java.util.UUID

/**
 * 充值view
 */
class MinePageRechargeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToRoot true, so the layout's children are added directly into this
     * LinearLayout.
     */
    private val viewBinding =
        LayoutMinePageRechargeViewBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Defaults to true. It is false only when the login module config and its map both exist and
     * the "login" entry does not parse to 1: {"login":"0"} gives false, a null config gives true.
     * Computed once per view instance.
     */
    private val needLogin by lazy {
        val bean = ChildModeUtils.getLoginModuleConfig()
        var result = true
        if (bean != null) {
            val hashMap = bean.mapParams
            if (hashMap != null && NumberParser.parseInt(hashMap["login"]) != 1) {
                result = false
            }
        }
        result
    }

    /**
     * Written by every create*FlipView branch that builds views, then consumed and cleared by
     * startAnim. It is nulled on detach so a detached view never starts them.
     */
    private var pendingAnimRunnable: Runnable? = null
    /**
     * True from the moment a flip is prepared until MoneyFlipView reports its end or the view
     * detaches. While true, needFlipAnim is false and the low-price non-flip branches return
     * without touching priceContainer.
     */
    private var isAniming = false
    /**
     * Kept so the running sweep can be cancelled before another is started, or when stopping.
     */
    private var translateAnimation: ObjectAnimator? = null
    /**
     * Created once per instance and sent both in the exposure params and in the order trace on
     * click, so both carry the same id.
     */
    private var traceIdB8 = UUID.randomUUID().toString()

    /**
     * With clipChildren off, children drawn outside their own bounds by translation, such as
     * ivTranslate during the sweep, are not clipped by this layout.
     */
    init {
        clipChildren = false
        viewBinding.vipEntrance.setOnClickListener {
            RouterFacade.getInstance().build("/account/vip")
                .withBoolean("need_login", needLogin).navigation()
        }
        // Logged-in VIP or experience users go to the VIP page. Other logged-in users get the
        // order trace reported, then the payment dialog. Logged-out users go to the VIP page with
        // the need_login flag.
        viewBinding.flRechargeVip.setOnClickListener {
            if (AccountManager.isLogin()) {
                if (ServerTime.isVip() || ServerTime.isExperience()) {
                    RouterFacade.getInstance().build("/account/vip").navigation()
                } else {
                    OrderTraceUtil.reportTrace(this.traceIdB8)
                    PaymentDialogHelper.showPaymentDialog(null, 0, 0)
                }
            } else {
                RouterFacade.getInstance().build("/account/vip")
                    .withBoolean("need_login", needLogin).navigation()
            }
        }
    }

    /**
     * Replaces everything in priceContainer with a single bold 12dp text, dropping any flip views
     * built earlier.
     */
    private fun createCommonTextView(descText: String, textColor: String = "#593700") {
        val textView = createTextView(descText, textColor, 12f)
        viewBinding.priceContainer.removeAllViews()
        viewBinding.priceContainer.addView(textView)
    }

    /**
     * Handles experience users: the flip uses the upgrade currency unit, and a price above the
     * threshold shows the upgrade text with no price.
     */
    private fun createExperienceFlipView(
        isLowPrice: Boolean,
        newPrice: Double,
        newOriginalPrice: Double
    ) {
        if (isLowPrice) {
            if (needFlipAnim(newPrice, newOriginalPrice)) {
                // Set before the views are built. Later refreshes hitting the low-price, no-flip
                // branch return early instead of replacing the flip views. It is cleared by the
                // MoneyFlipView end listener or when the view is detached.
                isAniming = true
                // Storing today's stamp makes isDayChange false for the rest of the day, so the
                // flip is set up at most once per day.
                SpHelper.putLong(
                    "key_mine_page_vip_today_new_begin_time",
                    DensityUtil.currentDayStamp()
                )
                // The flip view and its unit text start hidden while the original price shows.
                // delayFlipAnim swaps them 500 ms after startAnim.
                val flipView = createMoneyFlipView(newPrice, 12f, Color.parseColor("#593700"))
                flipView.isVisible = false
                val extText =
                    resources.getString(dalsanex.ixrovik.pro.R.string.vip_update_currency_unit)
                val flipTextView = createTextView(extText, "#593700", 12f)
                flipTextView.isVisible = false
                // "#.##" drops trailing zeros and keeps at most two decimals: 30.0 becomes "30"
                // and 19.90 becomes "19.9".
                val priceOrigin = DecimalFormat("#.##").format(newOriginalPrice)
                val originalText =
                    resources.getString(dalsanex.ixrovik.pro.R.string.recharge_to_vip, priceOrigin)
                val originalPriceView = createTextView(originalText, "#593700", 12f)
                originalPriceView.isVisible = true
                // Adding in this order places the original text first and the flip view before its
                // unit text in the horizontal container.
                viewBinding.priceContainer.removeAllViews()
                viewBinding.priceContainer.addView(originalPriceView)
                viewBinding.priceContainer.addView(flipView)
                viewBinding.priceContainer.addView(flipTextView)
                // Nothing animates yet. The flip and the sweep start only when the caller invokes
                // startAnim.
                this.pendingAnimRunnable = Runnable {
                    this.delayFlipAnim(originalPriceView, flipTextView, flipView)
                    this.startContinuousTranslateAnimation()
                }
            } else {
                // While a flip is still running, the container and the pending runnable are left
                // as they are, so the flip views are not replaced mid-animation.
                if (isAniming) return
                val rechargeText =
                    resources.getString(dalsanex.ixrovik.pro.R.string.recharge_to_vip, "$newPrice")
                this.createCommonTextView(rechargeText)
                this.pendingAnimRunnable = Runnable {
                    this.startContinuousTranslateAnimation()
                }
            }
        } else {
            val unLowText = resources.getString(dalsanex.ixrovik.pro.R.string.listen_upgrade_vip)
            this.createCommonTextView(unLowText)
            this.pendingAnimRunnable = Runnable {
                this.startContinuousTranslateAnimation()
            }
        }
    }

    /**
     * Builds a wrap-content MoneyFlipView whose end listener clears isAniming. A new flip still
     * needs the next day, because the day stamp was already written.
     */
    private fun createMoneyFlipView(
        newPrice: Double,
        textSize: Float,
        textColor: Int
    ): MoneyFlipView {
        val moneyFlipView = MoneyFlipView(context)
        val layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        moneyFlipView.layoutParams = layoutParams
        moneyFlipView.setData(newPrice, textSize, textColor)
        moneyFlipView.setAnimEndListener(object : MoneyFlipView.AnimEndListener {
            override fun animEnd() {
                isAniming = false
            }
        })
        return moneyFlipView
    }

    /**
     * Handles users who were never VIP. Prices go through getVipPriceStr, so a zero price selects
     * the default text.
     */
    private fun createNeverVipFlipView(
        isLowPrice: Boolean,
        newPrice: Double,
        newOriginalPrice: Double
    ) {
        if (isLowPrice) {
            if (needFlipAnim(newPrice, newOriginalPrice)) {
                isAniming = true
                SpHelper.putLong(
                    "key_mine_page_vip_today_new_begin_time",
                    DensityUtil.currentDayStamp()
                )
                val flipView = createMoneyFlipView(newPrice, 12f, Color.parseColor("#593700"))
                flipView.isVisible = false
                val extText =
                    resources.getString(dalsanex.ixrovik.pro.R.string.vip_recharge_currency_unit)
                val flipTextView = createTextView(extText, "#593700", 12f)
                flipTextView.isVisible = false
                val priceOrigin = DecimalFormat("#.##").format(newOriginalPrice)
                val originalPriceView =
                    createTextView(getVipPriceStr(priceOrigin), "#593700", 12f)
                originalPriceView.isVisible = true
                viewBinding.priceContainer.removeAllViews()
                viewBinding.priceContainer.addView(originalPriceView)
                viewBinding.priceContainer.addView(flipView)
                viewBinding.priceContainer.addView(flipTextView)
                this.pendingAnimRunnable = Runnable {
                    this.delayFlipAnim(originalPriceView, flipTextView, flipView)
                    this.startContinuousTranslateAnimation()
                }
            } else {
                if (isAniming) return
                // For example, a price of 0.0 becomes "0.0", which getVipPriceStr maps to the
                // default text without a price.
                this.createCommonTextView(getVipPriceStr("$newPrice"))
                this.pendingAnimRunnable = Runnable {
                    this.startContinuousTranslateAnimation()
                }
            }
        } else {
            val unLowText = resources.getString(dalsanex.ixrovik.pro.R.string.vip_dialog_title)
            this.createCommonTextView(unLowText)
            this.pendingAnimRunnable = Runnable {
                this.startContinuousTranslateAnimation()
            }
        }
    }

    /**
     * Handles SVIP users, using #000000 text in every branch. Above the threshold it shows the
     * continue-recharge text.
     */
    private fun createSVipFlipView(
        isLowPrice: Boolean,
        newPrice: Double,
        newOriginalPrice: Double
    ) {
        if (isLowPrice) {
            if (needFlipAnim(newPrice, newOriginalPrice)) {
                isAniming = true
                SpHelper.putLong(
                    "key_mine_page_vip_today_new_begin_time",
                    DensityUtil.currentDayStamp()
                )
                val flipView = createMoneyFlipView(newPrice, 12f, Color.parseColor("#000000"))
                flipView.isVisible = false
                val extText =
                    resources.getString(dalsanex.ixrovik.pro.R.string.vip_renewal_currency_unit)
                val flipTextView = createTextView(extText, "#000000", 12f)
                flipTextView.isVisible = false
                val priceOrigin = DecimalFormat("#.##").format(newOriginalPrice)
                val originalText = resources.getString(
                    dalsanex.ixrovik.pro.R.string.account_vip_open_with_contract,
                    priceOrigin
                )
                val originalPriceView = createTextView(originalText, "#000000", 12f)
                originalPriceView.isVisible = true
                viewBinding.priceContainer.removeAllViews()
                viewBinding.priceContainer.addView(originalPriceView)
                viewBinding.priceContainer.addView(flipView)
                viewBinding.priceContainer.addView(flipTextView)
                this.pendingAnimRunnable = Runnable {
                    this.delayFlipAnim(originalPriceView, flipTextView, flipView)
                    this.startContinuousTranslateAnimation()
                }
            } else {
                if (isAniming) return
                val isLowText = resources.getString(
                    dalsanex.ixrovik.pro.R.string.account_vip_open_with_contract,
                    "$newPrice"
                )
                this.createCommonTextView(isLowText, "#000000")
                this.pendingAnimRunnable = Runnable {
                    this.startContinuousTranslateAnimation()
                }
            }
        } else {
            val unLowText = resources.getString(dalsanex.ixrovik.pro.R.string.continue_recharge_vip)
            this.createCommonTextView(unLowText, "#000000")
            this.pendingAnimRunnable = Runnable {
                this.startContinuousTranslateAnimation()
            }
        }
    }

    /**
     * The size is in dip, so it follows screen density and not the user's font scale. Force dark
     * is disabled on Android Q and later, so the explicit colors are not recolored in dark mode.
     */
    private fun createTextView(descText: String, textColor: String, textSize: Float): TextView {
        val textView = TextView(context)
        val layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        textView.layoutParams = layoutParams
        textView.text = descText
        textView.typeface = Typeface.DEFAULT_BOLD
        textView.setTextColor(Color.parseColor(textColor))
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            textView.isForceDarkAllowed = false
        }
        return textView
    }

    /**
     * 从同一个方法来的 vip 和 vip过期
     */
    private fun createVipFlipView(
        isLowPrice: Boolean,
        newPrice: Double,
        newOriginalPrice: Double
    ) {
        // Serves both current and expired VIP. When the suite type is 7, the price is replaced by
        // the SVIP price and the low-price flag is recomputed from it: an SVIP price of "8.8"
        // parses to 8.8, which is low. newOriginalPrice stays the caller's value.
        var (newIsLowPrice, newPriceLocal) = isLowPrice to newPrice
        // 套餐类型 7：升级为 svip
        val isUpdate = VipSuiteManager.getSuiteType() == 7
        if (isUpdate) {
            newPriceLocal = PriceFormatter.parsePrice(VipSuiteManager.getSvipPrice())
            newIsLowPrice = newPriceLocal <= LOW_PRICE_THRESHOLD
        }
        if (newIsLowPrice) {
            if (needFlipAnim(newPriceLocal, newOriginalPrice)) {
                isAniming = true
                SpHelper.putLong(
                    "key_mine_page_vip_today_new_begin_time",
                    DensityUtil.currentDayStamp()
                )
                val flipView = createMoneyFlipView(newPriceLocal, 12f, Color.parseColor("#593700"))
                flipView.isVisible = false
                // The unit text and the template below switch to the upgrade variants only when
                // isUpdate is true.
                val extText = if (isUpdate) {
                    resources.getString(dalsanex.ixrovik.pro.R.string.vip_update_currency_unit)
                } else {
                    resources.getString(dalsanex.ixrovik.pro.R.string.vip_renewal_currency_unit)
                }
                val flipTextView = createTextView(extText, "#593700", 12f)
                flipTextView.isVisible = false
                val priceOrigin = DecimalFormat("#.##").format(newOriginalPrice)
                val templateRes = if (isUpdate) {
                    dalsanex.ixrovik.pro.R.string.account_vip_open_with_contract_up
                } else {
                    dalsanex.ixrovik.pro.R.string.account_vip_open_with_contract
                }
                val originalText = resources.getString(templateRes, priceOrigin)
                val originalPriceView = createTextView(originalText, "#593700", 12f)
                originalPriceView.isVisible = true
                viewBinding.priceContainer.removeAllViews()
                viewBinding.priceContainer.addView(originalPriceView)
                viewBinding.priceContainer.addView(flipView)
                viewBinding.priceContainer.addView(flipTextView)
                this.pendingAnimRunnable = Runnable {
                    this.delayFlipAnim(originalPriceView, flipTextView, flipView)
                    this.startContinuousTranslateAnimation()
                }
            } else {
                if (isAniming) return
                val templateRes = if (isUpdate) {
                    dalsanex.ixrovik.pro.R.string.account_vip_open_with_contract_up
                } else {
                    dalsanex.ixrovik.pro.R.string.account_vip_open_with_contract
                }
                val isLowText = resources.getString(templateRes, "$newPriceLocal")
                this.createCommonTextView(isLowText)
                this.pendingAnimRunnable = Runnable {
                    this.startContinuousTranslateAnimation()
                }
            }
        } else {
            val unLowText = resources.getString(dalsanex.ixrovik.pro.R.string.continue_recharge_vip)
            this.createCommonTextView(unLowText)
            this.pendingAnimRunnable = Runnable {
                this.startContinuousTranslateAnimation()
            }
        }
    }

    /**
     * Posted on this view. After 500 ms it hides the original price, shows the flip view and its
     * unit, and starts counting.
     */
    private fun delayFlipAnim(
        originalPriceView: TextView,
        flipTextView: TextView,
        moneyFlipView: MoneyFlipView
    ) {
        postDelayed({
            originalPriceView.isVisible = false
            flipTextView.isVisible = true
            moneyFlipView.isVisible = true
            moneyFlipView.start()
        }, 500)
    }

    /**
     * Uses vipSuite.totalFee when recommend, the suite and the fee are all non-null, otherwise the
     * given price. The fallback makes the two prices equal, so needFlipAnim is false.
     */
    private fun getOriginalVipPrice(recommend: MyAccountSuiteRecommend?, vipPrice: Double): Double {
        return recommend?.vipSuite?.totalFee?.let { PriceFormatter.parsePrice(it) } ?: vipPrice
    }

    /**
     * Only the exact strings "0", "0.0" and "0.00" select the default text. Any other string, such
     * as "9.9", is inserted into the price template.
     */
    private fun getVipPriceStr(priceStr: String): String {
        return when (priceStr) {
            "0", "0.0", "0.00" -> resources.getString(dalsanex.ixrovik.pro.R.string.account_vip_open_with_default)
            else -> resources.getString(dalsanex.ixrovik.pro.R.string.account_vip_open_with_price, priceStr)
        }
    }

    /**
     * Hides the red packet, shows the card, and cancels any previous sweep before rebuilding its
     * content. The SVIP background is used for both current and expired SVIP.
     */
    private fun initViewRechargeView(recommend: MyAccountSuiteRecommend?) {
        viewBinding.groupRedPacket.isVisible = false
        viewBinding.flRechargeVip.isVisible = true
        val bgRes =
            if (ServerTime.isSvip() || ServerTime.isSvipExpired()) {
                dalsanex.ixrovik.pro.R.drawable.icon_mine_page_new_recharge_svip_bg
            } else {
                dalsanex.ixrovik.pro.R.drawable.icon_mine_page_new_recharge_bg
            }
        viewBinding.flRechargeVip.setBackgroundResource(bgRes)
        this.stopContinuousTranslateAnimation()
        val vipPrice = PriceFormatter.parsePrice(VipSuiteManager.getVipPrice())
        val svipPrice = PriceFormatter.parsePrice(VipSuiteManager.getSvipPrice())
        val originalVipPrice = getOriginalVipPrice(recommend, vipPrice)
        val originalSvipPrice = getOriginalVipPrice(recommend, svipPrice)
        // The comparison is inclusive: 10.0 counts as low, 10.01 does not.
        val isVipLowPrice = vipPrice <= LOW_PRICE_THRESHOLD
        val isSvipLowPrice = svipPrice <= LOW_PRICE_THRESHOLD
        // The first matching state wins, so an SVIP user who also reports VIP gets the SVIP view.
        when {
            ServerTime.isSvip() -> {
                this.createSVipFlipView(isSvipLowPrice, svipPrice, originalSvipPrice)
            }

            ServerTime.isVip() -> {
                this.createVipFlipView(isVipLowPrice, vipPrice, originalVipPrice)
            }

            ServerTime.isExperience() -> {
                this.createExperienceFlipView(isVipLowPrice, vipPrice, originalVipPrice)
            }

            ServerTime.isNeverVip() -> {
                this.createNeverVipFlipView(isVipLowPrice, vipPrice, originalVipPrice)
            }

            else -> { // 其余情况（如 vip 过期）
                this.createVipFlipView(isVipLowPrice, vipPrice, originalVipPrice)
            }
        }
        // An exposure is reported on every initialization, with default arguments.
        this.rechargeVipViewReport()
    }

    /**
     * A missing stored stamp reads as 0L. The result is true whenever the stored stamp differs
     * from today's.
     */
    private fun isDayChange(): Boolean {
        return DensityUtil.currentDayStamp() != SpHelper.getLong(
            "key_mine_page_vip_today_new_begin_time", 0L
        )
    }

    /**
     * All four must hold: no flip running, animations enabled globally, prices different, and no
     * flip yet today. Example: 6.0 against 30.0 on a new day with animations on gives true; on the
     * same day it gives false.
     */
    private fun needFlipAnim(newPrice: Double, newOriginalPrice: Double): Boolean {
        return !isAniming && AnimSwitch.isAnimEnabled() && newPrice != newOriginalPrice && isDayChange()
    }

    /**
     * The only call here uses the defaults, so amount is 0 and lr_vip_respend is never added.
     */
    private fun rechargeVipViewReport(
        amount: Int = 0,
        source: String = "",
        sourceDetail: String = ""
    ) {
        val params = LinkedHashMap<String, Any>()
        params["lr_trace_id"] = this.traceIdB8
        params["lr_vip_resource_intercept"] = 0
        params["lr_vip_scene_id"] = "B8"

        if (amount > 0) {
            val map: Map<String, Any> = VipReportParams.build(
                0,
                amount,
                0L,
                0L,
                0,
                "",
                source,
                sourceDetail
            )
            params["lr_vip_respend"] = JsonSerializer().toJson(map)
        }
        // The exposure is bound to the card and reported under the key "vip_entrance", with the
        // hash code of params as its id, so identical params give the same id.
        ExposureReporter.tracker.bindExposure(viewBinding.flRechargeVip, true)
        ExposureReporter.tracker.reportExposure(
            viewBinding.flRechargeVip,
            "vip_entrance",
            params.hashCode(),
            params
        )
    }

    /**
     * 开启红包动画
     */
    internal fun startRedPacketAnim() {
        // Hides the card and shows the red-packet group. Each call stops playback, reloads the PAG
        // file from assets, and plays it again.
        viewBinding.flRechargeVip.isVisible = false
        viewBinding.groupRedPacket.isVisible = true
        val pagView = viewBinding.pagRedPacket
        pagView.stop()
        val pagFile = PAGFile.Load(
            context.resources.assets, "pag_mine_page_new_card_red_packet.pag"
        )
        pagView.setComposition(pagFile)
        pagView.setRepeatCount(-1)
        pagView.setScaleMode(PAGScaleMode.Zoom)
        pagView.play()
    }

    /**
     * 停止 vip 平移动画
     */
    private fun stopContinuousTranslateAnimation() {
        // Cancels the animator, removes a sweep still waiting in its 500 ms delay, and clears any
        // view animation on ivTranslate.
        this.translateAnimation?.cancel()
        viewBinding.ivTranslate.removeCallbacks(translateRunnable)
        viewBinding.ivTranslate.clearAnimation()
    }

    /**
     * 初始化充值View
     */
    fun initRechargeView(recommend: MyAccountSuiteRecommend?) {
        // The red packet is stopped first, since an earlier logged-out state may have left it
        // playing.
        this.stopRedPacketAnim()
        this.initViewRechargeView(recommend)
    }

    /**
     * Cancels and drops the sweep, stops the red packet, and removes pending sweep posts. It also
     * drops the unstarted runnable and resets isAniming, so a view attached again can flip again
     * once the day check allows.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        this.translateAnimation?.cancel()
        this.translateAnimation = null
        this.stopRedPacketAnim()
        viewBinding.ivTranslate.removeCallbacks(translateRunnable)
        this.pendingAnimRunnable = null
        this.isAniming = false
    }

    /**
     * Runs the stored runnable at most once: it is cleared right after, so a second call does
     * nothing until the next initialization.
     */
    fun startAnim() {
        this.pendingAnimRunnable?.run()
        this.pendingAnimRunnable = null
    }

    /**
     * Moves ivTranslate from one image width left of its start to this view's width, in 1 s cycles
     * that restart forever at constant speed. Both widths are read when the runnable runs, so they
     * reflect the layout at that moment.
     */
    private val translateRunnable = Runnable {
        this.translateAnimation?.cancel()
        val translateAnim = ObjectAnimator.ofFloat(
            viewBinding.ivTranslate,
            "translationX",
            -viewBinding.ivTranslate.measuredWidth.toFloat(),
            this.measuredWidth.toFloat()
        ).apply {
            duration = 1000
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            interpolator = LinearInterpolator()
        }
        translateAnim.start()
        this.translateAnimation = translateAnim
    }

    internal fun startContinuousTranslateAnimation() {
        // Posted on ivTranslate, so the removeCallbacks calls on ivTranslate in stop and detach
        // can cancel it during the delay.
        viewBinding.ivTranslate.postDelayed(translateRunnable, 500)
    }

    /**
     * 停止红包动画
     */
    private fun stopRedPacketAnim() {
        viewBinding.pagRedPacket.stop()
    }

    /**
     * Reads isLastLoginVip inside appScope's coroutine, then switches to Dispatchers.Main before
     * touching views. A previous VIP login shows the card with the login text and starts the sweep
     * directly, bypassing pendingAnimRunnable. Anyone else gets the red packet and the red-pocket
     * hint.
     */
    fun initUnLoginView() {
        appScope().launch {
            val lastLoginVip = LoginPageHelper2.isLastLoginVip()
            withContext(Dispatchers.Main) {
                if (lastLoginVip) {
                    viewBinding.flRechargeVip.isVisible = true
                    viewBinding.groupRedPacket.isVisible = false
                    val loginVipText = resources.getString(dalsanex.ixrovik.pro.R.string.login_vip_account)
                    createCommonTextView(loginVipText)
                    this@MinePageRechargeView.startContinuousTranslateAnimation()
                } else {
                    startRedPacketAnim()
                    viewBinding.tvLoginHint.text = resources.getString(dalsanex.ixrovik.pro.R.string.login_has_red_pocket)
                }
            }
        }
    }

    /**
     * Stops only the sweep. The red packet and any flip in progress keep running.
     */
    fun stopAnim() {
        this.stopContinuousTranslateAnimation()
    }

    companion object {
        /**
         * Prices at or below this value count as low and are eligible for the price flip.
         */
        private const val LOW_PRICE_THRESHOLD = 10.0 // 特惠价阈值
    }
}
