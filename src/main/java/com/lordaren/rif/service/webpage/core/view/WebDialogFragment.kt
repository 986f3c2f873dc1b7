/*
 * Shows a web page in a transparent dialog anchored to the bottom of the screen, with a child
 * WebFragment placed into a ConstraintLayout built in code. The view model parses the arguments on
 * attach. The window is sized and, when the height counts as full screen, made immersive on every
 * start. The child fragment is created once, on the first resume. When the page asks to intercept
 * Back, one Back press is consumed and the page is notified before closing instead. Destroying the
 * view dismisses the dialog and removes its page tag from PageTraceManager.
 */
package com.lordaren.rif.service.webpage.core.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector
import com.tencent.qqlive.module.videoreport.inject.fragment.ReportAndroidXDialogFragment
import com.lordaren.rif.service.R
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.webbridge.core.contract.WebInterceptCallback
import com.lordaren.rif.service.webpage.core.pagetrack.PageTrackable
import com.lordaren.rif.service.webpage.core.pagetrack.PageTraceManager
import com.lordaren.rif.service.webpage.core.util.NavBarUtil
import java.util.concurrent.atomic.AtomicBoolean

class WebDialogFragment : ReportAndroidXDialogFragment(),
    PageTrackable {
    /**
     * Set in onCreateView to the container from inflateFragmentContainer; setRootMargin later
     * changes its bottom margin.
     */
    private var rootView: ConstraintLayout? = null
    private val webDialogFragmentViewModel: WebDialogFragmentViewModel by viewModels()

    /**
     * Guards firstLazyLoadOnResume so the child WebFragment is created on the first onResume only,
     * not on every return to the foreground.
     */
    private var isFirstLoad = true
    private var webFragment: WebFragment? = null
    /**
     * Set in onDestroyView and read by isDisposed together with the dialog's visibility.
     */
    private val isDestroy = AtomicBoolean(false)

    /**
     * Must be set through setPageTag before onAttach for the dialog to be registered with
     * PageTraceManager; it is also passed on to the child WebFragment.
     */
    private var pageTag: String? = null

    companion object {
        const val TAG: String = "WebDialogFragment"
        /**
         * The same Bundle is parsed by the view model on attach and handed unchanged to
         * WebFragment.newInstance.
         */
        fun newInstance(args: Bundle?): WebDialogFragment {
            val fragment = WebDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getPageTag(): String? = pageTag

    override fun setPageTag(pageTag: String) {
        this.pageTag = pageTag
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        webDialogFragmentViewModel.parseBundleArgs(arguments)
        pageTag?.let {
            PageTraceManager.register(it, this@WebDialogFragment)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // 去掉背景色，否则布局设置透明无效
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflateFragmentContainer().apply {
            // The cast holds because inflateFragmentContainer always builds a ConstraintLayout.
            this@WebDialogFragment.rootView = this as ConstraintLayout
            AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this@WebDialogFragment, this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Set before dispose runs, so isDisposed already reports true while dismissal and
        // unregistration happen.
        isDestroy.set(true)
        dispose()
    }

    override fun onResume() {
        super.onResume()
        if (isFirstLoad) {
            isFirstLoad = false
            firstLazyLoadOnResume()
        }
    }

    private fun firstLazyLoadOnResume() {
        Logger.info(TAG, "firstLazyLoadOnResume")
        // Placed into the container whose id inflateFragmentContainer assigned; committing now
        // attaches it before the back-key listener that calls it is installed.
        webFragment = WebFragment.newInstance(arguments).apply {
            setWebDownStreamCallbackAction(onWebDownStreamCallbackAction)
            this@WebDialogFragment.childFragmentManager.beginTransaction().replace(R.id.rif_service_web_fragment_wv_parent, this, null)
                .commitNowAllowingStateLoss()
            this@WebDialogFragment.pageTag?.let { this.setPageTag(it) }
        }
        handleBackKeyEvent()
    }

    private fun handleBackKeyEvent() {
        dialog?.setOnKeyListener { _, keyCode, event ->
            val isShouldHandleBackKeyDownEvent = keyCode == KeyEvent.KEYCODE_BACK && event != null && event.action == KeyEvent.ACTION_UP
            val interceptBackPressed = webDialogFragmentViewModel.onCloseWebInterceptBackPress
            if (isShouldHandleBackKeyDownEvent && interceptBackPressed) {
                // 发广播给H5
                webFragment?.sendBeforeWebViewCloseBroadcast()
                // Interception is one-shot: the page enables it, the first Back sends the
                // broadcast and keeps the dialog open, and the next Back returns false and closes
                // it unless the page has enabled interception again.
                webDialogFragmentViewModel.onCloseWebInterceptBackPress = false
                true
            } else {
                false
            }
        }
    }

    private fun inflateFragmentContainer(): View {
        Logger.info(TAG, "inflateFragmentContainer")
        return ConstraintLayout(requireContext()).apply {
            // This id is the container id used by firstLazyLoadOnResume.
            id = R.id.rif_service_web_fragment_wv_parent
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
// 设置透明背景，否则页面背景未透明
            background = ColorDrawable(Color.TRANSPARENT)
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the window size and flags are applied again after the dialog
        // comes back from the background.
        initParams()
    }

    private fun initParams() {
        // The same height decides through isFullScreen whether the status bar and navigation bar
        // adjustments apply.
        val webHeight = webDialogFragmentViewModel.getWebHeight()

        if (webDialogFragmentViewModel.isFullScreen(webHeight)) {
            // 全面屏适配
            setDialogImmerseFullScreen()
            setRootMargin()
        }

        val windowDecorView = dialog?.window?.decorView
        // Applied again, together with the decor view, so no window background shows around the
        // transparent content.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        windowDecorView?.background = ColorDrawable(Color.TRANSPARENT)

        val layoutParams = dialog?.window?.attributes
        layoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams?.height = webHeight
        // With full width, the given height and bottom gravity, the dialog is a panel anchored to
        // the bottom edge; a dim amount of 0 leaves the screen behind it undimmed.
        layoutParams?.gravity = Gravity.BOTTOM
        layoutParams?.dimAmount = 0.0f
        layoutParams?.alpha = 1.0f


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Lets content extend into a display cutout on the short edges; this mode exists from
            // API 28.
            layoutParams?.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        // The attributes are read, edited and then written back; this assignment is what applies
        // them to the window.
        dialog?.window?.attributes = layoutParams
    }

    /**
     * 设置沉浸式全屏
     */
    private fun setDialogImmerseFullScreen() {
        // 布局延伸到状态栏下方
        dialog?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        dialog?.window?.statusBarColor = Color.TRANSPARENT

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 再加上SYSTEM_UI_FLAG_LIGHT_STATUS_BAR使状态栏图标变为深色
            dialog?.window?.decorView?.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    private fun setRootMargin() {
        // Despite its name, this holds the navigation bar height from NavBarUtil, or 0 when there
        // is no activity.
        val hasNavBar = activity?.let { NavBarUtil.getNavigationBarHeight(it) } ?: 0
        if (activity?.let { NavBarUtil.hasNavigationBar(it) } == true) {
            // 根据导航栏对布局进行调整
            val rootViewParams = rootView?.layoutParams as ViewGroup.MarginLayoutParams
            rootViewParams.bottomMargin = hasNavBar
            rootView?.layoutParams = rootViewParams
            rootView?.requestLayout()
        }
    }

    override fun dispose() {
        // Allowing state loss avoids the exception a plain dismiss throws once the fragment state
        // has been saved.
        dismissAllowingStateLoss()
        pageTag?.let {
            PageTraceManager.unregister(it)
        }
    }

    override fun isDisposed(): Boolean {
        // Reports disposed when there is no dialog, when it is hidden, or when the view has been
        // destroyed.
        val isShow = dialog?.isShowing ?: false
        return !isShow || isDestroy.get()
    }

    /**
     * 监听webFragment的返回键感知事件，只有开启了拦截，才需要监听返回事件
     */
    private val onWebDownStreamCallbackAction: WebInterceptCallback = object : WebInterceptCallback {
        override val webPageTag: String?
            get() = pageTag

        override fun interceptBackPressed(isIntercept: Boolean, resultCallback: ((Boolean) -> Unit)?) {
            // A false request is ignored, so only the back-key handler turns interception off,
            // after it fires.
            if (isIntercept) {
                // 只有true才修改变量，这样不需要反复修改变量
                webDialogFragmentViewModel.onCloseWebInterceptBackPress = isIntercept
            }
        }
    }
}
