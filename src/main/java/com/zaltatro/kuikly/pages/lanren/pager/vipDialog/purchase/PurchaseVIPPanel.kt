/*
 * A payment panel that loads VIP goods suits through a view model, tracks which suit and pay
 * method are selected, sizes itself from that selection and sends the chosen suit to native code
 * to pay. created() builds the page params and view model and registers notification handlers.
 * viewDidLoad() then calls loadData(), which fills the view model, selects a suit and restarts the
 * countdown. applyGoodSuit() is the single path that refreshes the pay list, its visibility and
 * the height, which is reported through event.heightChanged. purchase() passes agreement and gift
 * checks, builds the JSON payload and calls "handleVipPay"; a retry runs purchase() again and
 * completion reloads. Child views read and write the observable fields through refs and the
 * companion accessors, and viewDestroyed() stops the countdown and drops every handler.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

import com.zaltatro.kuikly.pages.common.startTimeout
import com.zaltatro.kuikly.pages.lanren.base.LRBaseComposeView
import com.zaltatro.kuikly.pages.lanren.base.bridgeModule
import com.zaltatro.kuikly.pages.lanren.base.routerModule
import com.zaltatro.kuikly.pages.lanren.base.toTypeValue
import com.zaltatro.kuikly.pages.lanren.common.notify.NotifyManager
import com.zaltatro.kuikly.pages.lanren.common.observableState
import com.zaltatro.kuikly.pages.lanren.common.openLRPage
import com.zaltatro.kuikly.pages.lanren.forceExpose
import com.zaltatro.kuikly.pages.lanren.module.onComplete
import com.zaltatro.kuikly.pages.lanren.module.onRetry
import com.zaltatro.kuikly.pages.lanren.module.toBridgeResult
import com.zaltatro.kuikly.pages.lanren.pager.commonPages.commonDialog
import com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download.model.PayOption
import com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download.model.PayType
import com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download.views.vipAgreementTips
import com.zaltatro.kuikly.pages.lanren.utils.launchSafely
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.log.KLog
import com.tencent.kuikly.core.module.NotifyModule
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.timer.clearTimeout
import com.tencent.kuikly.core.views.View
import network.NetworkMonitor

/**
 * Reactive fields are declared with observable or observableState delegates, so body() and the vif
 * conditions re-render when they change.
 */
class PurchaseVIPPanel : LRBaseComposeView<PurchaseVIPPanelAttr, PurchaseVIPPanelEvent>() {



    /**
     * Assigned in created(); loadData, updatePayTypes and the companion's getViewModel read it, so
     * none of them may run before created().
     */
    internal lateinit var viewModel: PurchaseVIPViewModel

    // 状态
    private var selectedGoodSuit: GoodsSuit? = null

    /**
     * Filled by the ref callback in goodSuitView(); until then the countdown callbacks skip the
     * update through the safe call.
     */
    internal var goodSuitListRef: ViewRef<GoodSuitListView>? = null
    private var payTypeViewRef: ViewRef<GoodSuitPayTypeView>? = null
    private var purchaseButtonRef: ViewRef<GoodsSuitPurchaseButton>? = null
    /**
     * Only set while bonusAndGiftView's vif shows the gift view; purchase() treats a null ref as
     * an empty gift selection.
     */
    internal var giftViewRef: ViewRef<GoodsSuitGiftView>? = null
    private val logTag: String = "PurchaseVIPPanel"

    /**
     * Holds the latest formatted countdown text pushed by the countdown's tick callback.
     */
    private val countdownTextState = observableState("00:00.00")
    var countdownText by countdownTextState

    private val loadingState = observable(false)
    private var loading by loadingState

    private val payTypeVisibleState = observable(false)
    private var payTypeVisible by payTypeVisibleState

    private val isAgreedState = observable(false)
    private var isAgreed by isAgreedState

    private val isShowAgreementTipDialogState = observableState(false)
    private var isShowAgreementTipDialog by isShowAgreementTipDialogState


    private val showErrorViewState = observable(false)
    internal var showErrorView by showErrorViewState



    private val errTitleState = observable("")
    internal var errTitle by errTitleState


    private val errMsgState = observable("")
    internal var errMsg by errMsgState

    
    // 页面参数（含 mediaId 等）
    internal var pageParams = PurchaseDialogParams(JSONObject())
    
    // 倒计时管理器
    private val countDown = GoodsSuitCountDown(
        10,
        { duration, callback -> startTimeout(duration, callback) },
        { timer -> clearTimeout(timer) },
        { timeText ->
            countdownText = timeText
            // The tick callback stores the new text and forwards it, together with
            // selectedGoodSuit, to the list view.
            goodSuitListRef?.view?.updateCountdown(countdownText, selectedGoodSuit)
        },
        {
            // The finish callback clears the countdown in the list by passing an empty string;
            // countdownText itself keeps its last tick value.
            goodSuitListRef?.view?.updateCountdown("", selectedGoodSuit)
        }
    )

    /**
     * Starts at 416 until updateTotalHeight() first runs; body() binds the container height to
     * this value.
     */
    private val totalHeightState = observable(416f)
    internal var totalHeight by totalHeightState

    // 限时折扣区域宽度
    private val limitedDiscountWidthState = observable(0f)
    internal var limitedDiscountWidth by limitedDiscountWidthState




    /**
     * The suit shown as selected and used for pricing, pay types, height and purchase. It is
     * separate from selectedGoodSuit, which only drives the countdown.
     */
    private val curGoodSuitState = observable<GoodsSuit?>(null)
    internal var curGoodSuit by curGoodSuitState

    /**
     * The chosen pay method; when it is null, purchase() falls back to Apple Pay on iOS and to
     * Alipay elsewhere.
     */
    private val curPayTypeState = observable<PayType?>(null)
    internal var curPayType by curPayTypeState


    /**
     * Copied from the applied suit in applyGoodSuit().
     */
    private val curLimitedDiscountState = observable(0)
    internal var curLimitedDiscount by curLimitedDiscountState

    /**
     * Added to the extra height whenever the current suit has a promotion; see
     * calculateExtraHeight().
     */
    private val renewalDescHeightState = observable(12f)
    internal var renewalDescHeight by renewalDescHeightState

    
    /**
     * Keeps every registration made in registerObservers(), so viewDestroyed() can remove them
     * with one unregisterAll call.
     */
    private val notifyManager = NotifyManager()
    
    /**
     * Observers are registered last because their handlers call purchase() and loadData(), and
     * both of those need viewModel.
     */
    override fun created() {
        super.created()
        pageParams = PurchaseDialogParams(pagerData.params)
        viewModel = PurchaseVIPViewModel(bridgeModule)

        registerObservers()
    }

    override fun viewDestroyed() {
        super.viewDestroyed()
        // Stopping the countdown here keeps timer callbacks from reaching the list view after the
        // panel is gone.
        countDown.stop()
        unregisterObservers()
    }

    internal fun loadData() {
        // A load that is still running makes further calls return at once, which matters because
        // user-change notifications and purchase completion both trigger reloads.
        if (loading) return

        // Runs in the pager's lifecycle scope through launchSafely.
        getPager().lifecycleScope.launchSafely {
            try {
                // Hides any earlier error view before the new attempt.
                showErrorView = false
                loading = true
                try {
                    // 触发ViewModel加载数据
                    viewModel.loadData()
                    // Suit selection runs only after the view model has new data, because
                    // updateSelectedGoodSuit reads goodSuitList.
                    selectDefaultGoodSuit()
                    restartCountDownIfNeeded()
                }catch (e: Exception){
                    // The error view is shown only when no suits exist at all. If an earlier load
                    // left a list, that list stays on screen and only the error texts change.
                    if (viewModel.goodSuitList.isEmpty()) {
                        showErrorView = true
                    } else {
                        showErrorView = false
                    }
                    // showLoadError also recomputes the height, which becomes 145 when the error
                    // view is showing.
                    showLoadError(e)
                }
            } finally {
                // The finally block resets loading even when the load throws, so later loadData
                // calls are not blocked.
                loading = false
            }
        }
    }

    override fun viewDidLoad() {
        super.viewDidLoad()
        loadData()
    }

    /**
     * Children are added in this order, so the error view, added last, sits above the rest; it and
     * the loading view both fill the container with absolutePositionAllZero.
     */
    override fun body(): ViewBuilder {
        return {
            this.attr {
                height(this@PurchaseVIPPanel.totalHeight)
            }

            // 加载中
            this@PurchaseVIPPanel.loadingView()(this)
            // 商品列表
            this@PurchaseVIPPanel.goodSuitView()(this)
            // The gift view exists only while hasPromotion() is true, so giftViewRef only points
            // to a live view in that case.
            this@PurchaseVIPPanel.bonusAndGiftView()(this)
            this@PurchaseVIPPanel.payTypeView()(this)
            this@PurchaseVIPPanel.purchaseButton()(this)
            // VIP购买协议
            this@PurchaseVIPPanel.agreementView()(this)
            // 弹窗：自动续费提醒
            this@PurchaseVIPPanel.autoRenewDialog()(this)

            // 页面：错误页
            this@PurchaseVIPPanel.errorView()(this)

        }
    }

    /**
     * The list view is always built; its ref is what the countdown callbacks use.
     */
    private fun goodSuitView(): ViewBuilder {
        return {
            goodSuitListView {
                ref {
                    this@PurchaseVIPPanel.goodSuitListRef = it
                }
            }
        }
    }

    private fun loadingView(): ViewBuilder {
        return {
            // An empty overlay covers the whole panel while loading is true.
            vif({ this@PurchaseVIPPanel.loading }) {
                View {
                    attr {
                        absolutePositionAllZero()
                    }
                }
            }
        }
    }

    /**
     * VIP购买协议提示
     */
    private fun agreementView(): ViewBuilder {
        return {
            vipAgreementTips {
            }
        }
    }

    /**
     * 创建属性配置
     */
    override fun createAttr(): PurchaseVIPPanelAttr = PurchaseVIPPanelAttr()

    override fun createEvent(): PurchaseVIPPanelEvent {

        return PurchaseVIPPanelEvent()
    }


    private fun errorView(): ViewBuilder {
        return {
            // 错误页：覆盖整个容器
            vif({ this@PurchaseVIPPanel.showErrorView }) {
                View {
                    attr {
                        absolutePositionAllZero()
                    }
                }
            }
        }
    }

    private fun bonusAndGiftView(): ViewBuilder {
        return {
            // The vif re-evaluates whenever curGoodSuit changes, because hasPromotion reads that
            // observable field.
            vif({ this@PurchaseVIPPanel.hasPromotion() }) {
                addChild(GoodsSuitGiftView()) {
                    ref {
                        this@PurchaseVIPPanel.giftViewRef = it
                    }
                }
            }
        }
    }

    /**
     * 弹窗：自动续费提醒
     */
    private fun autoRenewDialog(): ViewBuilder {
        return {
            commonDialog({ }, { })
        }
    }

    /**
     * 购买按钮强制曝光
     */
    private fun payBtnForceExpose() {
        // Does nothing until the purchase button ref is set. The tracking parameters are produced
        // by a lambda, so buildTrackParams runs when the exposure fires.
        purchaseButtonRef?.view?.attr {
            forceExpose {
                this@PurchaseVIPPanel.buildTrackParams()
            }
        }
    }

    private fun payTypeView(): ViewBuilder {
        return {
            // When this view is visible, updateTotalHeight adds its contentHeight plus 12.
            vif({ this@PurchaseVIPPanel.payTypeVisible }) {
                addChild(GoodSuitPayTypeView()) {
                    ref {
                        this@PurchaseVIPPanel.payTypeViewRef = it
                    }
                }
            }
        }
    }

    private fun purchaseButton(): ViewBuilder {
        return {
            // 开通按钮
            vif({ !this@PurchaseVIPPanel.showErrorView }) {
                addChild(GoodsSuitPurchaseButton()) {
                    ref {
                        this@PurchaseVIPPanel.purchaseButtonRef = it
                    }
                }
            }
        }
    }

    /**
     * 选择默认商品
     */
    private fun selectDefaultGoodSuit() {
        // selectedGoodSuit is the first suit that is both auto-renew and has a countdown; when
        // none exists it is null and restartCountDownIfNeeded leaves the countdown stopped.
        val goodSuits = viewModel.goodSuitList
      
        selectedGoodSuit = goodSuits.firstOrNull { it.isAutoRenew && it.hasCountdown }
        updateSelectedGoodSuit()
        restartCountDownIfNeeded()
    }

    /**
     * 购买相关上报参数
     */
    private fun buildTrackParams(): Map<String, String> {
        // Returns an empty map when no suit is selected.
        val goodSuit = curGoodSuit ?: return emptyMap()
        val map = mutableMapOf(
            "lr_vip_respend" to RespendUtils.getRespend(goodSuit),
            "lr_vip_resource_intercept" to "1",
            "lr_vip_scene_id" to attr.sceneId,
            "lr_trace_id" to goodSuit.traceId,
            "play_sound_quality" to attr.soundQuality.toString(),
            "play_sound_effect" to attr.soundEffect.toString(),
            "is_svip" to if (!goodSuit.isSvip) "0" else "1"
        )
        // The media id is added only when present and is passed through toLong before it is turned
        // into a string.
        pageParams.mediaId?.let { mediaId ->
            map["lr_media_id"] = mediaId.toLong().toString()
        }
        // The entity type is added only when present, converted with toTypeValue.
        pageParams.entityType?.let { entityType ->
            map["lr_media_type"] = entityType.toTypeValue().toString()
        }
        return map.toMap()
    }
    
    
    
    /**
     * 购买
     */
    internal fun purchase(){
        // With the agreement switch on and no agreement yet, a confirm page may open and stop this
        // call. The LR_EVENT_CONFIRM_AUTO_RENEW handler then sets isAgreed and calls purchase()
        // again, so the second pass skips this gate.
        if (isSubscribeAgreementChecked() && !isAgreed) {
            if (showConfirmDialogIfNeeded()) return
        }
        // Without a current suit nothing is sent.
        val selectedGoodSuit = curGoodSuit ?: return
        val payType = curPayType?.payOption?.value
            ?: if (pagerData.isIOS) PayOption.APPLE_PAY.value else PayOption.ALIPAY.value
        // The suit is rebuilt from its JSON form and then given traceId explicitly; the
        // month-count and gift edits below go to this rebuilt object.
        val currentGoodsSuit = JSONObject(VipGoodSuite.toJson(selectedGoodSuit)).let {
            VipGoodSuite.fromJson(it.toString())
        }.apply {
            traceId = selectedGoodSuit.traceId
        }
        KLog.i(logTag, "purchase: ${currentGoodsSuit.traceId}")

        // trackId and discountsOffers are always sent as empty strings; traceId is added only when
        // it is non-empty, and privilegeKey only when the privilege has one.
        val attach = JSONObject().apply {

            put("trackId", "")
            put("sceneId", attr.sceneId)
            put("discountsOffers", "")
            if (currentGoodsSuit.traceId.isNotEmpty()) {
                put("traceId", currentGoodsSuit.traceId)
            }
            currentGoodsSuit.privilege?.privilegeKey?.let { privilegeKey ->
                put("privilegeKey", privilegeKey)
            }
        }

        var videoMonthCount = currentGoodsSuit.videoMonthCount

        var musicMonthCount = currentGoodsSuit.musicMonthCount

        // For the audio-and-music subscription type, the first sub good with typeId 17 adds its
        // month counts; for example, videoMonthCount 1 plus a sub good's 12 gives 13. Without a
        // match, 0 is added.
        if (currentGoodsSuit.productType == GoodSuitProductType.AUDIO_AND_MUSIC_SUBSCRIPTION) {
            val subGoodsSuit = currentGoodsSuit.subGoods.firstOrNull { it.typeId == 17 }
            videoMonthCount += subGoodsSuit?.videoMonthCount ?: 0
            musicMonthCount += subGoodsSuit?.musicMonthCount ?: 0
        }
        currentGoodsSuit.videoMonthCount = videoMonthCount
        currentGoodsSuit.musicMonthCount = musicMonthCount

        // The check runs only when the picker has gifts. A pickCount of -1 skips the minimum.
        // Otherwise, choosing too few, such as 1 when pickCount is 2, shows "请选择2个赠品" and returns
        // before the native call.
        currentGoodsSuit.giftPicker?.takeIf { it.gifts.isNotEmpty() }?.let { pickerInfo ->
            val selectedGiftList = giftViewRef?.view?.selectedGifts().orEmpty()
            if (pickerInfo.pickCount != -1 && selectedGiftList.size < pickerInfo.pickCount) {
                bridgeModule.showToast("请选择${pickerInfo.pickCount}个赠品", 0)
                return
            }
            pickerInfo.selectedGifts = selectedGiftList
        }

        // The suit is serialized after the edits, so native code receives the adjusted month
        // counts and the selected gifts.
        val goodSuitJson = JSONObject(VipGoodSuite.toJson(currentGoodsSuit))
        val params = JSONObject().apply {
            put("goodsSuit", goodSuitJson)
            put("payWay", payType)
            put("attach", attach)
        }


        // A null or unparseable result is ignored. A retry runs purchase() again with all its
        // gates, and completion reloads the data through loadData().
        bridgeModule.callNative("handleVipPay", params){
            it?.let {
                it.toBridgeResult()?.let {


                    it.onRetry {
                       
                        this@PurchaseVIPPanel.purchase()

                    }?.onComplete {
                        loadData()
                    }


                }

            }
        }
    }


    /**
     * The dialog reports back through notifications: LR_EVENT_VIP_INSTALLMENT_REWARD_BUY calls
     * purchase(), and LR_EVENT_VIP_INSTALLMENT_AGREEMENT_CHANGED updates isAgreed. Nothing opens
     * when no suit is current.
     */
    internal fun showInstallmentRewardDialog() {
        // 分期奖励弹窗展示，按开关透传 showAgreementButton（0/1）
        this@PurchaseVIPPanel.curGoodSuit?.let { goodSuite ->
            val map = mutableMapOf<String, Any>("VipGoodSuite" to VipGoodSuite.toJson(goodSuite))
            map["isAgreeAgreement"] = this@PurchaseVIPPanel.isAgreed
            val showAgreement = if (this@PurchaseVIPPanel.isSubscribeAgreementChecked()) 1 else 0
            map["showAgreementButton"] = showAgreement
            routerModule.openLRPage(
                "VipInstallmentRewardDialog",
                map)
        }
    }
    /**
     * 开启倒计时（如果需要）
     */
    private fun restartCountDownIfNeeded() {
        // stop() always runs, so a null selectedGoodSuit leaves no countdown running.
        countDown.stop()
        if (selectedGoodSuit != null) {
            KLog.i(logTag, "starttimerIfNeeded")
            countDown.start()
        }
    }
 
    
    /**
     * 显示确认弹窗（如果需要）
     */
    private fun showConfirmDialogIfNeeded(): Boolean {
        // Returns true when a page was opened and the purchase must wait. Auto-renew with a
        // renewPrice above 0 wins over needAgreementConfirm. When it returns false, purchase()
        // continues without agreement.
        val selectedGoodSuit = curGoodSuit ?: return false
        
        if (selectedGoodSuit.isAutoRenew && selectedGoodSuit.renewPrice > 0) {
            val json = VipGoodSuite.toJson(selectedGoodSuit)
            routerModule.openLRPage("AutoRenewConfirmDialog", mapOf("VipGoodSuite" to json))
            return true
        } else if (selectedGoodSuit.needAgreementConfirm) {
            routerModule.openLRPage("VipAgreementConfirmDialog")
            return true
        }
        return false
    }


    
    /**
     * 注册观察者
     */
    private fun registerObservers(){
        // All four handlers go through notifyManager, so unregisterObservers() can remove them
        // together.
        val notifyModule = acquireModule<NotifyModule>("KRNotifyModule")
        // 注册通知
        notifyManager.register(notifyModule, "LR_EVENT_CONFIRM_AUTO_RENEW") {
            this@PurchaseVIPPanel.isAgreed = true
            this@PurchaseVIPPanel.purchase()
        }
        // 注册通知
        notifyManager.register(notifyModule, "LR_EVENT_VIP_INSTALLMENT_REWARD_BUY") {
            this@PurchaseVIPPanel.purchase()
        }

        notifyManager.register(notifyModule, "LR_EVENT_USER_CHANGE"){
            this@PurchaseVIPPanel.loadData()
        }
        // Null params or params without "on" leave isAgreed unchanged.
        notifyManager.register(notifyModule, "LR_EVENT_VIP_INSTALLMENT_AGREEMENT_CHANGED") { params ->
            if (params == null){
                return@register
            }
            params.let {
                if (it.has("on")){
                    this@PurchaseVIPPanel.isAgreed = it.optBoolean("on")
                }
            }
           
        }
    }   
    
    /**
     * 注销观察者
     */
    private fun unregisterObservers(){
        val notifyModule = acquireModule<NotifyModule>("KRNotifyModule")
        notifyManager.unregisterAll(notifyModule)
    }

    
    /**
     * 显示加载错误信息
     */
    private fun showLoadError(error: Exception) {
        // 无网络：错误标题改为“网络连接失败”，并将副标题替换为文案
        if (!NetworkMonitor.isConnected()) {
            // When offline, fixed texts replace the exception message; when connected, the title
            // is cleared and the message is the exception's message or an empty string.
            this.errTitle = "网络连接失败"
            this.errMsg = "无法连接到网络，请检查当前网络设置"
        }else{
            this.errTitle = ""
            this.errMsg = error.message ?: ""

        }
        updateTotalHeight()
    }

    /**
     * 更新高度（含折扣 +35；含自动续费提示 +35）
     */
    internal fun updateTotalHeight() {
        // In the error state the height is fixed at 145, and the suit and pay views are not
        // measured.
        if (showErrorView) {
            totalHeight = 145f
            event.heightChanged.invoke(totalHeight)
            return
        }
        // 基础高度
        val baseHeight = if (hasAnyBenefit()) 162f else 144f
        val extra = calculateExtraHeight()
        var height = baseHeight + extra
        if (payTypeVisible) {
            val payHeight = payTypeViewRef?.view?.contentHeight() ?: 0f
            height += payHeight + 12f
        }
        // Example: discount and renewal with the pay view hidden give 162 + 70 = 232, then 232 +
        // 12 + 85 = 329.
        totalHeight = height + 12f + 85f
        event.heightChanged.invoke(totalHeight)
    }


    /** The panel's height as it last reported it. */
    fun getTotalHeight(): Float = totalHeight

    /**
     * Divides by 100 and drops the decimal part for whole results: 1500 gives "15", while 1550
     * gives "15.5".
     */
    internal fun formatPrice(price: Int): String {
        val yuan = price / 100.0

        return if (yuan == yuan.toInt().toDouble()) {
            yuan.toInt().toString()
        } else {
            yuan.toString()
        }
    }

    private fun getTotalBonus(): Int {
        return curGoodSuit?.bonusInfo?.bonusList?.map { it.amount }?.reduce { acc, amount -> acc + amount } ?: 0
    }

    internal fun hasRenewal(): Boolean {
        return curGoodSuit?.hasRenewal == true
    }

    internal fun hasPromotion(): Boolean {
        return curGoodSuit?.hasPromotion == true
    }

    internal fun hasDiscount(): Boolean {
        return curGoodSuit?.hasDiscount == true
    }

    /**
     * Each flag is false when curGoodSuit is null, so with no suit the base height is 144.
     */
    internal fun hasAnyBenefit(): Boolean {
        return hasDiscount() || hasRenewal() || hasPromotion()
    }

    /**
     * 计算额外高度
     */
    internal fun calculateExtraHeight(): Float {
        // Example: discount plus promotion with renewalDescHeight 12 gives 35 + 12 + 119 = 166.
        var extra = 0f
        // 折扣直接加高
        if (hasDiscount()) extra += 35f
        // 续费提示直接加高
        if (hasRenewal()) extra += 35f
        // 促销：基础加高 + 当前行数相关高度
        if (hasPromotion()) {
            // 基础119 + 当前行高度
            extra += renewalDescHeight + 119f
        }
        return extra
    }

    /**
     * 更新支付方式列表
     */
    private fun PurchaseVIPPanel.updatePayTypes() {
        // With no current suit or no pay-type data, the list and the selection stay as they are.
        val currentSuit = this.curGoodSuit ?: return
        val pageData = this.viewModel.pagePayType ?: return
        val isVip = listOf(
            GoodSuitProductType.SVIP,
            GoodSuitProductType.SVIP_SUBSCRIPTION,
            GoodSuitProductType.SUBSCRIPTION,
            GoodSuitProductType.MUSIC,
            GoodSuitProductType.AUDIO_AND_MUSIC_SUBSCRIPTION,
        ).contains(currentSuit.productType)

        // The first matching branch wins: VIP types on iOS keep only Apple Pay, VIP types
        // elsewhere drop COIN, non-VIP types with a coin balance of 0 or less drop COIN, and
        // otherwise the whole list stays. JDPAY is removed in every case.
        val payList = when {
            isVip && pagerData.isIOS -> pageData.payTypesList.filter { it.payOption == PayOption.APPLE_PAY }
            isVip -> pageData.payTypesList.filter { it.payOption != PayOption.COIN }
            this.viewModel.coin <= 0.0 -> pageData.payTypesList.filter { it.payOption != PayOption.COIN }
            else -> pageData.payTypesList
        }.filter { it.payOption != PayOption.JDPAY }

        // 同步列表至 ViewModel，使用 diffUpdate 刷新
        this.viewModel.curPayTypeList.diffUpdate(payList)

        // 默认支付方式逻辑：优先保留之前选择的渠道，否则选第一个
        val currentPay = this@PurchaseVIPPanel.curPayType?.payOption
        // The previous option is kept if it is still offered; otherwise the first entry is chosen,
        // or null when the list is empty.
        this@PurchaseVIPPanel.curPayType =
            payList.firstOrNull { it.payOption == currentPay } ?: payList.firstOrNull()
    }
    

    private fun PurchaseVIPPanel.updatePayTypeVisible() {
        if (pagerData.isIOS) {
            // On iOS the pay view shows only with more than one option; on other platforms it
            // shows with at least one.
            this@PurchaseVIPPanel.payTypeVisible = viewModel.curPayTypeList.size > 1
        } else {
            this@PurchaseVIPPanel.payTypeVisible = viewModel.curPayTypeList.isNotEmpty()
        }
    }

    internal fun isSubscribeAgreementChecked(): Boolean {
        // A missing switch value gives false. On iOS any value other than "1" turns the check on;
        // on other platforms only "1" does.
        val value = onlineParams.getValue("vip_subscribe_agreement_checked_swicth2") ?: return false
        return if (pagerData.isIOS) value != "1" else value == "1"
    }


    /**
     * The steps run in order: updatePayTypes reads curGoodSuit, the visibility reads the refreshed
     * curPayTypeList, and the height depends on both, so it comes last.
     */
    internal fun applyGoodSuit(goodSuit: GoodsSuit) {
        this@PurchaseVIPPanel.curGoodSuit = goodSuit
        this@PurchaseVIPPanel.curLimitedDiscount = goodSuit.limitedDiscount
        this@PurchaseVIPPanel.updatePayTypes()
        updatePayTypeVisible()
        this@PurchaseVIPPanel.updateTotalHeight()
    }


    private fun updateSelectedGoodSuit() {
        // An empty list keeps the current suit.
        val newList = this@PurchaseVIPPanel.viewModel.goodSuitList
        if (newList.isEmpty()) {
            return
        }

        // After a reload the suit with the same goodsId is kept; otherwise the first suit with
        // defaultFlag 1 is chosen, and otherwise the first suit.
        val currentSelectedGoodSuit = newList.firstOrNull { it.goodsId == this.curGoodSuit?.goodsId }
            ?: newList.firstOrNull { it.defaultFlag == 1 }
            ?: newList.firstOrNull() ?: return
        this@PurchaseVIPPanel.applyGoodSuit(currentSelectedGoodSuit)
    }

    // The panel's state and actions under the names its body pieces call them by.
    @JvmName("setShowAgreementTipDialogOf")
    internal fun setShowAgreementTipDialog(show: Boolean) { isShowAgreementTipDialog = show }
    @JvmName("isShowAgreementTipDialogOf")
    internal fun isShowAgreementTipDialog() = isShowAgreementTipDialog
    @JvmName("setAgreedOf")
    internal fun setAgreed(agreed: Boolean) { isAgreed = agreed }
    @JvmName("isAgreedOf")
    internal fun isAgreed() = isAgreed
    internal fun exposePayButton() = payBtnForceExpose()

    /**
     * Accessors that take the panel as an argument and expose its private state and actions to
     * other views in the package.
     */
    internal companion object {
        fun updateTotalHeight(panel: PurchaseVIPPanel) = panel.updateTotalHeight()
        fun getLoading(panel: PurchaseVIPPanel) = panel.loading
        fun getViewModel(panel: PurchaseVIPPanel) = panel.viewModel
        fun setCurPayType(panel: PurchaseVIPPanel, payType: PayType?) { panel.curPayType = payType }
        fun setPayTypeViewRef(panel: PurchaseVIPPanel, ref: ViewRef<GoodSuitPayTypeView>) { panel.payTypeViewRef = ref }
        fun setPurchaseButtonRef(panel: PurchaseVIPPanel, ref: ViewRef<GoodsSuitPurchaseButton>) { panel.purchaseButtonRef = ref }
        fun getPayTypeVisible(panel: PurchaseVIPPanel) = panel.payTypeVisible
        fun buildTrackParams(panel: PurchaseVIPPanel) = panel.buildTrackParams()
    }
}
