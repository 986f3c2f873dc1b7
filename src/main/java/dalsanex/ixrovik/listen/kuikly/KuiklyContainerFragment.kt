/*
 * Hosts one Kuikly page inside an Android fragment, either filling the screen or as a bottom sheet
 * that slides up over a dimming mask. The factory methods pack the page name, params, code and
 * asset paths and layout options into arguments. onCreateView builds the view tree from them;
 * onViewCreated then registers for EventBus, starts the page event handler and broadcast receiver,
 * and resolves whether to attach the page with a cached code path or in LOCAL mode. App events
 * from EventBus are forwarded to the page as named Kuikly broadcasts, and some broadcasts from the
 * page are turned back into EventBus posts. onDestroyView and onDestroy release the views,
 * handler, receiver and EventBus registration.
 */
package dalsanex.ixrovik.listen.kuikly

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ProgressBar

import androidx.cardview.widget.CardView

import dalsanex.ixrovik.basedata.account.LoginEvent
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.NetWorkUtil
import dalsanex.ixrovik.baseutil.utils.NetworkUtil
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.commonlib.baseui.BaseFragment
import dalsanex.ixrovik.commonlib.baseui.widget.AbstractToastFragment
import dalsanex.ixrovik.commonlib.baseui.widget.CustomToastFragment
import dalsanex.ixrovik.lib.hippy.event.MusicRadioPlayerChangeEvent
import dalsanex.ixrovik.listen.download.ui.StorageInsufficientDialogFragment
import dalsanex.ixrovik.listen.kuikly.pulgin.PropExternalHandler
import dalsanex.ixrovik.listen.kuikly.utils.KuiklyPerfReportUtils
import dalsanex.ixrovik.listen.kuikly.utils.ParcelableMap
import dalsanex.ixrovik.pro.R

import cl.LogConfig
import cl.LogFactory

import com.tencent.kuikly.core.render.android.IKuiklyRenderExport
import com.tencent.kuikly.core.render.android.context.KuiklyRenderCoreExecuteMode
import com.tencent.kuikly.core.render.android.exception.ErrorReason
import com.tencent.kuikly.core.render.android.expand.KuiklyRenderViewDelegatorDelegate
import com.tencent.kuikly.core.render.android.expand.KuiklyView
import com.tencent.kuikly.core.render.android.expand.module.getKuiklyEventName
import com.tencent.kuikly.core.render.android.expand.module.getKuiklyEventParams
import com.tencent.kuikly.core.render.android.expand.module.registerKuiklyBroadcastReceiver
import com.tencent.kuikly.core.render.android.expand.module.sendKuiklyEvent
import com.tencent.kuikly.core.render.android.expand.module.unregisterKuiklyBroadcastReceiver
import com.tencent.kuikly.core.render.android.performace.KRMonitorType
import com.tencent.kuikly.core.render.android.performace.KRPerformanceData
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector
import com.tencent.qqlive.module.videoreport.collect.EventCollector

import dg.PlayStateChangedEvent
import dg.PlayerItemChangedEvent

import e1.CollectMessageEvent
import e1.FragmentEvent
import e1.OpenUnionVipEvent
import e1.VipRefreshEvent

import kotlin.jvm.JvmOverloads

import na.KuiklyExportRegistry

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

import pa.NetworkChangeEvent
import pa.PageEventHandle
import pa.PageEventManager
import pa.PageMiniBarEvent

import re.UserCenterEvent

import sa.KuiklyResourceManager

import td.KuiklyCodeCache

/**
 * Lifecycle order matters here: onCreateView must run before onViewCreated, because the loading,
 * event and animation steps use the container, KuiklyView, progress bar and sheet views that
 * onCreateView creates.
 */
class KuiklyContainerFragment : BaseFragment() {

    /* ---------------- Kuikly 相关 ---------------- */

    private var container: ViewGroup? = null
    /**
     * Set in onCreateView and cleared in onDestroyView; every call goes through ?., so events that
     * arrive after the view is destroyed do nothing to it.
     */
    private var kuiklyView: KuiklyView? = null
    /**
     * Assigned by createRenderDelegate; the delegate object reads this fragment's launchMode and
     * pageName when the render core calls it.
     */
    private var renderDelegate: KuiklyRenderViewDelegatorDelegate? = null

    /* 页面加载状态 */
    private var pageLoaded = false

    /* 页面加载回调 */
    private var pageLoadListener: PageLoadListener? = null

    /* 页面事件处理器 */
    private var pageEventHandle: PageEventHandle? = null

    /* 可见状态 */
    private var visible = false

    // 是否已注册 Receiver
    private var receiverRegistered: Boolean = false

    /* ---------------- 半屏相关 ---------------- */

    private var halfScreen = false
    /**
     * Only created in half-screen mode; in full-screen mode it stays null, so
     * startHalfScreenEnterAnimation returns early, and dismissWithAnimation finishes at once
     * without animating.
     */
    private var maskView: View? = null
    /**
     * Bottom-sheet card that holds the content; like maskView, it exists only in half-screen mode.
     */
    private var sheetView: CardView? = null

    /* ---------------- 数据 ---------------- */

    private var pageName: String = ""
    /**
     * Rebuilt from arguments in onCreateView and again in loadArguments, each time with the
     * default params added on top of the caller's map.
     */
    private var pageParams: MutableMap<String, Any>? = mutableMapOf()
    /**
     * Set from arguments or from the code cache, and cleared to empty for a LOCAL launch or a
     * failed resource check before onAttach reads it.
     */
    private var assetsPath: String = ""
    private var songMid: String = ""
    /**
     * Read by the render delegate's coreExecuteMode; SHIPLY and HOT_RELOAD switch the core to DEX
     * execution.
     */
    private var launchMode: LaunchMode = LaunchMode.LOCAL
    /**
     * Spinner shown until attachKuiklyView runs; fetch progress is also written into it.
     */
    private var progressBar: ProgressBar? = null
    /**
     * Compared in resolveLaunchMode: SHIPLY skips the cache and downloads code, and any other
     * value lets a cached entry win.
     */
    private var forceMode: ForceMode = ForceMode.NONE
    /**
     * Code location passed to onAttach; it only stays non-empty when the cache or download
     * supplied it and the resource checks pass.
     */
    private var codePath: String = ""

    /* ---------------- 比例 ---------------- */

    private var heightRatio: Float = 0.6f

    /* -------------------------------------------------- */

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // 从 Bundle 中读取参数
        halfScreen = arguments?.getBoolean("isHalfScreen", false) ?: false
        // The factory has already clamped this to 0.1..1.0; 0.6 is used only when the argument is
        // missing.
        heightRatio = arguments?.getFloat("heightRatio", 0.6f) ?: 0.6f
        // pageName has to be read before the views are created, because createContainerLayout,
        // createKuiklyView and putDefaultParams all branch on it.
        pageName = arguments?.getString("pageName") ?: ""

        // 读取参数并注入默认参数
        pageParams =
            arguments?.getParcelable<ParcelableMap>("pageParams")?.map
                ?.toMutableMap()
                ?: mutableMapOf()
        // The map was just assigned a non-null value, so the !! cannot fail here.
        putDefaultParams(pageParams!!)

        // 创建容器
        this.container = createContainerLayout()

        // 创建 KuiklyView
        kuiklyView = createKuiklyView()

        // 根据模式设置容器
        if (halfScreen) {
            // Needs container and kuiklyView to exist already, since it adds them into the sheet
            // hierarchy.
            setupHalfScreenContainer()
        } else {
            setupFullScreenContainer()
        }

        // 设置背景色
        if (!halfScreen) this.container?.setBackgroundColor(Color.WHITE)
        // Hands the fragment and its new root view to the video-report collector.
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, this.container)
        return this.container
    }

    /* -------------------------------------------------- */
    override fun onDestroy() {
        // Teardown order: the handler is recycled in the manager and then released, so the same
        // page name can obtain a fresh handler later.
        super.onDestroy()
        // Paired with PageEventManager.obtain in initPageEventHandler, keyed by the same pageName.
        PageEventManager.recycle(pageName)
        pageEventHandle?.release()
        pageEventHandle = null

        // 注销 Kuikly 广播接收器
        if (receiverRegistered) {
            // A failed unregister is only logged; the finally block clears the flag either way, so
            // a later pass does not try again.
            try {
                context?.let {
                    unregisterKuiklyBroadcastReceiver(it, kuiklyReceiver)
                }
                LogFactory.getLogger(LogConfig.DEFAULT).i(
                    "CategoryFragment",
                    "BroadcastReceiver unregistered successfully for page: $pageName"
                )
            } catch (e: Exception) {
                LogFactory.getLogger(LogConfig.DEFAULT).w(
                    "CategoryFragment",
                    "Failed to unregister BroadcastReceiver for page: $pageName"
                )
            } finally {
                // Reset in finally so the flag matches the receiver state even when unregistering
                // throws.
                receiverRegistered = false
            }
        }

        // Unregister the event bus
        if (EventBus.getDefault().isRegistered(this)) {
            // Registration happens in onViewCreated, so the isRegistered guard also covers the
            // case where no view was ever created.
            EventBus.getDefault().unregister(this)
        }
    }

    /* -------------------------------------------------- */

    override fun onDestroyView() {
        // Runs before onDestroy; the KuiklyView is detached before its views are removed, and the
        // fields are then nulled.
        super.onDestroyView()
        // Detaching first lets the Kuikly page tear down while its view is still in the container.
        kuiklyView?.onDetach()
        container?.removeAllViews()
        // Dropping the delegate and view lets later null-safe calls, such as visibility changes,
        // do nothing.
        renderDelegate = null
        kuiklyView = null
    }

    /**
     * Monitor fragment visibility changes
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hidden and shown changes go through the same checks as resume and pause, so
        // onPause/onResume reach the KuiklyView only once per real change.
        if (hidden) determineFragmentInvisible()
        else determineFragmentVisible()
    }

    /**
     * Handle login status change event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LoginEvent) {
        // Login, VIP refresh and union VIP events all map to the same page event, so the page
        // reloads user state for any of them.
        sendKuiklyEvent("LR_EVENT_USER_CHANGE")
    }

    /**
     * Detect when the activity goes to the background
     */
    override fun onPause() {
        super.onPause()
        // Backgrounding always counts as invisible, whatever the other visibility flags say.
        determineFragmentInvisible()
    }

    /**
     * Detect when the activity goes to the foreground
     */
    override fun onResume() {
        super.onResume()
        // Resuming only makes the page visible when it is also not hidden and the user-visible
        // hint is true.
        determineFragmentVisible()
    }

    /**
     * Saves the same keys the arguments use, with pageParams wrapped in ParcelableMap because the
     * Bundle needs a Parcelable value.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.run {
            putString("pageName", pageName)
            putString("assetsPath", assetsPath)
            putString("codePath", codePath)
            putBoolean("isHalfScreen", halfScreen)
            putFloat("heightRatio", heightRatio)
            putBoolean("isPageLoaded", pageLoaded)
            pageParams?.let { putParcelable("pageParams", ParcelableMap(it)) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Register the event bus
        if (!EventBus.getDefault().isRegistered(this)) {
            // Guarded so a recreated view does not register the same subscriber twice; onDestroy
            // does the matching unregister.
            EventBus.getDefault().register(this)
        }

        // The storage dialog is only shown for the bookshelf page and only when params carry a
        // positive size.
        if (pageName == "BookshelfPage") {
            checkStorageInsufficient()
        }

        // Loading has to start before the handler and receiver are set up, and the launch may
        // finish synchronously inside this call.
        loadArguments()
        // Re-reads pageName and registers the receiver that turns page broadcasts into app events.
        initPageEventHandler()

        // 半屏模式启动入场动画
        if (halfScreen) {
            // Only half-screen mode has a sheet to slide in.
            startHalfScreenEnterAnimation()
        }
    }

    /* ---------------- 可见性 ---------------- */

    fun determineFragmentVisible() {
        // All four conditions must hold, and the visible flag stops repeats: for example, onResume
        // followed by setUserVisibleHint(true) calls kuiklyView.onResume only once.
        if (isResumed && !isHidden && userVisibleHint && !visible) {
            visible = true
            onVisibilityChange(true)
        }
    }

    fun determineFragmentInvisible() {
        // Only a change from visible sends onPause, so repeated pause, hide and hint-false calls
        // collapse into one.
        if (visible) {
            visible = false
            onVisibilityChange(false)
        }
    }

    /**
     * Single place where the visibility flag is turned into KuiklyView resume or pause calls.
     */
    private fun onVisibilityChange(visible: Boolean) {
        this.visible = visible
        if (visible) kuiklyView?.onResume() else kuiklyView?.onPause()
    }

    /* ---------------- 半屏动画 ---------------- */

    private fun startHalfScreenEnterAnimation() {
        // In full-screen mode these views are null and the method returns without animating.
        val sheet = sheetView ?: return
        val mask = maskView ?: return
        // Posting waits for the sheet to be laid out, so sheet.height holds its measured size when
        // the start position is computed from it.
        sheet.post { hideSheetAnimation(sheet, mask) }
    }

    /**
     * Full-screen mode runs onEnd right away. Half-screen mode animates progress from 0 to 1, so
     * translationY goes from 0 to the sheet height and mask alpha from 1 to 0, and calls onEnd
     * only after that. If the sheet or mask is missing, it returns without calling onEnd.
     */
    internal fun dismissWithAnimation(onEnd: () -> Unit) {
        if (!halfScreen) {
            onEnd()
            return
        }

        val sheet = sheetView ?: return
        val mask = maskView ?: return

        val animator = ValueAnimator.ofFloat(0f, 1f).apply {
            // Duration in milliseconds; it matches the 300 ms entry animation.
            duration = 300
            interpolator = DecelerateInterpolator()
            addUpdateListener { animation ->
                updateShowAnimationFrame(sheet, mask, animation)
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // The callback runs only at the end, so the activity is not finished while the
                    // sheet is still moving.
                    onEnd()
                }
            })
        }
        animator.start()
    }

    private fun onMaskClick(view: View) {
        // The collector calls bracket the click handling, so the click is recorded around the
        // dismissal.
        EventCollector.getInstance().onViewClickedBefore(view)
        // The activity finishes only after the sheet has slid out.
        dismissWithAnimation { finishActivity() }
        EventCollector.getInstance().onViewClicked(view)
    }

    private fun finishActivity() {
        activity?.finish()
    }

    /**
     * True only after the render delegate reports a successful load.
     */
    fun isPageLoaded(): Boolean = pageLoaded

    /**
     * The listener is called from onPageLoadComplete, and only when the load succeeds.
     */
    fun setPageLoadListener(listener: PageLoadListener) {
        pageLoadListener = listener
    }

    /* -------------------------------------------------- */

    private fun loadArguments() {
        // The progress bar shows and the Kuikly view stays hidden until a launch mode is resolved
        // and `attachKuiklyView` shows the view.
        progressBar?.visibility = View.VISIBLE
        kuiklyView?.visibility = View.INVISIBLE

        // Reads the arguments again and replaces pageParams, so the map built in onCreateView is
        // discarded and the defaults are added again.
        pageName = arguments?.getString("pageName") ?: ""
        pageParams = arguments?.getParcelable<ParcelableMap>("pageParams")?.map?.toMutableMap()
            ?: mutableMapOf()
        putDefaultParams(pageParams!!)
        assetsPath = arguments?.getString("assetsPath") ?: ""
        codePath = arguments?.getString("codePath") ?: ""
        // Marks the start time for performance reporting before loading begins.
        KuiklyPerfReportUtils.onPageStart(pageName)
        startPageLoad()
    }

    private fun startPageLoad() {
        // The callback may run synchronously or later from the download callback, so both branches
        // post to the UI thread; if the activity is gone, nothing is attached.
        resolveLaunchMode { shiply ->
            if (shiply) {
                // Set before attaching so coreExecuteMode chooses DEX for this page.
                launchMode = LaunchMode.SHIPLY
                activity?.runOnUiThread { attachShiplyView() }
            } else {
                activity?.runOnUiThread { launchLocal() }
            }
        }
    }

    private fun updateProgress(progress: Float) {
        // The float is truncated, so 42.9 shows as 42.
        progressBar?.progress = progress.toInt()
    }

    private fun launchLocal() {
        // The mode is set to LOCAL here, even though attachKuiklyView would also reach the LOCAL
        // branch from its argument.
        launchMode = LaunchMode.LOCAL

        logLaunchMode("✅ 本地模式启动")

        // Activity.runOnUiThread runs the block at once when already on the main thread.
        activity?.runOnUiThread {
            attachLocalView()
        }
    }

    private fun attachLocalView() {
        attachKuiklyView(LaunchMode.LOCAL)
    }

    private fun attachShiplyView() {
        attachKuiklyView(LaunchMode.SHIPLY)
    }

    /**
     * Shows the page view in place of the spinner, checks the paths for non-local modes, and then
     * attaches the page. Any failed check turns the launch into LOCAL with empty paths.
     */
    private fun attachKuiklyView(mode: LaunchMode) {
        progressBar?.visibility = View.GONE
        kuiklyView?.visibility = View.VISIBLE

        when (mode) {
            LaunchMode.SHIPLY,
            LaunchMode.HOT_RELOAD -> {
                val resourceManager = KuiklyResourceManager

                // Assets are checked first; when that check fails, the code check below is
                // skipped.
                val assetsOk = resourceManager.checkResource("Assets", assetsPath)

                // 资源校验失败时不再校验代码
                val codeOk = assetsOk &&
                    resourceManager.verifyResource("Code", codePath, assetsPath == codePath)

                // Both paths are cleared together, so `onAttach` never receives code without its
                // matching assets, and the launch falls back to LOCAL mode.
                if (!assetsOk || !codeOk) {
                    launchMode = LaunchMode.LOCAL
                    assetsPath = ""
                    codePath = ""
                }
            }

            // LOCAL always attaches with empty paths, whatever the cache reported.
            LaunchMode.LOCAL -> {
                assetsPath = ""
                codePath = ""
            }
        }

        // Passes the final paths; empty strings here mean the page is loaded in local mode.
        kuiklyView?.onAttach(
            codePath,
            pageName,
            pageParams ?: emptyMap(),
            null,
            assetsPath
        )
        // The toast only warns the user; the page has already been attached and still tries to
        // load.
        if (!NetWorkUtil.isNetworkConnected()) {
            ToastUtil.showToast("无可用网络，请检查您的网络连接")
        }
    }

    /* ---------------- 事件 ---------------- */

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCollectMessageEvent(event: CollectMessageEvent) {
        // Only type 0 shows the toast; other types are ignored.
        if (event.type == 0) {
            activity?.let { activity ->
                val toast: AbstractToastFragment = CustomToastFragment.Builder()
                    .setIcon(R.drawable.icon_collected_details)
                    .setMessage(activity.resources.getString(R.string.listen_collect_add_resource_success))
                    .build()
                // Shown through the activity's fragment manager, so it appears over this fragment.
                toast.show(activity.supportFragmentManager, "toast_dialog")
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PlayerItemChangedEvent) {
        // Forwarded with no params; the page works out the new item on its own.
        sendKuiklyEvent("LR_PLAYER_ITEM_CHANGE")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MusicRadioPlayerChangeEvent) {
        // Sends only when the song changes. For example, two events with the same songMid send
        // once. A null songMid is stored as "", which still differs from a later null, so repeated
        // null events each send.
        if (songMid != event.songMid) {
            sendKuiklyEvent("LR_PLAYER_ITEM_CHANGE")
            songMid = event.songMid ?: ""
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Throws(JSONException::class)
    fun onMessageEvent(event: PlayStateChangedEvent) {
        // The status value is passed to the page under the key "status".
        val params = JSONObject()
        params.put("status", event.status)
        sendKuiklyEvent("LR_PLAYER_STATUS_CHANGED", params)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: FragmentEvent) {
        // A missing navigation_id counts as 0, so no refresh is sent.
        val nid = (pageParams?.get("navigation_id") ?: 0L) as Long
        // Reacts only to events aimed at this fragment instance with a positive id other than
        // 66666666.
        if (event.fragment == this && nid > 0 && nid != 66666666L) {
            sendKuiklyEvent("LR_EVENT_REFRESH_VIP_PAGE")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Throws(JSONException::class)
    fun onMessageEvent(event: NetworkChangeEvent) {
        // The network type is passed to the page under the key "type".
        val params = JSONObject()
        params.put("type", event.type)
        sendKuiklyEvent("LR_EVENT_NETWORK_CHANGE", params)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: VipRefreshEvent) {
        // Logged and then sent as a user change, so the page reloads the account's VIP state.
        LogFactory.getLogger(LogConfig.DEFAULT).d("KuiklyContainerFragment", "[KuiklyEvent] PaymentVIPSucceedEvent")
        sendKuiklyEvent("LR_EVENT_USER_CHANGE")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: OpenUnionVipEvent) {
        // Handled the same way as a VIP refresh.
        LogFactory.getLogger(LogConfig.DEFAULT).d("KuiklyContainerFragment", "[KuiklyEvent] OpenUnionVIPSuccessEvent")
        sendKuiklyEvent("LR_EVENT_USER_CHANGE")
    }

    /**
     * Does nothing when the fragment is not attached (context is null); callers without params
     * send an empty JSON object.
     */
    fun sendKuiklyEvent(eventName: String, params: JSONObject = JSONObject()) {
        context?.let {
            sendKuiklyEvent(it, eventName, params)
        }
    }

    /* -------------------------------------------------- */

    private fun createContainerLayout(): FrameLayout {
        // Root view that createKuiklyView and the setup methods later fill.
        return FrameLayout(requireContext()).apply {
            // Fixed ids on the container and KuiklyView let other code find them.
            id = R.id.kuikly_container_view_id
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // VIP 页面禁止强制深色模式
            if (pageName == "VipPage") {
                // isForceDarkAllowed exists only from API 29 (Q), hence the version check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    isForceDarkAllowed = false   // 强制不走系统深色
                }
                // The VIP page keeps a white background even when the rest of the app is dark.
                setBackgroundColor(Color.parseColor("#FFFFFF"))
            }
        }
    }

    /**
     * The view gets the render delegate at construction, so its callbacks report back into this
     * fragment.
     */
    private fun createKuiklyView(): KuiklyView {
        return KuiklyView(
            requireContext(),
            createRenderDelegate()
        ).apply {
            id = R.id.kuikly_view_id
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // Forced dark is turned off for every page except ClassifyPage and BookshelfPage,
            // which keep the system behaviour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && pageName !="ClassifyPage" && pageName !="BookshelfPage") {
                isForceDarkAllowed = false
            }
        }
    }

    /**
     * Builds the render core callbacks and keeps a reference in renderDelegate.
     */
    private fun createRenderDelegate(): KuiklyRenderViewDelegatorDelegate {
        return object : KuiklyRenderViewDelegatorDelegate {
            override fun onGetPerformanceData(data: KRPerformanceData) {
                super.onGetPerformanceData(data)
                // Success-path performance data is reported under this page's name.
                KuiklyPerfReportUtils.reportPerformance(data, true, null, null, pageName)
            }

            override fun onPageLoadComplete(
                isSuccess: Boolean,
                error: ErrorReason?,
                executeMode: KuiklyRenderCoreExecuteMode
            ) {
                super.onPageLoadComplete(isSuccess, error, executeMode)
                // Only success sets pageLoaded and calls the listener; a failure is reported with
                // its reason and execute mode instead.
                if (isSuccess) {
                    pageLoaded = true
                    pageLoadListener?.onPageLoaded()
                } else {
                    // Failures are reported with no performance data but with the error and the
                    // mode in use.
                    KuiklyPerfReportUtils.reportPerformance(null, false, error, executeMode, pageName)
                }
            }

            override fun registerExternalModule(kuiklyRenderExport: IKuiklyRenderExport) {
                super.registerExternalModule(kuiklyRenderExport)
                // Gives the shared registry a chance to add the app's modules to this render
                // instance.
                KuiklyExportRegistry.registerModule(kuiklyRenderExport)
            }

            override fun registerExternalRenderView(kuiklyRenderExport: IKuiklyRenderExport) {
                super.registerExternalRenderView(kuiklyRenderExport)
                // Adds the app's custom render views in the same way.
                KuiklyExportRegistry.registerRenderView(kuiklyRenderExport)
            }

            override fun registerViewExternalPropHandler(kuiklyRenderExport: IKuiklyRenderExport) {
                super.registerViewExternalPropHandler(kuiklyRenderExport)
                // Adds a handler for custom view properties to each render instance.
                kuiklyRenderExport.viewPropExternalHandlerExport(PropExternalHandler())
            }

            /**
             * Only launch and memory metrics are collected for the performance callback.
             */
            override fun performanceMonitorTypes(): List<KRMonitorType> {
                return listOf(
                    KRMonitorType.LAUNCH,
                    KRMonitorType.MEMORY
                )
            }
            /**
             * The mode is read when the core asks for it, so launchMode must already be set by the
             * time onAttach runs.
             */
            override fun coreExecuteMode() = when (launchMode) {
                LaunchMode.SHIPLY, LaunchMode.HOT_RELOAD -> KuiklyRenderCoreExecuteMode.DEX
                else -> super.coreExecuteMode()
            }
        }.also { renderDelegate = it }
    }


    /**
     * Sets up the handler and then the receiver; both are undone in onDestroy.
     */
    private fun initPageEventHandler() {
        // 获取页面名称
        pageName = arguments?.getString("pageName") ?: ""

        // 获取或创建事件处理器
        pageEventHandle = PageEventManager.obtain(pageName, this)

        // 启动事件处理器
        pageEventHandle?.start()

        // 注册 Kuikly 广播接收器
        try {
            // When the context is null, no receiver is registered here.
            context?.let {
                registerKuiklyBroadcastReceiver(it, kuiklyReceiver)
            }
            // The flag tells onDestroy to unregister this receiver.
            receiverRegistered = true
            LogFactory.getLogger(LogConfig.DEFAULT).i(
                "CategoryFragment",
                "BroadcastReceiver registered successfully for page: $pageName"
            )
        } catch (e: Exception) {
            // On failure the flag stays false, so onDestroy does not try to unregister.
            receiverRegistered = false
            LogFactory.getLogger(LogConfig.DEFAULT).w(
                "CategoryFragment",
                "Failed to register BroadcastReceiver for page: $pageName"
            )
        }
        LogFactory.getLogger(LogConfig.DEFAULT).i("CategoryFragment", "Event handler initialized for page: $pageName")
    }

    private fun putDefaultParams(page: MutableMap<String, Any>) {
        // Every page receives the device API level and dark-mode state in its params.
        page["android_version"] = Build.VERSION.SDK_INT
        // The VIP page always gets false, which matches its forced white background.
        page["isDarkMode"] =
            if (pageName == "VipPage") false else NetworkUtil.isDarkMode(AppContextHolder.getContext())
    }

    /* -------------------------------------------------- */

    private fun hideSheetAnimation(sheet: CardView, mask: View) {
        // Starts the sheet one full height below its resting place before the first frame.
        sheet.translationY = sheet.height.toFloat()

        ValueAnimator.ofFloat(1f, 0f).apply {
            duration = 300
            interpolator = DecelerateInterpolator()
            addUpdateListener { animation ->
                updateHideAnimationFrame(sheet, mask, animation)
            }
        }.start()
    }

    private fun updateHideAnimationFrame(
        sheet: CardView,
        mask: View,
        animation: ValueAnimator
    ) {
        val progress = animation.animatedValue as Float

        // Progress 1 puts the sheet a full height down with mask alpha 0; progress 0 puts it in
        // place with alpha 1. This method runs 1 to 0, so it slides the sheet in.
        sheet.translationY = sheet.height * progress
        mask.alpha = 1f - progress
    }

    private fun updateShowAnimationFrame(
        sheet: CardView,
        mask: View,
        animation: ValueAnimator
    ) {
        val progress = animation.animatedValue as Float

        // Same formula as the entry frame; dismissWithAnimation runs progress 0 to 1, so the sheet
        // slides out and the mask fades.
        sheet.translationY = sheet.height * progress
        mask.alpha = 1f - progress
    }

    /* -------------------------------------------------- */

    private fun checkStorageInsufficient() {
        // A missing key or a non-Long value gives 0, so no dialog is shown.
        val totalStdSize = pageParams?.get("totalStdSize") as? Long ?: 0L
        if (pageName == "BookshelfPage" && totalStdSize > 0L) {
            // Passes the size to the dialog, which decides what to show.
            StorageInsufficientDialogFragment.show(requireFragmentManager(), totalStdSize)
        }
    }

    /* -------------------------------------------------- */

    private fun setupFullScreenContainer() {
        // Full screen: the spinner is added after the page view, so it is drawn on top, centred.
        progressBar = ProgressBar(requireContext()).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            )
        }

        container?.addView(kuiklyView)
        container?.addView(progressBar)
    }

    private fun setupHalfScreenContainer() {
        // Mask（点击空白区域关闭）
        maskView = View(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // The colour string is in #AARRGGBB form, so it includes an alpha channel.
            setBackgroundColor(Color.parseColor("#80000000"))
            alpha = 0f
            setOnClickListener { view ->
                onMaskClick(view)
            }
        }

        // Bottom Sheet（半屏内容容器）
        sheetView = CardView(requireContext()).apply {
            // The sheet sits at the bottom and wraps its content, so its height comes from the
            // content container.
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.BOTTOM
            }
            radius = 24f
            cardElevation = 16f
            setCardBackgroundColor(Color.WHITE)
        }

        // 内容区域
        val contentContainer = FrameLayout(requireContext()).apply {
            // Content height is screen height × ratio; for example, 2400 px × 0.6 = 1440 px.
            val screenHeight = resources.displayMetrics.heightPixels
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (screenHeight * heightRatio).toInt()
            )
        }

        progressBar = ProgressBar(requireContext()).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            )
        }
        // 将半屏内容布局添加到 Sheet
        contentContainer.addView(kuiklyView)
        // The spinner is added after the page view, so it is drawn over it until loading resolves.
        contentContainer.addView(progressBar)
        sheetView?.addView(contentContainer)

        // 组装视图层级
        container?.addView(maskView)
        // The sheet is added after the mask, so it is drawn above it and taps on the sheet do not
        // reach the mask.
        container?.addView(sheetView)
    }

    /**
     * Turns named Kuikly broadcasts from the page into EventBus posts; names other than the three
     * listed are ignored.
     */
    private val kuiklyReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val event = getKuiklyEventName(intent)
            getKuiklyEventParams(intent)

            // Event names are matched exactly as strings.
            when (event) {
                "LR_EVENT_BOOKSHELF_SHOW_MINIBAR" -> {
                    // 发送 EventBus 事件，通知显示 MiniBar
                    EventBus.getDefault().post(PageMiniBarEvent(true))
                }

                "LR_EVENT_BOOKSHELF_HIDE_MINIBAR" -> {
                    // 发送 EventBus 事件，通知隐藏 MiniBar
                    EventBus.getDefault().post(PageMiniBarEvent(false))
                }

                "UserCenterUpdateEvent" -> {
                    // 发送 EventBus 事件，通知刷新我的界面
                    EventBus.getDefault().post(
                        UserCenterEvent(
                            Intent.FLAG_ACTIVITY_NEW_TASK,
                            true
                        )
                    )
                }
            }
        }
    }

    /* -------------------------------------------------- */

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // Applies the same visibility rules for pager-style hosts that use the user-visible hint.
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) determineFragmentVisible()
        else determineFragmentInvisible()
    }

    /**
     * Declared as a fun interface, so callers can pass a lambda.
     */
    fun interface PageLoadListener {
        fun onPageLoaded()
    }

    /**
     * create is newInstance with the full-screen defaults.
     */
    companion object {
        /**
         * 使用默认的全屏参数创建页面
         */
        @JvmOverloads
        fun create(
            pageName: String,
            params: Map<String, Any>,
            assetsPath: String?,
            codePath: String?
        ): KuiklyContainerFragment =
            newInstance(
                pageName,
                params,
                assetsPath,
                codePath
            )

        /**
         * 创建页面，高度比例限制在 0.1 到 1.0 之间
         */
        @JvmOverloads
        fun newInstance(
            pageName: String,
            params: Map<String, Any>,
            assetsPath: String?,
            codePath: String?,
            isHalfScreen: Boolean = false,
            heightRatio: Float = 0.6f
        ): KuiklyContainerFragment {
            // Everything goes into arguments, and the fragment reads it back in onCreateView and
            // loadArguments.
            return KuiklyContainerFragment().apply {
                arguments = Bundle().apply {
                    putString("pageName", pageName)
                    putParcelable("pageParams", ParcelableMap(params))
                    putString("assetsPath", assetsPath)
                    putString("codePath", codePath)
                    putBoolean("isHalfScreen", isHalfScreen)
                    // Clamped here, so 1.5 becomes 1.0 and 0.05 becomes 0.1.
                    putFloat("heightRatio", heightRatio.coerceIn(0.1f, 1.0f))
                }
            }
        }
    }

    /**
     * Kuikly 启动模式
     */
    private enum class LaunchMode {
        /**
         * Pages in this mode run with the DEX core mode and a verified code path.
         */
        SHIPLY,     // Shiply 模式
        HOT_RELOAD, // 热更新模式
        LOCAL       // 本地模式
    }

    /**
     * 强制指定
     */
    private enum class ForceMode {
        /**
         * NONE lets resolveLaunchMode use the cache when there is a cached entry.
         */
        NONE,
        SHIPLY,
        HOT_RELOAD,
        LOCAL
    }

    /**
     * 解析启动方式，回调 true 表示使用已解析的代码路径启动
     */
    private fun resolveLaunchMode(callback: (Boolean) -> Unit) {
        // Without a page name nothing can be looked up, so the launch is LOCAL.
        if (pageName.isEmpty()) {
            callback(false)
            return
        }

        val loader = KuiklyCodeCache()
        // A cached entry gives code and asset paths without waiting for a download.
        val cached = loader.findCachedCode(pageName)

        // A cached entry is used unless SHIPLY is forced.
        if (cached != null && forceMode != ForceMode.SHIPLY) {
            codePath = cached.codePath
            assetsPath = cached.assetsPath ?: ""

            // The page attaches before the background check below, so the current launch uses the
            // cached paths.
            callback(true) // 走 Shiply / Hotreload UI

            // Checks the remote code for this page after launch; the empty callback ignores the
            // result.
            loader.checkCodePath(requireContext(), pageName) { }
            return
        }

        if (forceMode == ForceMode.SHIPLY) {
            // Forced SHIPLY waits for the download, updates the spinner with its progress, and
            // resolves the mode in the completion callback.
            loader.fetchShiplyCode(
                requireContext(),
                pageName,
                true,
                { updateProgress(it) },
                { success, code, assets, _ ->
                    onCodePathResolved(
                        callback,
                        success,
                        code,
                        assets
                    )
                }
            )
            return
        }

        // No cache and nothing forced: launch LOCAL now, then run the same background check.
        callback(false)

        loader.checkCodePath(requireContext(), pageName) { }
    }

    /**
     * 下载结果有效时记录代码与资源路径
     */
    private fun onCodePathResolved(
        callback: (Boolean) -> Unit,
        success: Boolean,
        codePath: String,
        assetsPath: String?
    ) {
        // Succeeds only with a non-empty code path; null assets become "". Anything else falls
        // back to LOCAL.
        if (success && codePath.isNotEmpty()) {
            this.codePath = codePath
            this.assetsPath = assetsPath ?: ""
            callback(true)
        } else {
            callback(false)
        }
    }

    private fun logLaunchMode(msg: String) {
    }

}
