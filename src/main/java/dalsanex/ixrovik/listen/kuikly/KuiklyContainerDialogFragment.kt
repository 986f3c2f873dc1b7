/*
 * Hosts one Kuikly page inside a dialog fragment, either filling the screen or as a bottom sheet
 * above a full-size overlay. onCreateView reads the layout arguments and builds the views, then
 * onViewCreated reads the page arguments, registers the page event handler and broadcast receiver,
 * and starts loading. Loading asks PageCodeManager for cached or freshly fetched code and
 * otherwise falls back to local mode. attachKuiklyView then checks the chosen paths before
 * attaching the page. launchMode, codePath and assetsPath are shared state, written during loading
 * and read by attachKuiklyView and by the render delegate's coreExecuteMode. onDestroyView
 * detaches the page, and onDestroy releases the handlers and subscriptions.
 */
package dalsanex.ixrovik.listen.kuikly

import android.animation.ValueAnimator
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

import androidx.annotation.RequiresApi
import androidx.cardview.widget.CardView

import dalsanex.ixrovik.basedata.account.LoginEvent
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.DarkModeUtil
import dalsanex.ixrovik.baseutil.utils.NetWorkUtil
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.listen.kuikly.pulgin.PropExternalHandler
import dalsanex.ixrovik.listen.kuikly.utils.KuiklyPerfReportUtils
import dalsanex.ixrovik.listen.kuikly.utils.ParcelableMap
import dalsanex.ixrovik.pro.R

import logging.LogConfig
import logging.LogFactory

import com.tencent.kuikly.core.render.android.IKuiklyRenderExport
import com.tencent.kuikly.core.render.android.context.KuiklyRenderCoreExecuteMode
import com.tencent.kuikly.core.render.android.context.KuiklyRenderCoreExecuteModeBase
import com.tencent.kuikly.core.render.android.context.dynamic.KuiklyDexClassLoader
import com.tencent.kuikly.core.render.android.exception.ErrorReason
import com.tencent.kuikly.core.render.android.expand.KuiklyRenderViewDelegatorDelegate
import com.tencent.kuikly.core.render.android.expand.KuiklyView
import com.tencent.kuikly.core.render.android.expand.module.registerKuiklyBroadcastReceiver
import com.tencent.kuikly.core.render.android.expand.module.sendKuiklyEvent
import com.tencent.kuikly.core.render.android.expand.module.unregisterKuiklyBroadcastReceiver
import com.tencent.kuikly.core.render.android.performace.KRMonitorType
import com.tencent.kuikly.core.render.android.performace.KRPerformanceData
import com.tencent.kuikly.core.render.android.performace.launch.KRLaunchData
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector
import com.tencent.qqlive.module.videoreport.inject.fragment.ReportAndroidXDialogFragment

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

import registry.KuiklyExternalRegistry

import pageevent.PageEventHandler
import pageevent.PageEventManager

import assetcache.AssetCache

import pagecode.PageCodeManager

/**
 * Lifecycle order matters here. onCreateView must build progressBar and kuiklyView before
 * onViewCreated starts loading, because loading shows, hides and attaches those views.
 */
class KuiklyContainerDialogFragment : ReportAndroidXDialogFragment() {
    private var rootContainer: ViewGroup? = null
    private var kuiklyView: KuiklyView? = null
    private var renderDelegate: KuiklyRenderViewDelegatorDelegate? = null
    /**
     * Set only when the render delegate reports a successful load. It is also written to the saved
     * state.
     */
    private var pageLoaded = false
    private var pageLoadCallback: PageLoadCallback? = null
    private var eventHandler: PageEventHandler? = null
    private var pageName = ""
    /**
     * Holds the caller's params merged with the device params in readArguments. Readers fall back
     * to an empty map when it is null.
     */
    private var pageParams: MutableMap<String, Any>? = mutableMapOf()
    private var assetsPath = ""
    /**
     * coreExecuteMode in the render delegate reads this value, so it must hold the final choice
     * before the page is attached.
     */
    private var launchMode = LaunchMode.LOCAL
    /**
     * With SHIPLY, resolveLaunchMode ignores cached code and fetches code. Every other value takes
     * the cache-first path.
     */
    private var forceMode = ForceMode.NONE
    /**
     * Records whether registration ran, so onDestroy unregisters the receiver only in that case.
     */
    private var receiverRegistered = false
    private var codePath = ""
    private var halfScreen = false
    /**
     * The fraction of screen height given to the half-screen content. newInstance clamps it to
     * 0.1..1.
     */
    private var heightRatio = 0.6f
    private var overlayView: View? = null
    private var sheetContainer: CardView? = null
    private var progressBar: ProgressBar? = null
    /**
     * A single instance, so the same object is passed to both register and unregister.
     */
    private val kuiklyReceiver = KuiklyReceiver()

    /**
     * Notified from the render delegate when the page reports a successful load.
     */
    interface PageLoadCallback {
        fun onPageLoaded()
    }

    /**
     * SHIPLY and HOT_RELOAD make the delegate request DEX execution. LOCAL leaves the render
     * core's default.
     */
    enum class LaunchMode { SHIPLY, HOT_RELOAD, LOCAL }
    enum class ForceMode { NONE, SHIPLY, HOT_RELOAD, LOCAL }

    /**
     * Only layout-related arguments are read here. halfScreen picks the layout, and pageName must
     * be set before createKuiklyView checks it for force-dark handling. rootContainer is created
     * first because both layout setups add their children to it.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        halfScreen = arguments?.getBoolean(EXTRA_HALF_SCREEN, false) ?: false
        heightRatio = arguments?.getFloat(EXTRA_HEIGHT_RATIO, 0.6f) ?: 0.6f
        pageName = arguments?.getString(EXTRA_PAGE_NAME) ?: ""
        rootContainer = createContainerLayout()
        kuiklyView = createKuiklyView()
        if (halfScreen) setupHalfScreenLayout() else setupFullScreenLayout()
        view?.setBackgroundColor(Color.WHITE)
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, rootContainer)
        return rootContainer
    }

    /**
     * Removes this page's entry from PageEventManager by pageName and releases the handler. It
     * then drops the broadcast receiver and the EventBus subscription.
     */
    override fun onDestroy() {
        super.onDestroy()
        val repo = PageEventManager
        val pageName = pageName
        repo.remove(pageName)
        eventHandler?.release()
        eventHandler = null
        if (receiverRegistered) {
            try {
                context?.unregisterKuiklyBroadcastReceiver(kuiklyReceiver)
                LogFactory.getLogger(LogConfig.DEFAULT).i("CategoryFragment", "BroadcastReceiver unregistered successfully for page: $pageName")
            } catch (e: Exception) {
                LogFactory.getLogger(LogConfig.DEFAULT).w("CategoryFragment", "Failed to unregister BroadcastReceiver for page: $pageName")
            } finally {
                // The finally block clears the flag even when unregistering throws, so a later
                // call never tries to unregister again.
                receiverRegistered = false
            }
        }
        // Checking first keeps unregister from being called for a subscriber that EventBus does
        // not hold.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Runs before onDestroy. It detaches the page and drops the view references so this fragment
     * does not keep the destroyed view tree alive. The event handler and receiver stay registered
     * until onDestroy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        kuiklyView?.onDetach()
        rootContainer?.removeAllViews()
        renderDelegate = null
        kuiklyView = null
    }

    /**
     * The page pauses and resumes together with the fragment. After onDestroyView clears
     * kuiklyView, these calls do nothing.
     */
    override fun onPause() {
        super.onPause()
        kuiklyView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        kuiklyView?.onResume()
    }

    /**
     * Saves under the same keys that the arguments use. The params map is wrapped in ParcelableMap
     * so it fits in a Bundle, and a null pageParams is skipped.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(EXTRA_PAGE_NAME, pageName)
        outState.putString(EXTRA_ASSETS_PATH, assetsPath)
        outState.putString(EXTRA_CODE_PATH, codePath)
        outState.putBoolean(EXTRA_HALF_SCREEN, halfScreen)
        outState.putFloat(EXTRA_HEIGHT_RATIO, heightRatio)
        outState.putBoolean(STATE_PAGE_LOADED, pageLoaded)
        pageParams?.let { params -> outState.putParcelable(EXTRA_PAGE_PARAMS, ParcelableMap(params)) }
    }

    /**
     * Loading starts here, after onCreateView has built the views that readArguments and
     * attachKuiklyView update.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        readArguments()
        registerEventHandlers()
        if (halfScreen) startSheetEnterAnimation()
    }

    /**
     * Reads the page-level arguments and then starts loading. markPageStart comes before
     * startLoading so the timing mark precedes the whole load.
     */
    private fun readArguments() {
        // The progress bar shows and the page stays hidden until attachKuiklyView makes the page visible.
        progressBar?.setVisibility(View.VISIBLE)
        kuiklyView?.setVisibility(View.INVISIBLE)
        pageName = arguments?.getString(EXTRA_PAGE_NAME) ?: ""
        // A missing params entry yields an empty mutable map, so the device params can still be
        // added.
        val mutableMap = arguments?.getParcelable<ParcelableMap>(EXTRA_PAGE_PARAMS)?.getMap()?.toMutableMap() ?: mutableMapOf()
        putDeviceParams(mutableMap)
        pageParams = mutableMap
        assetsPath = arguments?.getString(EXTRA_ASSETS_PATH) ?: ""
        codePath = arguments?.getString(EXTRA_CODE_PATH) ?: ""
        KuiklyPerfReportUtils.markPageStart(pageName)
        startLoading()
    }

    /**
     * Overwrites any caller keys with these names. For example, a caller passing isDarkMode=false
     * gets the current dark-mode value instead.
     */
    private fun putDeviceParams(map: MutableMap<String, Any>) {
        map["android_version"] = Build.VERSION.SDK_INT
        map["isDarkMode"] = DarkModeUtil.isDarkMode(AppContextHolder.getContext())
    }

    /**
     * resolveLaunchMode may answer at once or later from a fetchCode callback, so both branches
     * move to the UI thread before touching views. A true answer means codePath and assetsPath are
     * already resolved.
     */
    private fun startLoading() {
        resolveLaunchMode { shipLy ->
            if (shipLy) {
                launchMode = LaunchMode.SHIPLY
                activity?.runOnUiThread { attachKuiklyView(LaunchMode.SHIPLY) }
            } else {
                activity?.runOnUiThread { launchLocal() }
            }
        }
    }

    /**
     * Already running on the UI thread here, so runOnUiThread runs the block immediately.
     */
    private fun launchLocal() {
        launchMode = LaunchMode.LOCAL
        logLaunch("✅ 本地模式启动")
        activity?.runOnUiThread { attachKuiklyView(LaunchMode.LOCAL) }
    }

    // Launch log hook; does nothing.
    private fun logLaunch(message: String) {}

    /**
     * Shows the page and hides the progress bar, then settles launchMode and both paths before
     * onAttach. For example, SHIPLY with an assetsPath missing from the Assets cache makes isValid
     * false, so launchMode becomes LOCAL and both paths become empty.
     */
    private fun attachKuiklyView(mode: LaunchMode) {
        progressBar?.setVisibility(View.GONE)
        kuiklyView?.setVisibility(View.VISIBLE)
        when (mode) {
            LaunchMode.SHIPLY, LaunchMode.HOT_RELOAD -> {
                // Downloaded code is used only when the assets are cached and the code validates.
                // Otherwise both paths are cleared and the launch falls back to LOCAL mode. The
                // last argument is true when assets and code share one path.
                val isValid = AssetCache.exists("Assets", assetsPath) &&
                        AssetCache.validate("Code", codePath, assetsPath == codePath)
                if (!isValid) {
                    launchMode = LaunchMode.LOCAL
                    assetsPath = ""
                    codePath = ""
                }
            }
            // LOCAL always attaches with empty paths, whatever the arguments or the cache
            // supplied.
            LaunchMode.LOCAL -> {
                assetsPath = ""
                codePath = ""
            }
        }
        // launchMode is already final at this point, which matters because coreExecuteMode reads
        // it. A null pageParams is passed as an empty map.
        kuiklyView?.onAttach(codePath, pageName, pageParams ?: emptyMap(), null, assetsPath)
        // The toast is only a warning: the page is attached whether or not a network is available.
        if (NetWorkUtil.isNetworkAvailable()) return
        ToastUtil.showToast("无可用网络，请检查您的网络连接")
    }

    /**
     * Chooses between downloaded and local code and reports the choice through callback. On true,
     * codePath and assetsPath are already set. An empty pageName goes straight to false because
     * there is nothing to look up.
     */
    private fun resolveLaunchMode(callback: (Boolean) -> Unit) {
        if (pageName.isEmpty()) return callback(false)
        val pageCodeManager = PageCodeManager()
        val cached = pageCodeManager.findCachedInfo(pageName)
        // Cached code wins unless forceMode is SHIPLY. The callback runs first so the page starts
        // from the cache, and then preload is started with an empty callback.
        if (cached != null && forceMode != ForceMode.SHIPLY) {
            codePath = cached.codePath
            assetsPath = cached.assetsPath ?: ""
            callback(true)
            pageCodeManager.preload(requireContext(), pageName) { }
        } else if (forceMode == ForceMode.SHIPLY) {
            pageCodeManager.fetchCode(requireContext(), pageName, true,
                { progressBar?.progress = it.toInt() }
            ) { success, codePath, assetsPath, _ ->
                if (success && codePath.isNotEmpty()) {
                    // The this. prefix is needed because the lambda parameters shadow the fields
                    // with the same names. A null assetsPath becomes an empty string.
                    this.codePath = codePath
                    this.assetsPath = assetsPath ?: ""
                    callback(true)
                } else callback(false)
            }
        } else {
            // With no cached entry and no force, the page launches locally now and preload is
            // started with an empty callback.
            callback(false)
            pageCodeManager.preload(requireContext(), pageName) { }
        }
    }

    /**
     * The dialog's root, matching its parent in both dimensions. Both layout modes add their
     * children to it.
     */
    private fun createContainerLayout(): FrameLayout = FrameLayout(requireContext()).apply {
        id = R.id.kuikly_dialog_container_view_id
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * On API 29 and above, force dark is turned off for every page except ClassifyPage and
     * BookshelfPage, which keep the system default.
     */
    private fun createKuiklyView(): KuiklyView {
        return KuiklyView(requireContext(), createRenderDelegate()).apply {
            id = R.id.kuikly_dialog_view_id
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && pageName != "ClassifyPage" && pageName != "BookshelfPage") {
                setForceDarkAllowed(false)
            }
        }
    }

    /**
     * Builds the delegate that KuiklyView uses for registration hooks, execution mode and load
     * reports, and keeps it in renderDelegate.
     */
    private fun createRenderDelegate() =
        object : KuiklyRenderViewDelegatorDelegate {
            // Each register hook calls super first, then adds this app's modules, render views or
            // prop handler.
            override fun registerExternalModule(kuiklyRenderExport: IKuiklyRenderExport) {
                super.registerExternalModule(kuiklyRenderExport)
                KuiklyExternalRegistry.registerModule(kuiklyRenderExport)
            }

            override fun registerExternalRenderView(kuiklyRenderExport: IKuiklyRenderExport) {
                super.registerExternalRenderView(kuiklyRenderExport)
                KuiklyExternalRegistry.registerRenderView(kuiklyRenderExport)
            }

            override fun registerViewExternalPropHandler(kuiklyRenderExport: IKuiklyRenderExport) {
                super.registerViewExternalPropHandler(kuiklyRenderExport)
                kuiklyRenderExport.viewPropExternalHandlerExport(PropExternalHandler())
            }

            // Reads the shared launchMode at call time. SHIPLY and HOT_RELOAD give DEX, and LOCAL
            // gives the interface default.
            override fun coreExecuteMode(): KuiklyRenderCoreExecuteMode = when (launchMode) {
                LaunchMode.SHIPLY, LaunchMode.HOT_RELOAD -> KuiklyRenderCoreExecuteMode.DEX
                else -> super.coreExecuteMode()
            }

            // A success marks pageLoaded and notifies pageLoadCallback. A failure is reported here
            // with no performance data, while successful loads are reported from
            // onGetPerformanceData with the data attached.
            override fun onPageLoadComplete(isSuccess: Boolean, errReason: ErrorReason?, executeMode: KuiklyRenderCoreExecuteMode) {
                super.onPageLoadComplete(isSuccess, errReason, executeMode)
                if (isSuccess) {
                    pageLoaded = true
                    pageLoadCallback?.onPageLoaded()
                } else {
                    KuiklyPerfReportUtils.reportPageLoad(null, false, errReason, executeMode, pageName)
                }
            }

            override fun onGetPerformanceData(krPerformanceData: KRPerformanceData) {
                super.onGetPerformanceData(krPerformanceData)
                KuiklyPerfReportUtils.reportPageLoad(krPerformanceData, true, null, null, pageName)
            }

            // This override, and each override from useHostDisplayMetrics onward, only calls super
            // and so keeps the interface's default behavior.
            override fun onUnhandledException(throwable: Throwable?, errorReason: ErrorReason?, executeMode: KuiklyRenderCoreExecuteMode?) {
                super.onUnhandledException(throwable, errorReason, executeMode)
            }

            // Requests launch and memory monitoring.
            override fun performanceMonitorTypes(): List<KRMonitorType> = listOf(KRMonitorType.LAUNCH, KRMonitorType.MEMORY)

            override fun useHostDisplayMetrics(): Boolean {
                return super.useHostDisplayMetrics()
            }

            override fun registerTDFModule(export: IKuiklyRenderExport?) {
                super.registerTDFModule(export)
            }

            override fun onGetLaunchData(krLaunchData: KRLaunchData?) {
                super.onGetLaunchData(krLaunchData)
            }

            override fun syncSendEvent(event: String?): Boolean {
                return super.syncSendEvent(event)
            }

            override fun softInputMode(): Int? {
                return super.softInputMode()
            }

            override fun enableContextReplace(): Boolean {
                return super.enableContextReplace()
            }

            override fun getKuiklyClassLoader(pageName: String?): KuiklyDexClassLoader? {
                return super.getKuiklyClassLoader(pageName)
            }

            override fun coreExecuteModeX(): KuiklyRenderCoreExecuteModeBase {
                return super.coreExecuteModeX()
            }

            override fun onPageLoadComplete(isSuccess: Boolean, errorReason: ErrorReason?, executeMode: KuiklyRenderCoreExecuteModeBase?) {
                super.onPageLoadComplete(isSuccess, errorReason, executeMode)
            }

            override fun onUnhandledException(throwable: Throwable?, errorReason: ErrorReason?, executeMode: KuiklyRenderCoreExecuteModeBase?) {
                super.onUnhandledException(throwable, errorReason, executeMode)
            }

            override fun syncRenderingWhenPageAppear(): Boolean {
                return super.syncRenderingWhenPageAppear()
            }

            override fun enablePreloadClass(): Boolean {
                return super.enablePreloadClass()
            }

            override fun enablePreloadCoreClassInDexMode(): Boolean {
                return super.enablePreloadCoreClassInDexMode()
            }

            override fun onKuiklyRenderViewCreated() {
                super.onKuiklyRenderViewCreated()
            }

            override fun onKuiklyRenderContentViewCreated() {
                super.onKuiklyRenderContentViewCreated()
            }

        }.also { renderDelegate = it }



    /**
     * The progress bar is added after kuiklyView so it draws on top of it, centered.
     */
    private fun setupFullScreenLayout() {
        progressBar = ProgressBar(requireContext()).apply {
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
        }
        rootContainer?.run { addView(kuiklyView); addView(progressBar) }
    }

    /**
     * The overlay starts fully transparent so that the enter animation can fade it in.
     */
    private fun setupHalfScreenLayout() {
        overlayView = View(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundColor(Color.parseColor("#80000000"))
            alpha = 0f
            // Tapping the overlay plays the exit animation and then finishes the host activity.
            // The two EventCollector calls bracket the click.
            setOnClickListener {
                EventCollector.getInstance().onViewClickedBefore(it)
                dismissWithAnimation { activity?.finish() }
                EventCollector.getInstance().onViewClicked(it)
            }
        }
        // The sheet sits at the bottom and wraps its content, so its height comes from the
        // fixed-height contentContainer.
        sheetContainer = CardView(requireContext()).apply {
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)
            radius = 24f
            cardElevation = 16f
            setCardBackgroundColor(Color.WHITE)
        }
        // For example, heightPixels 2000 with heightRatio 0.6 gives a content height of 1200 px.
        val contentHeight = (resources.displayMetrics.heightPixels * heightRatio).toInt()
        val contentContainer = FrameLayout(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, contentHeight)
            progressBar = ProgressBar(requireContext()).apply {
                layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
            }
            addView(kuiklyView)
            addView(progressBar)
        }
        sheetContainer?.addView(contentContainer)
        // The overlay is added first so the sheet draws above it.
        rootContainer?.run { addView(overlayView); addView(sheetContainer) }
    }

    /**
     * Creates and attaches the event handler under pageName, the same key that onDestroy removes.
     */
    private fun registerEventHandlers() {
        pageName = arguments?.getString(EXTRA_PAGE_NAME) ?: ""
        eventHandler = PageEventManager.create(pageName, this)
        eventHandler?.attach()
        
        // 显式注册 BroadcastReceiver
        try {
            context?.registerKuiklyBroadcastReceiver(kuiklyReceiver)
            // Set after the register call returns. If it throws, the flag stays false and
            // onDestroy skips unregistering.
            receiverRegistered = true
            LogFactory.getLogger(LogConfig.DEFAULT).i("CategoryFragment", "BroadcastReceiver registered successfully for page: $pageName")
        } catch (e: Exception) {
            receiverRegistered = false
            LogFactory.getLogger(LogConfig.DEFAULT).w("CategoryFragment", "Failed to register BroadcastReceiver for page: $pageName")
        }
        
        LogFactory.getLogger(LogConfig.DEFAULT).i("CategoryFragment", "Event handler initialized for page: $pageName")
    }

    /**
     * Sends a named event with JSON params through the context, with an empty JSONObject by
     * default. Nothing is sent while the fragment has no context.
     */
    fun sendEvent(eventName: String, params: JSONObject = JSONObject()) {
        context?.sendKuiklyEvent(eventName, params)
    }

    /**
     * Returns early unless both half-screen views exist. post defers the work until after layout
     * so that height is measured. The sheet starts one full height down and slides up while the
     * overlay fades in; for example, height 1200 at fraction 0.25 gives translationY 300 and
     * overlay alpha 0.75.
     */
    private fun startSheetEnterAnimation() {
        val container = sheetContainer ?: return
        val overlay = overlayView ?: return
        container.post {
            container.translationY = container.height.toFloat()
            val animator = ValueAnimator.ofFloat(1f, 0f).apply {
                duration = 300L
                interpolator = DecelerateInterpolator()
                addUpdateListener {
                    val fraction = it.animatedValue as Float
                    container.translationY = container.height * fraction
                    overlay.alpha = 1f - fraction
                }
            }
            animator.start()
        }
    }

    /**
     * In full screen, onComplete runs at once. In half screen, the enter animation plays in
     * reverse over 300 ms and ExitAnimatorListener runs onComplete when it ends. If either
     * half-screen view is missing, nothing runs, including onComplete.
     */
    fun dismissWithAnimation(onComplete: () -> Unit) {
        if (!halfScreen) {
            onComplete()
            return
        }
        val container = sheetContainer ?: return
        val overlay = overlayView ?: return
        val animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 300L
            interpolator = DecelerateInterpolator()
            addUpdateListener {
                val fraction = it.animatedValue as Float
                // A fraction of 1 leaves the sheet one full height below its resting place and the
                // overlay fully transparent.
                container.translationY = container.height * fraction
                overlay.alpha = 1f - fraction
            }
            addListener(ExitAnimatorListener(onComplete))
        }
        animator.start()
    }

    /**
     * Runs on the main thread for each LoginEvent delivered and forwards it to the page as
     * LR_EVENT_USER_CHANGE with empty params.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LoginEvent) {
        sendEvent("LR_EVENT_USER_CHANGE")
    }

    /**
     * The arguments Bundle and the saved state share these keys, so one key name reads either
     * Bundle.
     */
    companion object Factory {
        const val EXTRA_CODE_PATH = "codePath"
        const val EXTRA_PAGE_NAME = "pageName"
        const val EXTRA_PAGE_PARAMS = "pageParams"
        const val EXTRA_ASSETS_PATH = "assetsPath"
        const val EXTRA_HALF_SCREEN = "isHalfScreen"
        const val EXTRA_HEIGHT_RATIO = "heightRatio"
        const val STATE_PAGE_LOADED = "isPageLoaded"

        /**
         * Params are wrapped in ParcelableMap for the Bundle. heightRatio is clamped, so 1.5
         * becomes 1 and 0.05 becomes 0.1. Null paths are stored as null and read back as empty
         * strings.
         */
        fun newInstance(
            pageName: String,
            params: Map<String, Any>,
            assetsPath: String?,
            codePath: String?,
            isHalfScreen: Boolean,
            heightRatio: Float
        ): KuiklyContainerDialogFragment {
            return KuiklyContainerDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(EXTRA_PAGE_NAME, pageName)
                    putParcelable(EXTRA_PAGE_PARAMS, ParcelableMap(params))
                    putString(EXTRA_ASSETS_PATH, assetsPath)
                    putString(EXTRA_CODE_PATH, codePath)
                    putBoolean(EXTRA_HALF_SCREEN, isHalfScreen)
                    putFloat(EXTRA_HEIGHT_RATIO, heightRatio.coerceIn(0.1f, 1f))
                }
            }
        }
    }
}
