/*
 * Base dialog fragment for ad and free-time task popups: the subclass supplies the view binding,
 * and the base reads the task and ad position from arguments, keeps at most one started instance
 * tracked, closes itself on a VIP refresh event, and reports task completion before requesting a
 * reward. Calls run in lifecycle order: onCreate reads arguments, onCreateView builds the binding,
 * onViewCreated registers on EventBus, onStart replaces the tracked instance, and onDestroyView
 * unregisters and releases the binding. The static current reference is shared by all subclasses,
 * so starting any one of them dismisses whichever other one is showing.
 */
package dalsanex.ixrovik.listen.ad.dialogfragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import dalsanex.ixrovik.commonlib.account.AccountHelper
import dalsanex.ixrovik.commonlib.advert.AdvertClickRewardHelp
import dalsanex.ixrovik.commonlib.baseui.BaseDialogFragment2
import dalsanex.ixrovik.commonlib.baseui.widget.payment.PriceFormatter
import dalsanex.ixrovik.listen.book.utils.VipSuiteManager
import dalsanex.ixrovik.listen.databinding.DialogAdPopupFreeTimeBinding
import dalsanex.ixrovik.listen.earning.fragment.OnlineEarningDialogFragment
import dalsanex.ixrovik.listen.freemode.model.TaskInfo
import dalsanex.ixrovik.listen.tmepush.FlyingPageShowUtil
import dalsanex.ixrovik.pro.R
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector
import datasource.FreeModelRemoteDataSource
import events.VipRefreshEvent
import json.JsonSerializer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.LogConfig
import logging.LogFactory
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import router.RouterFacade
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * 弹窗样式基类
 *
 * @param T viewBinding
 * @property taskInfo TaskInfo? 任务，从参数中读取，领取奖励时使用其taskId
 * @property uuid String 弹窗实例的唯一标识
 * @property callback AdEventListener? 弹窗展示、点击、消失事件回调接口
 */
abstract class FreeTimeAdDialogFragment<T : ViewBinding> : BaseDialogFragment2() {

    /**
     * Non-null only between onCreateView and onDestroyView, which sets it back to null.
     */
    private var binding: T? = null

    /**
     * Throws a NullPointerException when read outside that window, for example from a callback
     * that runs after the view is destroyed.
     */
    val requireBinding: T get() = binding!!

    // 任务数据
    var taskInfo: TaskInfo? = null
        /**
         * Set only in onCreate from the arguments; stays null when the key is absent or holds
         * another type.
         */
        private set

    // 弹窗实例的唯一id
    val uuid: String = UUID.randomUUID().toString()

    // 广告位id
    var adPosId: String = ""
        /**
         * Stays the empty string when no ad position argument was given.
         */
        private set

    // 事件回调
    var callback: AdEventListener? = null
        /**
         * Only onDismissed is invoked by this class; the other listener methods are left to
         * subclasses.
         */
        private set

    override fun getDialogStyle(): Int {
        return 0
    }

    /**
     * 让子类实现，用于初始化ViewBinding
     */
    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): T

    fun setAdEventListener(callback: AdEventListener) {
        this.callback = callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The safe cast yields null instead of throwing when the stored value is not a
            // TaskInfo.
            taskInfo = it.getSerializable("args_task_info") as? TaskInfo
            adPosId = it.getString("args_ad_pos_id", "")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = createBinding(inflater, container)
        val rootView = requireBinding.root
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, rootView)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on each view creation; the isRegistered guard keeps a recreated view from
        // registering twice.
        registerEventBus()
    }

    override fun onStart() {
        super.onStart()
        // Example: dialog A is current and dialog B starts, so A is dismissed and current points
        // to B; if A starts again itself, nothing is dismissed.
        current?.get()?.let {
            if (it !== this && it.isAdded) {
                // 关闭已经弹出的其它弹窗
                it.dismissAllowingStateLoss()
            }
        }
        current = WeakReference(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        unregisterEventBus()
        binding = null
        // Clears only its own entry, so an older dialog destroyed after a newer one started does
        // not erase the newer reference.
        if (current?.get() == this) {
            current = null
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Fires on every dismissal path, including the VIP event, the close button and replacement
        // by another dialog.
        callback?.onDismissed()
    }

    fun registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    fun unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * 收到事件后关闭弹窗
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: VipRefreshEvent) {
        // Skips dismissal when the fragment is detached or has no view yet.
        if (this.isAdded && view != null) {
            dismissAllowingStateLoss()
        }
    }

    /**
     * 绑定关闭按钮
     */
    open fun bindCloseButton() {
        (requireBinding as? DialogAdPopupFreeTimeBinding)?.ivClose?.setOnClickListener {
            // The cast above turns this into a no-op for subclasses whose binding is a different
            // type, unless they override it.
            EventCollector.getInstance().onViewClickedBefore(it)
            dismissAllowingStateLoss()
            EventCollector.getInstance().onViewClicked(it)
        }
    }

    /**
     * 绑定VIP价格和购买VIP按钮
     */
    open fun bindVipPrice() {
        val price = VipSuiteManager.normalPrice()
        // When the formatted price is empty, the label falls back to the text without a price.
        val priceAfterFormat = PriceFormatter.format(price)
        (requireBinding as? DialogAdPopupFreeTimeBinding)?.tvPurchaseVip?.text = if (priceAfterFormat.isNotEmpty()) {
            resources.getString(R.string.purchase_vip_text_with_price, priceAfterFormat)
        } else {
            resources.getString(R.string.purchase_vip_text)
        }

        (requireBinding as? DialogAdPopupFreeTimeBinding)?.tvPurchaseVip?.setOnClickListener {
            EventCollector.getInstance().onViewClickedBefore(it)
            RouterFacade.getInstance().build("/account/vip").navigation()
            EventCollector.getInstance().onViewClicked(it)
        }
    }

    /**
     * 上报完成任务，获取奖励
     * @param verifyContent 广告激励参数
     * @param posId 广告位ID
     * @param onSuccess 领取成功回调
     * @param onFail 领取失败回调
     */
    fun rewardFreeTime(
        verifyContent: String,
        posId: String,
        onSuccess: (rewardAmount: Int?) -> Unit,
        onFail: (errorMsg: String) -> Unit
    ) {
        // Without task info, -1 is sent as the task id.
        val taskIdVal = taskInfo?.taskId ?: -1L
        val traceId = AccountHelper.createTraceId()
        // The coroutine is tied to the fragment lifecycle, and onFail in the else branch runs on
        // the IO dispatcher, so callers that touch views must switch threads.
        lifecycleScope.launch(Dispatchers.IO) {
            LogFactory.getLogger(LogConfig)
                .i("AdPopupFreeTimeDialog", "rewardFreeTime -> taskId=$taskIdVal, verifyContent=$verifyContent")

            // Throws inside the coroutine if createTraceId returns null.
            val dataResult = FreeModelRemoteDataSource.completeTask(taskIdVal, traceId!!, verifyContent)
            // The reward request happens only when status is 0 and reward info exists; every other
            // result, including a null one, goes to onFail.
            if (dataResult != null && dataResult.status == 0 && dataResult.data.rewardInfo != null) {
                // 任务完成且有奖励信息，再请求领取奖励
                val advertClickRewardHelp = AdvertClickRewardHelp()
                advertClickRewardHelp.requestReward(100, null, posId, verifyContent) { status, errorMsg ->
                    if (status == 0) {
                        LogFactory.getLogger(LogConfig)
                            .d("AdPopupFreeTimeDialog", "rewardFreeTime -> 获取奖励成功")
                        // The amount passed on comes from the completeTask result, not from the
                        // reward request.
                        onSuccess(dataResult.data.rewardInfo?.amount)
                    } else {
                        LogFactory.getLogger(LogConfig)
                            .i("AdPopupFreeTimeDialog", "rewardFreeTime -> 获取奖励失败，errorMsg=$errorMsg")
                        onFail(errorMsg)
                    }
                }
            } else {
                LogFactory.getLogger(LogConfig)
                    .i("AdPopupFreeTimeDialog", "rewardFreeTime -> 任务完成失败，dataResult=${JsonSerializer().toJson(dataResult)}")
                // The failure message is the serialized result itself, so callers receive JSON
                // rather than readable text.
                onFail(JsonSerializer().toJson(dataResult))
            }
        }
    }

    companion object {

        /**
         * A weak reference, so a dismissed dialog can still be collected.
         */
        private var current: WeakReference<FreeTimeAdDialogFragment<*>>? = null

        fun isShowing(): Boolean {
            // True only when the referenced dialog is still attached to an activity.
            return current?.get() != null && current?.get()?.isAdded == true
        }

        fun showAdDialog(fragment: FreeTimeAdDialogFragment<*>, activity: FragmentActivity) {
            val fragmentManager = activity.supportFragmentManager
            FlyingPageShowUtil.beforeDialogShow(activity)
            // 关闭已经显示的网赚抽屉
            val oldTaskFragment = fragmentManager.findFragmentByTag(OnlineEarningDialogFragment::class.java.name)
            if (oldTaskFragment is OnlineEarningDialogFragment && oldTaskFragment.isAdded) {
                LogFactory.getLogger(LogConfig).d("AdPopupFreeTimeDialog", "关闭网赚抽屉")
                oldTaskFragment.dismissAllowingStateLoss()
            }
            // 关闭已经显示的同类弹窗
            val oldFreeFragment = fragmentManager.findFragmentByTag(fragment.javaClass.name)
            // The lookup uses the new fragment's class name as the tag, so only the same subclass
            // is replaced here; other subclasses are closed in onStart through current.
            if (oldFreeFragment is FreeTimeAdDialogFragment<*> && oldFreeFragment.isAdded) {
                LogFactory.getLogger(LogConfig).d("AdPopupFreeTimeDialog", "关闭旧的时长耗尽弹窗")
                oldFreeFragment.dismissAllowingStateLoss()
            }
            // 显示新弹窗
            fragment.showDialog(fragmentManager)
        }

        /**
         * The interface is nested in the companion object, so callers reference it through the
         * companion.
         */
        interface AdEventListener {
            fun onADShow()
            fun onAdClicked()
            fun onDismissed()
        }
    }
}
