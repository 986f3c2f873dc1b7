/*
 * Runs the send area at the foot of the gift panel. It tracks the selected gift and how many to
 * send each time, shows the balance and the recharge entry, and passes send requests to
 * GiftViewModel. A tap on a gift or on send goes through onSelected or sendNormalGift into
 * sendLayout, which changes from the normal send button to a multi-send view with a 3000 ms
 * countdown; when that countdown ends, stopSendingMulti puts it back. onCreate wires the
 * listeners, onShow attaches the LiveData observers, onHide closes the popup, and onRelease hands
 * an unfinished countdown to a global multi-send.
 */
package com.lordaren.rif.business.delegate.gift.panel.foot.send

import android.os.Bundle
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import com.lordaren.rif.business.R
import com.lordaren.rif.business.delegate.gift.dialog.GiftInputFragment
import com.lordaren.rif.business.delegate.gift.panel.foot.GiftPanelFootProxy
import com.lordaren.rif.business.delegate.gift.panel.holder.GiftItemVH
import com.lordaren.rif.business.delegate.gift.panel.widget.GiftCountOptionsPopupWindow
import com.lordaren.rif.business.delegate.gift.panel.widget.GiftPanelHintLayout
import com.lordaren.rif.business.delegate.gift.panel.widget.GiftSendLayout
import com.lordaren.rif.business.delegate.gift.panel.widget.GiftSendMultiView
import com.lordaren.rif.business.delegate.gift.panel.widget.GiftSendNormalView
import com.lordaren.rif.business.module.gift.model.GiftItemModel
import com.lordaren.rif.business.viewmodel.gift.GiftViewModel
import com.lordaren.rif.business.viewmodel.gift.model.SendMultiGiftBean
import com.lordaren.rif.business.viewmodel.gift.model.SendNormalGiftFailedBean
import com.lordaren.rif.business.viewmodel.gift.panel.GiftPanelViewModel
import com.lordaren.rif.common.ui.ViewClickBinder
import com.lordaren.rif.common.utils.NetworkHelper
import com.lordaren.rif.framework.core.resource.CommonResource
import com.lordaren.rif.framework.core.resource.ResourceManager
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.framework.viewmodel.ViewModelFactory
import com.lordaren.rif.framework.viewmodel.data.DataViewModel
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.webpage.LiveWebPage
import com.lordaren.rif.widget.dialog.CommonToast
import com.lordaren.rif.widget.dialog.InputFragment
import com.lordaren.rif.widget.model.input.InputOut
import com.lordaren.rif.widget.utils.hitregion.HitRegionHelper
import com.lordaren.rif.widget.view.GlideImageView

/**
 * 礼物底部：发送器
 *
 * 分为单次发送、多次发送
 */
@Suppress("MoveVariableDeclarationIntoWhen")
class GiftPanelSendProxy(
    root: View,
    fragment: DialogFragment,
    vmGift: GiftViewModel,
    vmGiftPanel: GiftPanelViewModel,
) : GiftPanelFootProxy(root, fragment, vmGift, vmGiftPanel) {

    /**
     * All views are found lazily, the first time they are used, and cast to their concrete widget
     * types.
     */
    private val ivBalanceIcon by lazy { findViewById(R.id.rif_business_gift_panel_foot_send_balance_icon) as GlideImageView }
    private val tvBalance by lazy { findViewById(R.id.rif_business_gift_panel_foot_send_balance) as TextView }
    private val tvRecharge by lazy { findViewById(R.id.rif_business_gift_panel_foot_send_recharge) as TextView }
    private val hintLayout by lazy { findViewById(R.id.rif_business_gift_panel_foot_send_hint_layout) as GiftPanelHintLayout }
    private val hintGroup by lazy { findViewById(R.id.rif_business_gift_panel_foot_send_hint) as Group }

    private val sendLayout by lazy { findViewById(R.id.rif_business_gift_panel_foot_send_send_layout) as GiftSendLayout }

    /**
     * The gift that send acts on. It is null until a gift is picked and again after
     * setFootVisible(false); while it is null, sendNormalGift and stopSendingMulti only log.
     */
    private var selectedItem: GiftItemModel? = null
    /**
     * Count sent per tap. It starts at 1 and goes back to 1 when a different gift is picked; after
     * that it only changes through checkSingleCount.
     */
    private var sendCount = 1L

    /**
     * Holds the one open count popup, so a new one can close the old one and onHide can close it
     * too.
     */
    private var countOptionsPopup: PopupWindow? = null
    /**
     * Label shown in place of the option value -1, which stands for a custom count.
     */
    private val countOptionsCustomText by lazy { fragment.getString(R.string.rif_common_custom) }

    /**
     * Listens to the normal view: send sends one batch, and a tap on the count opens the options
     * popup.
     */
    private val sendNormalListener by lazy {
        object : GiftSendNormalView.SendEventListener {
            override fun onSendClick() {
                sendNormalGift()
            }

            override fun onCountClick() {
                showCountOptionsPopup()
            }
        }
    }

    /**
     * Listens to the multi view: each tap sends another batch, and the end of the countdown leaves
     * multi mode.
     */
    private val sendMultiListener by lazy {
        object : GiftSendMultiView.EventListener {
            override fun onSendClick() {
                sendNormalGift()
            }

            override fun onCountdownEnd() {
                stopSendingMulti()
            }
        }
    }

    /**
     * Scoped to the parent LiveRoomFragment, which is passed as both arguments. The cast means the
     * dialog must sit inside a LiveRoomFragment, or the first access in onShow throws.
     */
    private val dataViewModel by lazy {
        val rootFragment = (this.fragment.parentFragment as LiveRoomFragment)
        ViewModelFactory.getViewModel(
            DataViewModel::class.java,
            rootFragment,
            rootFragment
        )
    }

    /**
     * Loads the icon URL into ivBalanceIcon together with the common currency icon resource id.
     */
    private val balanceIconUrlObserver = Observer<String> {
        ivBalanceIcon.load(it, ResourceManager.require(CommonResource::class.java).currencyIconResId)
    }

    private val balanceObserver = Observer<Long> {
        tvBalance.text = "$it"
    }

    /**
     * An empty name is ignored, so the label keeps its previous text.
     */
    private val rechargeEntryNameObserver = Observer<String> {
        if (it.isNotEmpty()) {
            tvRecharge.text = it
        }
    }

    /**
     * Pushes the running total from repeated sends into sendLayout.
     */
    private val totalCountObserver = Observer<Long> {
        sendLayout.setTotalCount(it)
    }

    private val normalGiftSendFailedObserver = Observer<SendNormalGiftFailedBean> {
        onNormalGiftSendFailed(it)
    }

    private val sceneTypeObserver = Observer<Int> {
        setSceneType(it)
    }

    /**
     * Last scene type received from GiftViewModel. It is 0 until the first value arrives and goes
     * with every send and send report.
     */
    private var sceneType = 0

    /**
     * The countdown is paused first in every case. Tapping the same gift again adds 1 to
     * sendCount, capped by the package total or else 9999. For example, with sendCount 3 and
     * uToalNum 3, checkSingleCount(4, 3) shows a warning and keeps 3. A different gift resets the
     * count to 1, clears the running total, shows the normal button and sets the new icon.
     */
    override fun onSelected(item: GiftItemModel, holder: GiftItemVH) {
        Logger.debug(
            TAG,
            "[onSelected] selectedModel:$selectedItem, item:$item"
        )

        sendLayout.pauseCountdown()

        if (selectedItem?.uuid == item.uuid) {
            if (sendLayout.switchNormal(true)) { // 发现发送按钮没显示，说明有正在发的礼物
                giftViewModel.resetTotalCount() // 清除正在连发中的礼物数
            }

            // A null or non-positive total means no package limit applies, so the default cap of
            // 9999 is used.
            val totalCount = selectedItem?.packagePropsInfo?.uToalNum?.toInt()
            if (totalCount != null && totalCount > 0) { // 不可超过礼物总数
                checkSingleCount(sendCount + 1, totalCount)
            } else { // 默认限制9999
                checkSingleCount(sendCount + 1, 9999)
            }
        } else {
            selectedItem = item
            sendCount = 1
            giftViewModel.resetTotalCount() // 清除之前的连发数
            sendLayout.switchNormal(true)
            sendLayout.setSingleCount(sendCount)
            sendLayout.setIcon(item.icon)
        }
    }

    /**
     * Unselecting does nothing: the selection stays until another gift is picked or the foot is
     * hidden.
     */
    override fun onUnselected(model: GiftItemModel?, vh: GiftItemVH?) = Unit

    /**
     * There are three outcomes. Above maxCount, a warning is shown and the count is clamped to
     * maxCount. Else above 9999, which can only happen when maxCount is over 9999, a warning is
     * shown and the method returns with nothing changed. Otherwise the count is accepted. With the
     * default cap, 10000 falls into the first branch and becomes 9999.
     */
    private fun checkSingleCount(count: Long, maxCount: Int) {
        Logger.info(TAG, "checkSingleCount count: $count maxCount: $maxCount")
        if (count > maxCount) {
            CommonToast.showWarningText(
                fragment.requireContext(),
                fragment.getString(R.string.rif_business_gift_panel_foot_send_repeatedly_over_count)
            )
            sendCount = maxCount.toLong()
        } else if (count > 9999) {
            CommonToast.showWarningText(
                fragment.requireContext(),
                fragment.getString(R.string.rif_business_gift_input_fragment_over_max, 9999)
            )
            return
        } else {
            sendCount = count
        }
        // Only the clamp branch and the accept branch get here to refresh the shown count.
        sendLayout.setSingleCount(sendCount)
    }

    /**
     * The 3000 ms multi-send countdown here matches the countdown put into the bean in
     * enableGlobalMultiSendIfNeeded. The total-count observer is added once here and removed in
     * onHide.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        sendLayout.setThemeColor(themeColor)
        sendLayout.setSendNormalListener(sendNormalListener)
        sendLayout.setSendMultiListener(sendMultiListener, 3 * 1000L)
        sendLayout.setSingleCount(1)
        ViewClickBinder.bindClick(tvRecharge) { onRechargeClicked() }

        // 扩大点击范围
        expandHitRegion()

        giftViewModel.onTotalCountUpdated.observe(viewLifecycleOwner, totalCountObserver)
    }

    /**
     * Runs on each show. LiveData ignores a second observe call that uses the same observer and
     * the same owner.
     */
    override fun onShow() {
        // 总是监听余额和充值按钮变化
        giftViewModel.onBalanceIconChanged.observe(viewLifecycleOwner, balanceIconUrlObserver)
        dataViewModel.onBalanceUpdated.observe(viewLifecycleOwner, balanceObserver)
        giftViewModel.onRechargeEntryNameChanged.observe(viewLifecycleOwner, rechargeEntryNameObserver)
        giftViewModel.onNormalGiftSendFailed.observe(viewLifecycleOwner, normalGiftSendFailedObserver)
        giftViewModel.onGiftSceneTypeChange.observe(viewLifecycleOwner, sceneTypeObserver)
    }

    /**
     * Closes any open count popup so it does not stay on screen after the panel is hidden.
     */
    override fun onHide() {
        super.onHide()
        Logger.info(TAG, "[onDestroy]")
        countOptionsPopup?.dismiss()
        giftViewModel.onTotalCountUpdated.removeObserver(totalCountObserver)
    }

    /**
     * Before release, an unfinished countdown is handed over so multi-sending can carry on outside
     * the panel.
     */
    override fun onRelease() {
        Logger.info(TAG, "[onStop]")
        enableGlobalMultiSendIfNeeded()
    }

    /**
     * It needs remaining countdown and a selected gift. For example, with 1200 ms left and
     * sendCount 10, the bean holds the item, singleCount 10, countdown 3000 and restCountdown
     * 1200. With zero or less left, nothing is sent.
     */
    private fun enableGlobalMultiSendIfNeeded() {
        val restCountdown = sendLayout.getRestCountdown()
        if (restCountdown <= 0) {
            return
        }
        selectedItem?.let {
            val singleCount = sendCount
            Logger.info(TAG, "[enableGlobalMultiSendIfNeeded]")
            val bean = SendMultiGiftBean().apply {
                model = it
                this.singleCount = singleCount
                countdown = 3 * 1000L
                this.restCountdown = restCountdown
            }
            giftViewModel.enableGlobalSendMulti(bean)
        }
    }

    // 扩大点击范围
    private fun expandHitRegion() {
        HitRegionHelper.expandClickableArea(tvRecharge, 4, 4)
    }

    /**
     * Hiding greys the layout with the silver color, disables normal send, shows count 0 and
     * clears the selection. Showing again restores the theme and enables the button, but the
     * selection and count are not restored.
     */
    override fun setFootVisible(visible: Boolean) {
        if (!visible) {
            fragment.context?.let {
                val color = ContextCompat.getColor(it, R.color.silver)
                sendLayout.setThemeColor(color)
            }
            sendLayout.setNormalEnabled(false)
            sendLayout.setSingleCount(0)
            selectedItem = null
        } else {
            sendLayout.setThemeColor(themeColor)
            sendLayout.setNormalEnabled(true)
        }
    }

    private fun setSceneType(type: Int) {
        Logger.info(TAG, "sceneType: $type")
        sceneType = type
    }

    /**
     * The value -1 opens an input dialog limited to 9999. Only results of type "0" are applied,
     * and text that is not numeric fails toLong, is logged, and leaves the count as it was. Any
     * other value goes straight to checkSingleCount with the same cap rule.
     */
    private fun onCountOptionsSelected(countOptions: List<Int>, position: Int) {
        val count = countOptions[position]
        Logger.info(TAG, "[onCountOptionsDialogSelected] position:$position, count:$count")

        // The total is read once, before the dialog opens, and the input listener uses that value.
        val totalCount = selectedItem?.packagePropsInfo?.uToalNum?.toInt()
        if (count == -1) {
            GiftInputFragment.Launcher.show(fragment, maxValue = 9999, object : InputFragment.InputListener {
                override fun onResult(inputOut: InputOut) {
                    if (inputOut.type == "0") {
                        try {
                            val userCount = inputOut.content.toLong()
                            if (totalCount != null && totalCount > 0) { // 不可超过礼物总数
                                checkSingleCount(
                                    count = userCount,
                                    maxCount = totalCount,
                                )
                            } else { // 默认9999
                                checkSingleCount(
                                    count = userCount,
                                    maxCount = 9999,
                                )
                            }
                        } catch (e: Exception) {
                            Logger.error(
                                TAG,
                                "[onCountOptionsDialogSelected] invalid content: ${inputOut.content}"
                            )
                        }
                    }
                }
            })
        } else {
            if (totalCount != null && totalCount > 0) { // 不可超过礼物总数
                checkSingleCount(
                    count = count.toLong(),
                    maxCount = totalCount,
                )
            } else { // 默认9999
                checkSingleCount(
                    count = count.toLong(),
                    maxCount = 9999,
                )
            }
        }
    }

    /**
     * Logs the failed model and error and pauses the layout's countdown; the send mode is left as
     * it is.
     */
    private fun onNormalGiftSendFailed(bean: SendNormalGiftFailedBean) {
        val model = bean.model
        val error = bean.error
        Logger.error(TAG, "[onNormalGiftSendFailed] model:$model, error:$error}")
        sendLayout.pauseCountdown()
    }

    /**
     * The URL is the current value of the LiveData. A null URL is only logged, and with no network
     * an error toast is shown instead of opening the page. The click is reported in every case.
     */
    private fun onRechargeClicked() {
        val rechargeUrl = giftViewModel.onRechargeUrlChanged.value
        if (rechargeUrl != null) {
            val context = fragment.requireActivity()
            if (!NetworkHelper.isNetworkAvailable(context)) {
                CommonToast.showErrorRes(context, R.string.rif_business_common_network_error)
            } else {
                LiveWebPage.startWebPage(context, rechargeUrl, TAG)
            }
        } else {
            Logger.error(TAG, "[recharge] url is null")
        }
        giftViewModel.reportOnClickPanelRechargeBtn()
    }

    /**
     * The countdown is restarted only when switchNormal(false) reports true. Gifts with animId
     * above 0 close the dialog after sending.
     */
    private fun sendNormalGift() {
        val item = selectedItem
        if (item != null) {
            Logger.info(TAG, "[sendNormal] giftSceneType: $sceneType")
            // Read before switchNormal changes the views, so the report matches the button that
            // was actually tapped.
            val isNormalSend = sendLayout.getSendNormalView().isVisible
            if (sendLayout.switchNormal(false)) { // 切成多次发送模式
                sendLayout.resetCountdown()
            }
            giftViewModel.sendNormalGift(item, sendCount, giftSceneType = sceneType)
            if (isNormalSend) {
                giftViewModel.reportOnClickNormalSendBtn()
            } else {
                giftViewModel.reportOnClickMultiSendBtn()
            }
            giftViewModel.reportOnClickSendGiftPkg(
                sceneType, item, giftPanelViewModel.getSelectedTabType()
            )
            if (item.animId > 0) {
                fragment.dismissAllowingStateLoss() // 发动画礼物退出礼物面板
            }
        } else {
            Logger.error(TAG, "[sendNormal] nothing selected!")
        }
    }

    /**
     * 显示数量选项弹窗
     */
    private fun showCountOptionsPopup() {
        // Labels follow countOptions one to one; for example [1, 10, -1] becomes "1", "10" and the
        // custom text. The clicked position is mapped back into model.countOptions, and closing
        // the popup resets the count display on the normal view.
        val model = selectedItem
        if (model != null) {
            val countOptions = model.countOptions
            val countOptionsText = countOptions.mapTo(ArrayList(countOptions.size)) {
                if (it == -1) countOptionsCustomText else it.toString()
            }
            countOptionsPopup?.dismiss()
            countOptionsPopup = GiftCountOptionsPopupWindow.show(
                fragment.requireContext(),
                sendLayout.getSendNormalView(),
                countOptionsText,
                object : GiftCountOptionsPopupWindow.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {
                        onCountOptionsSelected(model.countOptions, position)
                    }
                },
                PopupWindow.OnDismissListener {
                    sendLayout.getSendNormalView().resetCount()
                },
            )
        }
    }

    /**
     * Stops a combo only for gifts that support it, clears the running total and shows sendCount
     * again before going back to normal mode.
     */
    private fun stopSendingMulti() {
        val item = selectedItem
        if (item != null) {
            Logger.info(TAG, "[stopSendingMulti]")
            if (item.supportCombo()) {
                giftViewModel.stopSendingComboGift(item)
            }
            giftViewModel.resetTotalCount()
            sendLayout.setSingleCount(sendCount)
            sendLayout.switchNormal(true) // 放在流程末尾，即退回到单次发送模式
        } else {
            Logger.error(TAG, "[stopSendingMulti] nothing selected!")
        }
    }

    companion object {
        private const val TAG = "GiftPanelSendProxy"
    }
}
