/*
 * Turns popup requests into PopupTask objects for PopupManager, and supplies the PopupCallback
 * classes that show each popup when its task is dequeued. Server configs go through
 * createPopupByBizType, which only builds and returns a task for the caller to enqueue. The
 * enqueue* methods build triggered tasks and enqueue them directly, often clearing their prefix
 * group first. Each task is tagged with a log prefix, a level, sometimes a priority or target, and
 * a callback. Callbacks receive a PopupExtendedData and use its popupUuid to report, to pass to a
 * helper, or to call PopupManager.dismissPopup when the dialog closes.
 */
package dalsanex.ixrovik.listen.popup

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import attach.AttachStateHelper
import dalsanex.ixrovik.baseutil.utils.DelayShowHelper
import dalsanex.ixrovik.baseutil.utils.PreferenceHelper
import dalsanex.ixrovik.baseutil.utils.defaultScope
import dalsanex.ixrovik.baseutil.utils.launchTask
import dalsanex.ixrovik.home.model.NewMedalTipsInfo
import dalsanex.ixrovik.home.utils.MedalAwardDialogHelper
import dalsanex.ixrovik.lib.hippy.event.ClosePopupEvent
import dalsanex.ixrovik.listen.account.utils.PushNoticeHelper
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.book.data.ResourceDetail
import dalsanex.ixrovik.listen.book.data.payment.PaymentDialogExtInfo
import dalsanex.ixrovik.listen.book.utils.PurchaseDialogHelper
import dalsanex.ixrovik.listen.common.ui.dialog.core.CommonDialogFactory
import dalsanex.ixrovik.listen.common.ui.dialog.model.CommonDialogInfo
import dalsanex.ixrovik.listen.common.ui.dialog.util.CommonDialogHelper
import dalsanex.ixrovik.listen.common.ui.fragment.FeedbackDialogFragment
import dalsanex.ixrovik.listen.freeglobal.FreeGlobalTimeRealtimeMonitoringUtil
import dalsanex.ixrovik.listen.mediaplayer.utils.GlobalFreeUtils
import dalsanex.ixrovik.listen.popup.model.PopupConfig
import dalsanex.ixrovik.listen.popup.model.PopupExtendedData
import dalsanex.ixrovik.listen.popup.model.PopupTargetPage
import dalsanex.ixrovik.listen.youngmode.ui.NewYoungModeEntranceDialog
import earn.EarnDrawerHelper
import faultguide.FaultGuideHelper
import json.JsonSerializer
import kotlin.jvm.JvmStatic
import logger.LogType
import logger.LoggerFactory
import org.greenrobot.eventbus.EventBus
import report.EventReportBuilder
import report.EventReporter
import settings.SettingStore
import tendency.MemberTendencyStore

/**
 * 弹窗任务协议
 *
 * <p>创建 PopupTask 弹窗任务，入队 PopupManager。
 */
object PopupCreator {

    /**
     * 创建服务端下发的通用型弹窗任务 -> [CommonDialogInfo]
     */
    fun createServerPopup(popupConfig: PopupConfig?): PopupTask? {
        // Always returns a new task, even when popupConfig is null, so the nullable return type
        // never yields null here. Priority is left at PopupTask's default, and the caller is
        // responsible for enqueueing.
        return PopupTask().apply {
            // The triggered creators below pass their own prefix string to clear() before
            // enqueueing, so the prefix acts as the group name for clearing, not just as a log
            // tag.
            this.logPrefix("server")    // 携带前缀，标识弹窗来源
            this.level = 1
            this.popupConfig = popupConfig
            this.popupCallback = ServerPopupCallback()

            PopupDebugLog.d("服务端弹窗进入队列 -> $this")
        }
    }

    /**
     * 按服务端弹窗的业务类型创建对应的弹窗任务
     */
    fun createPopupByBizType(popupConfig: PopupConfig?): PopupTask? {
        // A null config or a null bizType falls through to else and produces a generic server
        // task. For example, bizType 30 gives a level-2 task with MedalAwardPopupCallback, and 99
        // gives a level-1 ServerPopupCallback task.
        return when (popupConfig?.bizType) {
            28 -> createYoungModePopup(popupConfig)
            31 -> createPlayerGuidePopup(popupConfig)
            29 -> createPushPopup(popupConfig)
            30 -> createMedalAwardPopup(popupConfig)
            else -> createServerPopup(popupConfig)
        }
    }

    /**
     * 创建推送通知弹窗任务
     */
    fun createPushPopup(popupConfig: PopupConfig?): PopupTask? {
        // 目标页追加 -1
        val pcFix = popupConfig?.copy(targetPage = popupConfig.targetPage.orEmpty().plus(PopupTargetPage(-1)))
        // pcFix is a copy of the config with PopupTargetPage(-1) appended, and the caller's config
        // is left unchanged. A targetPage of [PopupTargetPage(5)] becomes [5, -1], and a null list
        // becomes [-1]. If popupConfig is null, pcFix is null too.
        return PopupTask().apply {
            this.logPrefix("server")
            this.level = 4
            // A priority in the config wins. Otherwise the helper's value for 29 is used, the same
            // number createPopupByBizType routes to this method.
            this.priority = pcFix?.priority ?: PopupPriorityHelper.getPriority(29)
            this.popupConfig = pcFix
            this.popupCallback = PushPopupCallback()

            PopupDebugLog.d("推送弹窗进入队列 -> $this")
        }
    }

    /**
     * 创建勋章奖励弹窗任务（服务端）
     */
    fun createMedalAwardPopup(popupConfig: PopupConfig?): PopupTask? {
        return PopupTask().apply {
            this.logPrefix("server")    // 携带前缀，标识弹窗来源
            // Unlike push and player-guide tasks, no priority is assigned, so the config's
            // priority field is not copied onto the task.
            this.level = 2
            this.popupConfig = popupConfig
            this.popupCallback = MedalAwardPopupCallback()

            PopupDebugLog.d("勋章弹窗(服务端)进入队列 -> $this")
        }
    }

    /**
     * 创建播放器音效引导弹窗任务
     */
    fun createPlayerGuidePopup(popupConfig: PopupConfig?): PopupTask? {
        return PopupTask().apply {
            this.logPrefix("server")    // 携带前缀，标识弹窗来源
            this.level = 2
            // The same fallback pattern as push: the config's priority, else the helper's value
            // for 31, the bizType that routes here.
            this.priority = popupConfig?.priority ?: PopupPriorityHelper.getPriority(31)
            this.popupConfig = popupConfig
            this.popupCallback = PlayerGuidePopupCallback()

            PopupDebugLog.d("播放器音效引导弹窗进入队列 -> $this")
        }
    }

    /**
     * 创建青少年模式弹窗任务
     * - [showInContext]
     */
    fun createYoungModePopup(popupConfig: PopupConfig?): PopupTask? {
        return PopupTask().apply {
            // "server_legal" keeps these tasks out of the plain "server" prefix group, so anything
            // acting on "server" by prefix does not touch them.
            this.logPrefix("server_legal")   // 青少年模式弹窗携带前缀，特殊标记弹窗来源
            this.level = 4
            this.popupConfig = popupConfig
            this.popupCallback = YoungModePopupCallback()

            PopupDebugLog.d("青少年弹窗进入队列 -> $this")
        }
    }

    /**
     * 入队故障引导弹窗
     */
    fun enqueueFaultGuidePopup() {
        val faultGuidePopupTask = PopupTask().apply {
            // No popupConfig is set, so targetBizType is the only targeting data this task
            // carries.
            this.logPrefix("triggered")    // 触发式弹窗，不会走服务端下发，因此不会有 serverPopupConfig 配置
            this.level = 4
            this.popupCallback = FaultGuidePopupCallback()
            this.targetBizType = listOf(62, 63)

            PopupDebugLog.d("故障指引弹窗进入队列 -> $this")
        }
        // The task is enqueued without clearing first, so repeated calls can queue several
        // fault-guide tasks. If PopupManager.get() returns null, the safe call drops the task
        // silently.
        PopupManager.get()?.enqueue(faultGuidePopupTask)
    }

    /**
     * 网赚抽屉进入弹窗队列
     * - [showInFragment]
     */
    fun enqueueEarnDrawerPopup(position: Int, id: Int, titleCode: Int, contentCode: Int) {
        // Clearing must come before enqueue. Clearing afterwards would remove the task just added
        // along with any older earn-drawer task.
        PopupManager.get()?.clear("earn_drawer")   // 每次弹窗进入队列前，清理该类弹窗的队列，确保队列中同时只会有一个该类型弹窗
        val earnDrawerPopupTask= PopupTask().apply {
            this.logPrefix("earn_drawer")    // 网赚抽屉携带前缀，标识弹窗来源 -> 比较特殊是一个触发式弹窗，不会走服务端下发，因此不会有 serverPopupConfig 配置，暂不处理
            this.level = 1
            this.popupCallback = EarnDrawerPopupCallback(position = position, id = id, titleCode = titleCode, contentCode = contentCode)
            // Targets are given by page list only. No bizType, config or priority is set for this
            // task.
            this.targetPage = listOf(264)
        }
        PopupManager.get()?.enqueue(earnDrawerPopupTask)
        // This is logged after enqueueing, unlike the other creators, which log inside apply
        // before the task is queued.
        PopupDebugLog.d("网赚抽屉进入弹窗队列 -> $earnDrawerPopupTask")
    }

    /**
     * 会员转向弹窗进入队列
     * - [showInContext]
     */
    fun enqueueMemberTendencyPopup(params: EventReportBuilder) {
        // Member tendency, free time, purchase and VIP tasks all share the "triggered_content"
        // prefix. Enqueuing any of them clears whichever of the four is still pending, so at most
        // one of them waits at a time.
        PopupManager.get()?.clear("triggered_content")   // 每次弹窗进入队列前，清理该类弹窗的队列，确保队列中同时只会有一个该类型弹窗
        val memberTendencyTask = PopupTask().apply {
            this.logPrefix("triggered_content")    // 会员倾向弹窗携带前缀，标识弹窗来源 -> 比较特殊是一个触发式弹窗，不会走服务端下发，因此不会有 serverPopupConfig 配置，暂不处理
            this.level = 2
            this.popupCallback = MemberTendencyPopupCallback(params)

            PopupDebugLog.d("会员倾向弹窗进入队列 -> $this")
        }
        PopupManager.get()?.enqueue(memberTendencyTask)
        // Only the four "triggered_content" creators call endDequeue, and always right after
        // enqueue. The other enqueue methods never call it.
        PopupManager.get()?.endDequeue()
    }

    /**
     * 免费领时长弹窗进入队列
     * - [showInContext]
     */
    fun enqueueFreeTimePopup(intercept: Boolean, autoType: Int, salePay: Boolean) {
        PopupManager.get()?.clear("triggered_content")
        val freeTimeTask = PopupTask().apply {
            this.logPrefix("triggered_content")
            this.level = 2
            this.popupCallback = FreeTimePopupCallback(intercept, autoType, salePay)

            PopupDebugLog.d("免费领时长弹窗进入队列 -> $this")
        }
        PopupManager.get()?.enqueue(freeTimeTask)
        PopupManager.get()?.endDequeue()
    }

    /**
     * 购买弹窗进入队列
     * - [showInContext]
     */
    fun enqueuePurchasePopup(
        resourceDetail: ResourceDetail?, nextItem: ResourceChapterItem?, activityBundle: Bundle?, extInfo: PaymentDialogExtInfo?
    ) {
        PopupManager.get()?.clear("triggered_content")
        val purchaseTask = PopupTask().apply {
            this.logPrefix("triggered_content")
            this.level = 2
            this.popupCallback = PurchasePopupCallback(resourceDetail, nextItem, activityBundle, extInfo)

            PopupDebugLog.d("购买弹窗进入队列 -> $this")
        }
        PopupManager.get()?.enqueue(purchaseTask)
        PopupManager.get()?.endDequeue()
    }

    /**
     * Vip弹窗进入队列
     * - [showInContext]
     */
    fun enqueueVipPopup(chapterItem: ResourceChapterItem?, salePay: Boolean, resetUsableTime: Int, autoPay: Boolean) {
        PopupManager.get()?.clear("triggered_content")
        val vipTask = PopupTask().apply {
            this.logPrefix("triggered_content")
            this.level = 2
            this.popupCallback = VipPopupCallback(chapterItem, salePay, resetUsableTime, autoPay)

            PopupDebugLog.d("VIP弹窗进入队列 -> $this")
        }
        PopupManager.get()?.enqueue(vipTask)
        PopupManager.get()?.endDequeue()
    }

    /**
     * 入队评分反馈弹窗 -> [FeedbackDialogFragment]
     * - [showInFragment]
     */
    fun enqueueFeedbackPopup() {
        val feedbackPopupTask = PopupTask().apply {
            this.logPrefix("triggered")    // 反馈弹窗携带前缀，标识弹窗来源 -> 比较特殊是一个触发式弹窗，不会走服务端下发，因此不会有 serverPopupConfig 配置，暂不处理
            this.level = 1
            this.popupCallback = FeedbackPopupCallback()

            PopupDebugLog.d("评分弹窗进入队列 -> $this")
        }
        PopupManager.get()?.enqueue(feedbackPopupTask)
    }

    /**
     * 勋章提示弹窗（触发式弹窗）-> [NewMedalTipsInfo]
     * - [showInContext]
     */
    @JvmStatic
    fun enqueueMedalPopup(func: (() -> Unit)?) {
        // The fetch runs in a coroutine, so this method returns before anything is queued. If the
        // fetch yields null, no existing medal task is cleared, nothing is enqueued and func is
        // never called.
        defaultScope().launchTask {
            val medalTipsInfo = MedalAwardDialogHelper.fetchMedalData()
            medalTipsInfo?.let {
                PopupManager.get()?.clear("triggered_medal")
                val medalTask = PopupTask().apply {
                    this.logPrefix("triggered_medal") // 新勋章弹窗携带前缀，标识弹窗来源-> 比较特殊是一个触发式弹窗，不会走服务端下发，因此不会有 serverPopupConfig 配置，暂不处理
                    this.level = 2
                    // TriggeredMedalPopupCallback later casts originalData to NewMedalTipsInfo,
                    // and the object stored here is of that type.
                    this.data = it
                    this.popupCallback = TriggeredMedalPopupCallback()

                    PopupDebugLog.d("勋章弹窗(触发式)进入队列 -> $this")
                }
                PopupManager.get()?.enqueue(medalTask)
                // func runs only after the medal task has been enqueued, inside the launched task,
                // so callers cannot rely on it having run when enqueueMedalPopup returns.
                func?.invoke()
            }
        }
    }

    /**
     * 服务端下发通用型弹窗
     * - [ServerPopupCallback.showInFragment]
     */
    class ServerPopupCallback : PopupCallback {

        /**
         * 在对应的 [Fragment] 中弹框通用型弹窗
         */
        override fun showInFragment(fm: FragmentManager, data: PopupExtendedData) {
            // Any originalData that is null or not a CommonDialogInfo takes the early return and
            // dismisses the popup, so a bad payload does not keep its queue slot.
            val commonDialogInfo = data.originalData as? CommonDialogInfo
            if (commonDialogInfo == null) {
                PopupDebugLog.d("弹窗数据错误")
                dismissPopup(data)  // 弹窗数据错误，直接出队
                return
            }
            if (CommonDialogHelper.isHippyTemplate(commonDialogInfo)) {
                // 展示hippy弹窗
                PopupDebugLog.log("Hippy模板弹窗")
                // The Hippy branch only sends event 100001 with the serialized dialog, the last
                // close time and page, and the uuid and popupId. Unlike the client branch, it
                // registers no dismiss listener here. A null pagePt is passed to the page lookup
                // as -1.
                EventReporter.getInstance().create(100001)
                    .param("url", commonDialogInfo.templateUrl)
                    .param("pageType", "dialog")
                    .intParam("lr_src_id", CommonDialogHelper.getTargetPageIdByBizType(data.pagePt ?: -1))
                    .param("data", JsonSerializer().toJson(commonDialogInfo))
                    .param("lastPopCloseTime", PopupReport.getLastPopCloseTime().toString())
                    .param("lastPopPageId", PopupReport.getLastPageId())
                    .intParam("isServerPopup", 1)
                    .param("popup_uuid", data.popupUuid)
                    .intParam("popupId", data.serverPopupConfig?.popupId ?: -1)
                    .send()
            } else {
                // 展示客户端弹窗
                PopupDebugLog.log("客户端弹窗")
                // Extras are added before the fragment is created so the dialog carries the uuid
                // and popupId. popupId is stored as null when there is no server config.
                commonDialogInfo.putExtra("popup_uuid", data.popupUuid)
                commonDialogInfo.putExtra("popupId", data.serverPopupConfig?.popupId)
                // If the factory returns null for the templateType, the run block is skipped, so
                // nothing is shown and dismissPopup is not called from this branch.
                CommonDialogFactory.createDialogFragment(commonDialogInfo.templateType, commonDialogInfo)?.run {
                    // The listener is set before show so that closing the fragment releases this
                    // popup's entry in PopupManager.
                    setDialogDismissListener { dismissPopup(data) }
                    show(fm, this::class.java.simpleName)
                }
            }

            // This runs after either branch. Only an attach with handleType 6 is marked handled,
            // by key and with true, and execute() performs the update.
            commonDialogInfo.attach?.run {
                if (this.handleType == 6) {
                    AttachStateHelper.markHandled(this.key, true).execute()
                }
            }
        }

        /**
         * Posting ClosePopupEvent with the uuid lets EventBus subscribers match the close to the
         * popup they are tracking.
         */
        override fun onClose(data: PopupExtendedData) {
            // 发送弹窗关闭事件
            EventBus.getDefault().post(ClosePopupEvent(data.popupUuid))
        }

        companion object {
            /**
             * Each callback class has its own copy of this helper. All of them forward only
             * popupUuid to PopupManager.dismissPopup.
             */
            fun dismissPopup(data: PopupExtendedData) {
                PopupManager.get()?.dismissPopup(data.popupUuid)
            }
        }
    }

    // <editor-fold desc="推送弹窗">

    /**
     * 推送通知弹窗
     * - [showInContext]
     */
    class PushPopupCallback : PopupCallback {
        override fun showInContext(context: Context, data: PopupExtendedData) {
            // The lambda given to the helper is the only path by which this callback dismisses its
            // popup.
            PushNoticeHelper.showPushNoticeDialog(context) { dismissPopup(data) }
        }

        companion object {

            fun dismissPopup(data: PopupExtendedData) {
                PopupManager.get()?.dismissPopup(data.popupUuid)
            }
        }
    }

    // </editor-fold>

    // <editor-fold desc="青少年弹窗">

    /**
     * 青少年模式弹窗
     * - [showInContext]
     */
    class YoungModePopupCallback : PopupCallback {

        override fun showInContext(context: Context, data: PopupExtendedData) {
            // Showing is deferred through DelayShowHelper under this key. The dialog is built only
            // when YoungModeShowTask.show() runs, with the context captured now.
            DelayShowHelper.post("delayOpenYoungModePopup", YoungModeShowTask(context, data))
        }

        /**
         * 展示任务
         */
        class YoungModeShowTask(val context: Context, val data: PopupExtendedData) : DelayShowHelper.ShowTask {

            override fun show() {
                // The dismiss callback is attached before show(), so closing the dialog always
                // reaches PopupManager with this popup's uuid. setCancelable(true) lets back or
                // outside touches close it through that same path.
                NewYoungModeEntranceDialog(context).apply {
                    val youngModePopupDismissListener = YoungModeDismissListener(data)
                    this.setDismissCallback(youngModePopupDismissListener)
                    this.setCancelable(true)
                    this.show()
                }
                // The preference is written as 0 right after show() returns, whether or not the
                // dialog stays open.
                PreferenceHelper.getInstance().putInt("pref_key_young_mode_entrance_has_show", 0)
            }

            /**
             * 青少年模式对话框消失监听
             */
            class YoungModeDismissListener(val data: PopupExtendedData) : NewYoungModeEntranceDialog.DismissCallback {
                override fun onDismiss() {
                    // The uuid captured at construction is what PopupManager uses to find and
                    // remove this popup.
                    PopupManager.get()?.dismissPopup(data.popupUuid)
                }
            }
        }
    }

    // </editor-fold>

    // <editor-fold desc="故障指引弹窗">

    /**
     * 故障指引弹窗
     * - [showInContext]
     */
    class FaultGuidePopupCallback : PopupCallback {
        override fun showInContext(context: Context, data: PopupExtendedData) {
            // The lambda passed to FaultGuideHelper is the only route back to PopupManager for
            // this task.
            FaultGuideHelper.showFaultGuideDialog(context) { dismissPopup(data) }
        }

        companion object {

            fun dismissPopup(data: PopupExtendedData) {
                PopupManager.get()?.dismissPopup(data.popupUuid)
            }
        }
    }

    // </editor-fold>

    // <editor-fold desc="音效引导弹窗">

    /**
     * 服务端弹窗，音效推荐弹窗
     * - [showInContext]
     */
    class PlayerGuidePopupCallback : PopupCallback {

        override fun showInContext(context: Context, data: PopupExtendedData) {
            // This method builds no dialog. It sends event 300002 with the page name, type and
            // uuid, then sets the setting flag to false.
            EventReporter.getInstance().create(300002)
                .param("pageName", "PlayerQualityGuideDialog")
                .param("pageType", "dialog")
                .param("popup_uuid", data.popupUuid)
                .send()

            // 标记展示完成
            SettingStore.putBoolean("show_player_quality_guide_dialog", false)
        }

        /**
         * The close event carries the same uuid that the show report sent, so both can be matched
         * by that uuid.
         */
        override fun onClose(data: PopupExtendedData) {
            // 发送弹窗关闭事件
            EventBus.getDefault().post(ClosePopupEvent(data.popupUuid))

        }
    }

    // </editor-fold>

    // <editor-fold desc="网赚抽屉弹窗">

    /**
     * 网赚抽屉
     * - [showInFragment]
     */
    class EarnDrawerPopupCallback(val position: Int, val id: Int, val titleCode: Int, val contentCode: Int) : PopupCallback {

        override fun showInFragment(fm: FragmentManager, data: PopupExtendedData) {
            // All four constructor values and the uuid are passed to EarnDrawerHelper. This
            // callback itself never calls dismissPopup.
            EarnDrawerHelper.showEarnDrawer(position, id, titleCode, contentCode, fm, data.popupUuid)
        }
    }

    // </editor-fold>

    // <editor-fold desc="意见反馈弹窗">

    /**
     * 意见反馈弹窗
     * - [showInFragment]
     */
    class FeedbackPopupCallback : PopupCallback {

        override fun showInFragment(fm: FragmentManager, data: PopupExtendedData) {
            // The fragment gets the uuid through newInstance and is shown on the supplied
            // FragmentManager.
            FeedbackDialogFragment.newInstance(data.popupUuid).run {
                this.showDialog(fm, FeedbackDialogFragment.javaClass.name)
            }
        }
    }

    // </editor-fold>

    // <editor-fold desc="会员转向弹窗">

    /**
     * 会员转向弹窗
     * - [showInContext]
     */
    class MemberTendencyPopupCallback(val presenter: EventReportBuilder) : PopupCallback {

        override fun showInContext(context: Context, data: PopupExtendedData) {
            // The DelayShowHelper key is the class name of FreeGlobalTimeRealtimeMonitoringUtil,
            // not a literal string like the other delayed callbacks use.
            DelayShowHelper.post(
                FreeGlobalTimeRealtimeMonitoringUtil::class.java.name,
                MemberTendencyShowTask(presenter, data)
            )
        }

        class MemberTendencyShowTask(val presenter: EventReportBuilder, val data: PopupExtendedData) : DelayShowHelper.ShowTask {
            /**
             * The same EventReportBuilder given to enqueueMemberTendencyPopup is changed in place
             * here, so popup_uuid is added to the caller's builder before it is sent.
             */
            override fun show() {
                // 给会员转向的埋点补充popup_uuid字段
                presenter.param("popup_uuid", data.popupUuid)
                presenter.send()
                // After the report is sent, the stored tag is reset to an empty string.
                MemberTendencyStore.setTag("")
            }
        }
    }

    // </editor-fold>

    // <editor-fold desc="免费领时长弹窗">

    /**
     * 免费领时长弹窗
     * - [showInContext]
     */
    class FreeTimePopupCallback(val intercept: Boolean, val autoType: Int, val salePay: Boolean) : PopupCallback {

        /**
         * Showing is deferred under "delayOpenGlobalTimeActivity". The context and flags are
         * captured in FreeTimeShowTask until show() runs.
         */
        override fun showInContext(context: Context, data: PopupExtendedData) {
            DelayShowHelper.post(
                "delayOpenGlobalTimeActivity",
                FreeTimeShowTask(intercept, autoType, context, salePay, data)
            )
        }

        class FreeTimeShowTask(val intercept: Boolean, val autoType: Int, val context: Context, val salePay: Boolean, val data: PopupExtendedData) : DelayShowHelper.ShowTask {
            override fun show() {
                LoggerFactory.get(LogType.DEFAULT).d("LrLog_PaymentDialogHelper", "delayOpenGlobalTimeActivity:intercept=${intercept},autoType=${autoType}")
                // context must be an Activity, because the cast throws ClassCastException for any
                // other Context. The uuid is passed by name as popupUuid.
                GlobalFreeUtils.openGlobalTimeActivity(context as Activity, intercept, autoType, salePay, popupUuid = data.popupUuid)
            }
        }
    }

    // </editor-fold>

    // <editor-fold desc="购买弹窗">

    /**
     * 购买弹窗
     * - [showInContext]
     */
    class PurchasePopupCallback(
        val resourceDetail: ResourceDetail?, val nextItem: ResourceChapterItem?, val activityBundle: Bundle?, val extInfo: PaymentDialogExtInfo?
    ) : PopupCallback {

        override fun showInContext(context: Context, data: PopupExtendedData) {
            // context is not used. The purchase dialog gets the constructor values plus the uuid.
            PurchaseDialogHelper.showPurchaseDialog(resourceDetail, nextItem, activityBundle, extInfo, data.popupUuid)
        }
    }

    // </editor-fold>

    // <editor-fold desc="VIP弹窗">

    /**
     * Vip弹窗
     * - [showInContext]
     */
    class VipPopupCallback(val item: ResourceChapterItem?, val salePay: Boolean, val resetUsableTime: Int, val autoPay: Boolean) : PopupCallback {

        override fun showInContext(context: Context, data: PopupExtendedData) {
            // This is deferred under "delayOpenVipDialog". The four constructor values and data
            // are copied into VipShowTask.
            DelayShowHelper.post("delayOpenVipDialog", VipShowTask(item, salePay, resetUsableTime, autoPay, data))
        }

        class VipShowTask(val item: ResourceChapterItem?, val salePay: Boolean, val resetUsableTime: Int, val autoPay: Boolean, val data: PopupExtendedData) :
            DelayShowHelper.ShowTask {
            override fun show() {
                // The VIP dialog receives the uuid along with the captured flags and remaining
                // time.
                GlobalFreeUtils.showVipDialog(item, salePay, resetUsableTime, autoPay, data.popupUuid)
            }
        }
    }

    // </editor-fold>

    // <editor-fold desc="勋章弹窗">

    /**
     * 勋章奖励弹窗 新
     * - [showInContext]
     */
    class MedalAwardPopupCallback : PopupCallback {

        override fun showInContext(context: Context, data: PopupExtendedData) {
            // This is a hard cast, so originalData must be a non-null NewMedalTipsInfo or the call
            // throws. popupId falls back to -1 when there is no server config.
            val newMedalTipsInfo = data.originalData as NewMedalTipsInfo
            MedalAwardDialogHelper.reportNewMedalDialog(data.popupUuid, data.serverPopupConfig?.popupId ?: -1, newMedalTipsInfo.newRewardedMedal)
        }

    }

    /**
     * 勋章奖励弹窗 新，触发式
     * - [showInContext]
     */
    class TriggeredMedalPopupCallback : PopupCallback {

        override fun showInContext(context: Context, data: PopupExtendedData) {
            val newMedalTipsInfo = data.originalData as NewMedalTipsInfo
            // -1 is always passed as popupId because enqueueMedalPopup sets no server config on
            // triggered medal tasks.
            MedalAwardDialogHelper.reportNewMedalDialog(data.popupUuid, -1, newMedalTipsInfo.newRewardedMedal)
        }

    }

    // </editor-fold>
}
