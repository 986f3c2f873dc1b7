/*
 * Reacts to gift view-model events for a live-room fragment. It shows or dismisses the hosted gift
 * panel dialog, runs a floating repeat-send button with a countdown, handles failed sends by
 * opening recharge or convenient pay, and opens a convenient-gift dialog. Observers are registered
 * in onViewCreated against the view lifecycle. enableGlobalMultiSend stores the selected model and
 * per-tap count, which sendMulti reuses until the countdown end calls stopSendingMulti. Panel
 * height is captured when the dialog is created and reset on dismiss, and onLayoutGiftBubbleLayout
 * lets subclasses reposition bubbles.
 */
package com.lordaren.rif.business.delegate.gift

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import com.lordaren.mlive.mui.hostingdialog.BaseDialogFragment
import com.lordaren.mlive.mui.hostingdialog.HostingDialogManager
import com.lordaren.rif.business.R
import com.lordaren.rif.business.delegate.gift.panel.widget.GiftSendMultiView
import com.lordaren.rif.business.module.gift.model.GiftItemModel
import com.lordaren.rif.business.viewmodel.advert.model.ConvenientGiftInfo
import com.lordaren.rif.business.viewmodel.bottomoperation.BottomOperationViewModel
import com.lordaren.rif.business.viewmodel.bottomoperation.model.custom.GiftOM
import com.lordaren.rif.business.viewmodel.gift.GiftViewModel
import com.lordaren.rif.business.viewmodel.gift.model.GiftPanelVisibility
import com.lordaren.rif.business.viewmodel.gift.model.SendMultiGiftBean
import com.lordaren.rif.business.viewmodel.gift.model.SendNormalGiftFailedBean
import com.lordaren.rif.common.utils.NetworkHelper
import com.lordaren.rif.common.utils.UrlUtils
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.framework.delegate.BaseDelegate
import com.lordaren.rif.framework.module.data.PayError
import com.lordaren.rif.framework.viewmodel.ViewModelFactory
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.network.NetworkError
import com.lordaren.rif.service.webpage.LiveWebPage
import com.lordaren.rif.widget.dialog.CommonToast

open class BaseGiftDelegate(fragment: LiveRoomFragment) : BaseDelegate(fragment) {

    companion object {

        private const val TAG = "BaseGiftDelegate"
    }

    /**
     * The value comes from the property delegate returned by ViewModelFactory.lazyViewModel,
     * scoped to the hosting fragment. The run block runs once, while this delegate is being
     * constructed, and only adds the lifecycle-state log around that call.
     */
    private val vmGift: GiftViewModel by run {
        // a destroyed delegate obtaining view models would leak
        if (lifecycleRegistry.currentState == Lifecycle.State.DESTROYED) {
            Logger.error(logTag, "[viewModels] memory leak happened !")
        }
        ViewModelFactory.lazyViewModel(GiftViewModel::class.java, fragment)
    }
    private val vmBottomOperation: BottomOperationViewModel by run {
        if (lifecycleRegistry.currentState == Lifecycle.State.DESTROYED) {
            Logger.error(logTag, "[viewModels] memory leak happened !")
        }
        ViewModelFactory.lazyViewModel(BottomOperationViewModel::class.java, fragment)
    }

    //global multi count send.
    private var selectedModel: GiftItemModel? = null
    /**
     * Number of gifts sent per tap of the repeat-send button. It is copied from the bean in
     * enableGlobalMultiSend and reset to 1 in stopSendingMulti.
     */
    private var singleCount: Long = 1
    /**
     * Height of the panel root view inside the gift dialog, or 0 while the panel is closed or its
     * root view is not found. Subclasses read it in onLayoutGiftBubbleLayout.
     */
    protected var giftPanelHeight: Int = 0
    /**
     * The same tag is used to show and to dismiss the panel through HostingDialogManager, so both
     * calls reach the same dialog.
     */
    private val fragmentTag: String
        get() = "GiftPanelFragment"
    /**
     * ViewStub.inflate removes the stub from its parent, so a non-null parent means the
     * repeat-send view has not been inflated yet.
     */
    private val globalMultiSendViewStub by lazy {
        findViewById<ViewStub>(R.id.rif_business_fragment_gift_global_send_multi)
    }
    /**
     * Any access inflates the stub on first use. The result is null when the stub is absent or the
     * inflated view is not a GiftSendMultiView.
     */
    private val globalMultiSendView: GiftSendMultiView? by lazy {
        globalMultiSendViewStub?.inflate()?.let {
            val real = it as? GiftSendMultiView
            real?.apply {
                setAlias(TAG)
                setThemeColor(this@BaseGiftDelegate.themeColor)
            }
        }
    }
    /**
     * Attached in enableGlobalMultiSend. A tap sends one more batch, and the end of the countdown
     * tears the button down.
     */
    private val sendMultiListener by lazy {
        object : GiftSendMultiView.EventListener {

            override fun onSendClick() {
                sendMulti()
            }

            override fun onCountdownEnd() {
                stopSendingMulti()
            }

        }
    }

    private val giftPanelVisibilityObserver by lazy {
        Observer<GiftPanelVisibility> {
            updateGiftPanelVisibility(it)
        }
    }
    private val onGlobalMultiSendObserver by lazy {
        object : Observer<SendMultiGiftBean> {

            override fun onChanged(bean: SendMultiGiftBean) {
                enableGlobalMultiSend(bean)
            }
        }
    }
    private val onNormalGiftSendFailedObserver by lazy {
        object : Observer<SendNormalGiftFailedBean> {

            override fun onChanged(bean: SendNormalGiftFailedBean) {
                onNormalGiftSendFailed(bean)
            }
        }
    }
    /**
     * Kept as one stored instance because disableGlobalMultiSend and stopSendingMulti must pass
     * this same object to removeObserver.
     */
    private val onTotalSentCountUpdatedObserver by lazy {
        object : Observer<Long> {

            override fun onChanged(total: Long) {
                globalMultiSendView?.setCount(total)
            }
        }
    }
    private val onBottomGiftShakeObserver by lazy {
        object : Observer<Boolean> {

            override fun onChanged(needShake: Boolean) {
                onBottomGiftShake(needShake)
            }
        }
    }

    /**
     * In the pair, second is the URL parameter name and first is its value, as jumpToPayPage uses
     * them.
     */
    private val openConvenientPayObserver =
        object : Observer<Pair<Long, String>> {

            override fun onChanged(payInfo: Pair<Long, String>) {
                Logger.info(TAG, "[openConvenientPayObserver]")
                jumpToPayPage(payInfo)
            }
        }

    /**
     * The ConvenientGiftInfo payload is not read; any emission just shows the dialog.
     */
    private val openConvenientGiftDialogObserver =
        object : Observer<ConvenientGiftInfo> {
            override fun onChanged(t: ConvenientGiftInfo) {
                Logger.info(TAG, "[openConvenientGiftDialogObserver]")
                showCGDialog()
            }
        }

    /**
     * Returns early while the stub is still attached, so opening the panel never inflates the view
     * only to stop it. When the view is visible, its countdown is interrupted and total-count
     * updates stop. The view is not hidden here and selectedModel is kept.
     */
    private fun disableGlobalMultiSend() {
        if (globalMultiSendViewStub?.parent != null) {
            return
        }
        if (globalMultiSendView?.isVisible == true) {
            Logger.info(TAG, "[disableGlobalMultiSend]")
            globalMultiSendView?.interruptCountdown()
            vmGift.onTotalCountUpdated.removeObserver(onTotalSentCountUpdatedObserver)
        }
    }

    /**
     * A second enable while the button is visible is ignored, so a running countdown is not
     * restarted. Otherwise it observes the running total, stores the model and per-tap count for
     * sendMulti, and starts the countdown. Example: a bean with singleCount 10 makes each later
     * tap send 10 of bean.model.
     */
    private fun enableGlobalMultiSend(bean: SendMultiGiftBean) {
        if (globalMultiSendView?.isVisible == true) {
            return
        }
        Logger.info(TAG, "[enableGlobalMultiSend] bean:$bean")
        vmGift.onTotalCountUpdated.observe(viewLifecycleOwner, onTotalSentCountUpdatedObserver)
        selectedModel = bean.model
        singleCount = bean.singleCount
        globalMultiSendView?.apply {
            setEventListener(sendMultiListener)
            setCountdown(bean.countdown)
            setIcon(selectedModel?.icon)
            isVisible = true
            startWithCountdown(bean.restCountdown)
        }
    }

    /**
     * vmGift.onCreate runs before any observer is registered in onViewCreated.
     */
    override fun onCreate(args: Bundle?) {
        super.onCreate(args)
        Logger.debug(TAG, "[onCreate]")
        vmGift.onCreate()
    }

    /**
     * Observers bound to viewLifecycleOwner are removed when the view is destroyed, so a recreated
     * view registers them again without duplicates.
     */
    override fun onViewCreated() {
        super.onViewCreated()
        Logger.debug(TAG, "[onViewCreated]")
        vmGift.onGiftPanelVisibilityChanged.observe(
            viewLifecycleOwner,
            giftPanelVisibilityObserver
        )
        vmGift.onGlobalMultiSendEnabled.observe(
            viewLifecycleOwner,
            onGlobalMultiSendObserver
        )
        vmGift.onNormalGiftSendFailed.observe(
            viewLifecycleOwner,
            onNormalGiftSendFailedObserver
        )
        vmGift.openCGiDialogReceived.observe(
            viewLifecycleOwner,
            openConvenientGiftDialogObserver
        )
        vmGift.openCGPayReceived.observe(
            viewLifecycleOwner,
            openConvenientPayObserver
        )
        vmGift.onGiftPkgDataUpdateLiveData.observe(
            viewLifecycleOwner,
            onBottomGiftShakeObserver
        )
    }

    /**
     * With no network, only an error toast is shown. Otherwise the current convenient-pay URL gets
     * one parameter replaced. Example: Pair(600L, "p") sets p to "600". A null URL or a null
     * result from replaceParams opens nothing.
     */
    private fun jumpToPayPage(payInfo: Pair<Long, String>) {
        if (!NetworkHelper.isNetworkAvailable(fragment.requireActivity())) {
            CommonToast.showErrorRes(
                fragment.requireActivity(),
                R.string.rif_business_common_network_error
            )
        } else {
            val url = vmGift.onConvenientPayUrlChanged.value
            if (url != null) {
                val newUrl = UrlUtils.replaceParams(
                    url,
                    hashMapOf(
                        payInfo.second to payInfo.first.toString()
                    )
                )
                newUrl?.let {
                    LiveWebPage.startWebPage(
                        fragment.requireActivity(),
                        it,
                        TAG
                    )
                }
            }
        }
    }

    /**
     * Only a true value acts. The bottom-operation model is updated only when the one found is a
     * GiftOM, and other or missing models are ignored.
     */
    private fun onBottomGiftShake(needShake: Boolean) {
        if (needShake) { // 显示摇一摇
            val giftOperationM = vmBottomOperation.findModel(7)
            if (giftOperationM is GiftOM) {
                giftOperationM.setState(2)
                vmBottomOperation.updateModel(giftOperationM)
            }
        }
    }

    /**
     * The countdown is interrupted before branching, so every kind of failure stops the
     * repeat-send button. On insufficient balance, scene 0 opens the recharge page, scenes 1 and 2
     * start convenient pay for the gift price, and other scenes do nothing. Any other error shows
     * a toast.
     */
    private fun onNormalGiftSendFailed(info: SendNormalGiftFailedBean) {
        Logger.error(TAG, "[onNormalGiftSendFailed] model:${info.model}, errorInfo:${info.error}")
        val errorInfo = info.error
        globalMultiSendView?.interruptCountdown()
        if (errorInfo is PayError && errorInfo.isBalanceNotEnough()) { // 余额不足
            when (info.scene) {
                0 -> {
                    val url = vmGift.onRechargeUrlChanged.value
                    if (url != null) {
                        LiveWebPage.startWebPage(activity, url, TAG, null)
                    } else {
                        Logger.error(TAG, "[onNormalGiftSendFailed] recharge url is null")
                    }
                }
                1,
                2 -> {
                    vmGift.convenientPay(info.model.price)
                }
            }
        } else {
            // The server message is used only for a NetworkError with a non-zero code and a
            // non-empty msg. Example: code 0 with any msg still shows the generic failure text.
            val msg = if (errorInfo is NetworkError) {
                if (errorInfo.code != 0) {
                    errorInfo.msg
                        ?.takeIf { it.isNotEmpty() }
                        ?: getString(R.string.rif_business_gift_send_normal_failed)
                } else {
                    getString(R.string.rif_business_gift_send_normal_failed)
                }
            } else {
                getString(R.string.rif_business_gift_send_normal_failed)
            }
            CommonToast.showErrorText(activity, msg)
        }
    }

    /**
     * Reuses the model and per-tap count saved by enableGlobalMultiSend. Each tap sends a batch
     * and reports the click.
     */
    private fun sendMulti() {
        val model = this.selectedModel
        if (model != null) {
            Logger.info(TAG, "[sendMulti]")
            vmGift.sendNormalGift(model, singleCount)
            vmGift.reportOnClickMultiSendBtn()
        } else {
            Logger.error(TAG, "[sendMulti] nothing selected!")
        }
    }

    /**
     * Exposure is reported before the dialog, looked up by its string tag, is shown.
     */
    private fun showCGDialog() {
        Logger.info(TAG, "[showCGDialog]")
        vmGift.reportOnExposeConvenientGiftDialog()
        HostingDialogManager
            .getInstance()
            .obtain(
                fragment,
                "ConvenientGiftDialogFragment"
            ).show()
    }

    /**
     * Combo-capable gifts stop their combo first. Then the total is reset, singleCount returns to
     * 1, the button is hidden and total updates stop. selectedModel is not cleared.
     */
    private fun stopSendingMulti() {
        val model = this.selectedModel
        if (model != null) {
            Logger.info(TAG, "[stopSendingMulti]")
            if (model.supportCombo()) {
                vmGift.stopSendingComboGift(model)
            }
            vmGift.resetTotalCount()
            singleCount = 1
            globalMultiSendView?.isVisible = false
            vmGift.onTotalCountUpdated.removeObserver(onTotalSentCountUpdatedObserver)
        } else {
            Logger.error(TAG, "[stopSendingMulti] nothing selected!")
        }
    }

    /**
     * Showing passes the tab type and gift id as arguments and interrupts repeat-send first.
     * Hiding obtains the dialog by the same tag and dismisses it.
     */
    private fun updateGiftPanelVisibility(visibility: GiftPanelVisibility) {
        Logger.info(TAG, "[updateGiftPanelVisibility] visibility:$visibility")
        val tag = fragmentTag
        if (visibility.visible) {
            val args = Bundle().apply {
                putInt("EXTRA_TAB_TYPE", visibility.tabType)
                putLong("EXTRA_GIFT_ID", visibility.giftId)
            }
            disableGlobalMultiSend()
            val builder = HostingDialogManager
                .getInstance()
                .obtain(
                    fragment,
                    tag
                ).apply {
                    setArguments(args)
                    show()
                }
            // The listener is attached after show() returns, through builder.dialogFragment().
            // When that is null, the panel height is never tracked.
            val dialogFragment = builder.dialogFragment()
            dialogFragment?.setListener4(object : BaseDialogFragment.DialogListener {
                override fun onCreateDialog2(dialog: Dialog) {
                    super.onCreateDialog2(dialog)
                    // 更改礼物气泡的位置
                    dialog.window?.decorView?.let {
                        // Falls back to 0 when the panel root view is not found in the dialog
                        // window.
                        giftPanelHeight = it.findViewById<View>(R.id.rif_business_gift_panel_base_root)?.height ?: 0
                        onLayoutGiftBubbleLayout()
                    }
                }

                override fun onDismiss(dialog: DialogInterface) {
                    super.onDismiss(dialog)
                    // Resetting to 0 lets subclasses lay out bubbles as if no panel were open.
                    giftPanelHeight = 0
                    onLayoutGiftBubbleLayout()
                }
            })
        } else {
            HostingDialogManager
                .getInstance()
                .obtain(fragment, tag)
                .dismiss()
        }
    }

    /**
     * Empty by default. It is called after each change to giftPanelHeight.
     */
    protected open fun onLayoutGiftBubbleLayout() {

    }

}
