package com.lordaren.rif.business.viewmodel.gift

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lordaren.rif.business.delegate.anim.model.custom.SendGiftBubblePM
import com.lordaren.rif.business.delegate.anim.model.custom.VapPM
import com.lordaren.rif.business.init.resource.ResourceType
import com.lordaren.rif.business.module.anim.IAnimModule
import com.lordaren.rif.business.module.comment.ICommentModule
import com.lordaren.rif.business.module.comment.model.CommentData
import com.lordaren.rif.business.viewmodel.comment.model.offer
import com.lordaren.rif.business.module.gift.GiftListener
import com.lordaren.rif.business.module.gift.IGiftModule
import com.lordaren.rif.business.module.gift.model.GiftGroupModel
import com.lordaren.rif.business.module.gift.model.GiftItemModel
import com.lordaren.rif.business.module.gift.model.GiftSceneType
import com.lordaren.rif.business.viewmodel.advert.model.ConvenientGiftInfo
import com.lordaren.rif.business.viewmodel.gift.model.GiftPanelTabDotTips
import com.lordaren.rif.business.viewmodel.gift.model.GiftPanelTabType
import com.lordaren.rif.business.viewmodel.gift.model.GiftPanelVisibility
import com.lordaren.rif.business.viewmodel.gift.model.GiftStatistics
import com.lordaren.rif.business.viewmodel.gift.model.SendMultiGiftBean
import com.lordaren.rif.business.viewmodel.gift.model.SendNormalGiftFailedBean
import com.lordaren.rif.business.viewmodel.anim.model.custom.SendGiftAnimModel
import com.lordaren.rif.business.viewmodel.gift.model.custom.NormalGiftModel
import com.lordaren.rif.framework.core.data.VMContext
import com.lordaren.rif.framework.core.statistics.StatisticsReporter
import com.lordaren.rif.framework.viewmodel.BaseViewModel
import com.lordaren.rif.provider.resource.ResResultCode
import com.lordaren.rif.provider.resource.ResourceCallback
import com.lordaren.rif.provider.resource.model.ResourceInfo
import com.lordaren.rif.service.account.LiveAccount
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.statistics.builder.EventBuilder
import com.lordaren.rif.service.thread.RxSchedulers
import proto_gift_webapp.GetGiftPanelRsp
import proto_gift_webapp.PanelUpdateIM
import proto_gift_webapp.SendGiftIM
import proto_im_webapp.RoomMsg
import java.io.File

/**
 * The room's gifts: the panel's gift and package groups from the gift module, sending a gift to the
 * anchor (with the running combo total of one sending session), the global multi-send and the
 * convenient gift flows, the panel's visibility and the package tab's dot; the room's gift
 * messages go to the comment list, and a gift the user sent plays its animation.
 */
class GiftViewModel(context: VMContext) : BaseViewModel(context), GiftListener {

    companion object {
        private const val TAG = "GiftViewModel"

        /** The pay page's query parameter that takes the amount to pay. */
        private const val PAY_PARAM_AMOUNT = "amount"
    }

    private val giftModule: IGiftModule? by context.modules(IGiftModule::class.java)
    private val commentModule: ICommentModule? by context.modules(ICommentModule::class.java)
    private val animModule: IAnimModule? by context.modules(IAnimModule::class.java)

    private val panelVisibilityLiveData = MutableLiveData<GiftPanelVisibility>()
    val onGiftPanelVisibilityChanged: LiveData<GiftPanelVisibility> = panelVisibilityLiveData

    private val panelDataLiveData = MutableLiveData<List<GiftGroupModel>>()
    /** The gift tabs of the panel, as the last panel request answered. */
    val onGiftPanelDataChanged: LiveData<List<GiftGroupModel>> = panelDataLiveData

    private val pkgPanelDataLiveData = MutableLiveData<List<GiftGroupModel>>()
    /** The package (props) tabs of the panel. */
    val onGiftPkgPanelDataChanged: LiveData<List<GiftGroupModel>> = pkgPanelDataLiveData

    private val pkgSendSuccessLiveData = MutableLiveData<List<GiftGroupModel>>()
    /** The package tabs after a package gift was sent, with the counts that are left. */
    val onGiftPkgSendSuccessLiveData: LiveData<List<GiftGroupModel>> = pkgSendSuccessLiveData

    private val pkgDataUpdateLiveData = MutableLiveData<Boolean>()
    /** True when the package got new gifts, so the bottom gift button shakes. */
    val onGiftPkgDataUpdateLiveData: LiveData<Boolean> = pkgDataUpdateLiveData

    private val totalCountLiveData = MutableLiveData<Long>()
    val onTotalCountUpdated: LiveData<Long> = totalCountLiveData

    private val globalMultiSendLiveData = MutableLiveData<SendMultiGiftBean>()
    val onGlobalMultiSendEnabled: LiveData<SendMultiGiftBean> = globalMultiSendLiveData

    private val normalGiftSendFailedLiveData = MutableLiveData<SendNormalGiftFailedBean>()
    val onNormalGiftSendFailed: LiveData<SendNormalGiftFailedBean> = normalGiftSendFailedLiveData

    private val openCGDialogLiveData = MutableLiveData<ConvenientGiftInfo>()
    val openCGiDialogReceived: LiveData<ConvenientGiftInfo> = openCGDialogLiveData

    private val openCGPayLiveData = MutableLiveData<Pair<Long, String>>()
    /** The amount to pay and the pay page's parameter that takes it. */
    val openCGPayReceived: LiveData<Pair<Long, String>> = openCGPayLiveData

    private val convenientPayUrlLiveData = MutableLiveData<String>()
    val onConvenientPayUrlChanged: LiveData<String> = convenientPayUrlLiveData

    private val rechargeUrlLiveData = MutableLiveData<String>()
    val onRechargeUrlChanged: LiveData<String> = rechargeUrlLiveData

    private val balanceIconLiveData = MutableLiveData<String>()
    val onBalanceIconChanged: LiveData<String> = balanceIconLiveData

    private val rechargeEntryNameLiveData = MutableLiveData<String>()
    val onRechargeEntryNameChanged: LiveData<String> = rechargeEntryNameLiveData

    private val sceneTypeLiveData = MutableLiveData<Int>(GiftSceneType.GIFT_PANEL)
    val onGiftSceneTypeChange: LiveData<Int> = sceneTypeLiveData

    private val tabDotTipsLiveData = MutableLiveData<Boolean>()
    val onTabDotTipsUpdated: LiveData<Boolean> = tabDotTipsLiveData

    private val tabDotTips = LinkedHashSet<GiftPanelTabDotTips>()

    /** The gifts sent in the running sending session, and the session's id for combo gifts. */
    private var totalCount = 0L
    private var comboTaskId = System.currentTimeMillis()

    override fun onCreate() {
        super.onCreate()
        giftModule?.addListener(this)
        requestGiftPanel()
    }

    override fun onCleared() {
        super.onCleared()
        giftModule?.removeListener(this)
    }

    /** Asks the gift module for the panel; the gifts and the package fill their live data. */
    fun requestGiftPanel() {
        giftModule?.requestGiftData()
            ?.subscribeOn(RxSchedulers.backgroundScheduler)
            ?.observeOn(RxSchedulers.mainThreadScheduler)
            ?.subscribe({ rsp -> onPanelReceived(rsp) }, { e -> Logger.error(TAG, "[requestGiftPanel] $e") })
            ?.let { addDisposable(it) }
    }

    private fun onPanelReceived(rsp: GetGiftPanelRsp) {
        val gifts = GiftGroupModel(GiftPanelTabType.DEFAULT)
        val props = GiftGroupModel(GiftPanelTabType.PROP)
        rsp.vecGift.forEach { vo ->
            val model = NormalGiftModel(vo).parsePackagePropsInfo(vo)
            val num = model.packagePropsInfo?.uToalNum
            if (num == null) gifts.items.add(model) else if (num > 0) props.items.add(model)
        }
        Logger.info(TAG, "[onPanelReceived] gifts:${gifts.items.size}, props:${props.items.size}")
        panelDataLiveData.value = listOf(gifts)
        pkgPanelDataLiveData.value = if (props.items.isEmpty()) emptyList() else listOf(props)
        // The panel's recharge page (none without an address), its word and the balance's icon.
        rsp.strRechargeUrl?.takeIf { it.isNotEmpty() }?.let { rechargeUrlLiveData.value = it }
        rechargeEntryNameLiveData.value = rsp.strRechargeEntryName ?: ""
        balanceIconLiveData.value = rsp.strBalanceIcon ?: ""
    }

    fun updatePanelVisibility(visibility: GiftPanelVisibility) {
        panelVisibilityLiveData.postValue(visibility)
    }

    fun changeGiftSceneType(type: Int) {
        sceneTypeLiveData.value = type
    }

    /**
     * Sends [count] of [model] to the anchor. Within one sending session (until [resetTotalCount])
     * the counts add up to the total that a combo reports; a failure goes to [onNormalGiftSendFailed]
     * with its scene.
     */
    fun sendNormalGift(model: GiftItemModel, count: Long, giftSceneType: Int = GiftSceneType.GIFT_PANEL) {
        val module = giftModule
        if (module == null) {
            Logger.error(TAG, "[sendNormalGift] no gift module")
            return
        }
        totalCount += count
        val total = totalCount
        val taskId = comboTaskId
        Logger.info(TAG, "[sendNormalGift] model:$model, count:$count, total:$total, scene:$giftSceneType")
        module.sendGift(anchorUid, model, count, model.price * count, comboTaskId, total, giftSceneType)
            ?.subscribeOn(RxSchedulers.backgroundScheduler)
            ?.observeOn(RxSchedulers.mainThreadScheduler)
            ?.subscribe({
                totalCountLiveData.value = total
                if (giftSceneType == GiftSceneType.GIFT_PACKAGE) {
                    onPackageGiftSent(model, count)
                }
                playSentGift(model, total)
            }, { e ->
                Logger.error(TAG, "[sendNormalGift] failed: $e")
                if (taskId == comboTaskId) totalCount -= count
                normalGiftSendFailedLiveData.value = SendNormalGiftFailedBean(model, e).apply { scene = giftSceneType }
            })
            ?.let { addDisposable(it) }
    }

    /**
     * The sender's gift plays in the room: its bubble (one per sending session, its count the
     * session's total, so a combo's sends count up in one bubble) and, for a gift with an
     * animation, the animation's film once its resource is at hand.
     */
    private fun playSentGift(model: GiftItemModel, total: Long) {
        val account = LiveAccount.getAccountInfo()
        val bubble = SendGiftBubblePM().apply {
            id = model.id
            name = model.name
            price = model.price
            icon = model.icon
            taskId = comboTaskId
            count = total
            supportMulti = model.supportCombo()
            nickname = account?.userName
            avatar = account?.avatarUrl
        }
        if (model.animId <= 0) {
            animModule?.enqueue(SendGiftAnimModel(bubble, null))
            return
        }
        getResourceAsync(ResourceType.RES_GIFT, model.animId, object : ResourceCallback {
            override fun onResult(info: ResourceInfo) {
                // Without its film (a failed download) the gift still shows its bubble. The path is
                // the folder the resource's zip was unpacked into; the film in it is video.mp4.
                val vap = if (info.ret == ResResultCode.CODE_OK && info.path.isNotEmpty()) {
                    VapPM(File(info.path, "video.mp4").path, 1, ResourceType.RES_GIFT, model.animId)
                } else null
                animModule?.enqueue(SendGiftAnimModel(bubble, vap))
            }
        })?.let { addDisposable(it) }
    }

    /** Takes [count] off the sent package gift; a gift with none left leaves its tab. */
    private fun onPackageGiftSent(model: GiftItemModel, count: Long) {
        val groups = pkgPanelDataLiveData.value ?: return
        groups.forEach { group ->
            group.items.filter { it.id == model.id }.forEach { item ->
                item.packagePropsInfo?.let { it.uToalNum = (it.uToalNum - count).coerceAtLeast(0) }
            }
        }
        // New groups, not the shown ones changed in place: the panel then sees the gift leave.
        val left = groups.map { group ->
            GiftGroupModel(group.type).apply {
                title = group.title
                items.addAll(group.items.filter { (it.packagePropsInfo?.uToalNum ?: 0) > 0 })
            }
        }.filter { it.items.isNotEmpty() }
        pkgPanelDataLiveData.value = left
        pkgSendSuccessLiveData.value = left
    }

    /** Ends the combo of [model] with the session's total. */
    fun stopSendingComboGift(model: GiftItemModel) {
        giftModule?.stopSendingCombo(model, comboTaskId, totalCount)
            ?.subscribeOn(RxSchedulers.backgroundScheduler)
            ?.subscribe({ Logger.info(TAG, "[stopSendingComboGift] done") }, { e -> Logger.error(TAG, "[stopSendingComboGift] $e") })
            ?.let { addDisposable(it) }
    }

    /** Starts a new sending session: the total goes back to 0. */
    fun resetTotalCount() {
        totalCount = 0L
        comboTaskId = System.currentTimeMillis()
        totalCountLiveData.value = 0L
    }

    fun enableGlobalSendMulti(bean: SendMultiGiftBean) {
        globalMultiSendLiveData.value = bean
    }

    /**
     * A convenient gift asks first (its dialog) unless this gift was confirmed before; then it is
     * sent.
     */
    fun prepareSendConvenientGift(info: ConvenientGiftInfo, scene: Int) {
        if (ConvenientGiftHelper.shouldShowDialog(info.giftID)) {
            openCGDialogLiveData.value = info
        } else {
            sendConvenientGift(info, scene)
        }
    }

    fun sendConvenientGift(info: ConvenientGiftInfo, scene: Int) {
        val model = info.giftInfo
        if (model == null) {
            Logger.error(TAG, "[sendConvenientGift] no gift in $info")
            return
        }
        convenientPayUrlLiveData.value = info.payUrl
        giftModule?.convenientGiftSendState = true
        sendNormalGift(model, 1, scene)
    }

    /** Opens the convenient pay page for [price]. */
    fun convenientPay(price: Long) {
        openCGPayLiveData.value = Pair(price, PAY_PARAM_AMOUNT)
    }

    /** The tabs whose dot changed since the last call. */
    fun getUpdatedPanelTabDotTips(): List<GiftPanelTabDotTips> {
        val tips = tabDotTips.toList()
        tabDotTips.clear()
        return tips
    }

    /** A gift sent in the room goes to the comment list, where the gift producer shows its line and icon. */
    override fun onNormalGiftSend(roomMsg: RoomMsg, im: SendGiftIM?) {
        CommentData.obtain(roomMsg, im?.stBasicData).offer(commentModule)
    }

    /** The end of a combo shows its total line the same way. */
    override fun onComboSendStop(roomMsg: RoomMsg, im: SendGiftIM?) {
        CommentData.obtain(roomMsg, im?.stBasicData).offer(commentModule)
    }

    /** New package gifts: the props tab gets its dot, the bottom button shakes and the panel is asked again. */
    override fun onGiftPkgDataChanged(im: PanelUpdateIM) {
        Logger.info(TAG, "[onGiftPkgDataChanged]")
        tabDotTips.remove(GiftPanelTabDotTips(GiftPanelTabType.PROP, true))
        tabDotTips.add(GiftPanelTabDotTips(GiftPanelTabType.PROP, true))
        tabDotTipsLiveData.postValue(true)
        pkgDataUpdateLiveData.postValue(true)
        requestGiftPanel()
    }

    // region report
    private fun report(subModule: String, action: String) {
        StatisticsReporter.report(
            EventBuilder.create("main_interface_of_live")
                .module("gift_giving")
                .subModule(subModule)
                .action(action)
                .build(), this
        ).launch()
    }

    fun reportOnExposePanel(tabType: Int) = report("panel_$tabType", "exposure")

    fun reportOnExposeGiftPkgPanel(index: Int) = report("package_$index", "exposure")

    fun reportOnClickGiftPkgItem(index: Int) = report("package_item_$index", "click")

    fun reportOnClickSendGiftPkg(scene: Int, item: GiftItemModel, tabType: Int?) =
        report("send_${scene}_${tabType ?: -1}_${item.id}", "click")

    fun reportOnClickNormalSendBtn() = report(GiftStatistics.SubModule.GIVE_AWAY, "click")

    fun reportOnClickMultiSendBtn() = report(GiftStatistics.SubModule.BATTER, "click")

    fun reportOnClickPanelRechargeBtn() = report(GiftStatistics.SubModule.RECHARGE, "click")

    fun reportOnExposeConvenientGiftDialog() = report(GiftStatistics.ConvenientGiftSubModule.DEDUCTION_TIPS, "exposure")

    fun reportOnClickConvenientGiftBubbleBtn() = report(GiftStatistics.ConvenientGiftSubModule.QUICK_GIFT_BUTTON, "click")
    // endregion
}
