/*
 * Handles leaving a live room. The exit icon, the back button and the dialog buttons all lead to
 * finish or minimize, and these call ExitViewModel's exitRoom and finishUI. When ExitViewModel's
 * exit-room event emits an interceptor type, the matching guide or dialog is shown instead of
 * leaving. The show method's return value decides whether that interceptor is discarded at once.
 * onCreate starts the view model and registers the back callback. onViewCreated wires the icon
 * click and both observers to the view lifecycle, and onDestroyView dismisses the sliding guide.
 */
package com.lordaren.rif.business.delegate.exit

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.lordaren.rif.business.R
import com.lordaren.rif.business.delegate.exit.widget.AudienceSlidingGuidePopupWindow
import com.lordaren.rif.business.viewmodel.exit.ExitViewModel
import com.lordaren.rif.common.ui.bindClick
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.framework.delegate.BaseDelegate
import com.lordaren.rif.framework.viewmodel.ViewModelFactory
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.widget.dialog.CommonDialog
import com.lordaren.rif.widget.utils.ViewUtils

/**
 * Subclasses override the show methods to change what an interceptor displays and when it is
 * discarded.
 */
abstract class ExitDelegate(fragment: LiveRoomFragment) : BaseDelegate(fragment) {

    companion object {
        const val TAG = "ExitDelegate"
    }

    private val backPressedDispatcher by lazy {
        activity.onBackPressedDispatcher
    }

    protected val ivExit by lazy {
        contentView.findViewById<ImageView>(R.id.rif_business_fragment_exit)
    }

    // The lifecycle is checked at construction time, before the view model lazy is created
    protected val vmExit: ExitViewModel by run {
        // This only logs a destroyed lifecycle; the lazy view model is still created and returned.
        if (lifecycleRegistry.currentState == Lifecycle.State.DESTROYED) {
            Logger.debug(logTag, "[viewModels] memory leak happened !")
        }
        ViewModelFactory.lazyViewModel(ExitViewModel::class.java, fragment)
    }

    protected var slidingGuidePopupWindow: AudienceSlidingGuidePopupWindow? = null

    /**
     * A back press first closes a showing sliding guide, and only a later press runs finish.
     * Because the callback is always enabled, it takes every back press while registered.
     */
    private val backPressedCallback: OnBackPressedCallback by lazy {
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (slidingGuidePopupWindow?.isShowing() == true) {
                    slidingGuidePopupWindow?.dismiss()
                } else {
                    finish("OnBackPressedCallback")
                }
            }
        }
    }

    private val exitIconObserver by lazy {
        Observer<Int> {
            // The emitted value is used as a drawable resource id for the exit icon.
            ivExit?.setImageResource(it)
        }
    }

    private val exitRoomObserver by lazy {
        Observer<Int> {
            onInterceptWhenExit(it)
        }
    }

    /**
     * Type 1 shows the guide, which returns true, so interceptor 1 is discarded. Type 3 shows the
     * anchor alert, which returns false, so interceptor 3 stays until its confirm button discards
     * it. Any other type is logged and nothing is discarded.
     */
    private fun onInterceptWhenExit(type: Int) {
        Logger.info(TAG, "[onInterceptWhenExit] $type")
        // 1: audience sliding guide, 2: audience confirm alert, 3: anchor confirm alert
        val isIntercept = when (type) {
            1 -> showAudienceSlidingGuide()
            2 -> showAudienceConfirmAlert()
            3 -> showAnchorConfirmAlert()
            else -> {
                Logger.debug(TAG, "[onInterceptWhenExit] invalid:$type")
                false
            }
        }
        if (isIntercept) {
            vmExit.discardInterceptor(type)
        }
    }

    protected open fun finish(tag: String) {
        Logger.info(TAG, "[finish] tag:$tag")
        // If exitRoom returns false, finish closes nothing.
        if (vmExit.exitRoom()) {
            vmExit.finishUI(null)
        }
    }

    protected open fun minimize(tag: String) {
        Logger.info(TAG, "[minimize] tag:$tag")
        vmExit.finishUI(null)
    }

    override fun onCreate(args: Bundle?) {
        super.onCreate(args)
        Logger.info(logTag, "[onCreate]")
        vmExit.onCreate()
        // Bound to viewLifecycleOwner, so the callback is active only while that owner is started
        // and is removed when it is destroyed.
        backPressedDispatcher.addCallback(viewLifecycleOwner, backPressedCallback)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The popup is attached to the fragment's root view, so it is dismissed here to keep it
        // from outliving that view.
        slidingGuidePopupWindow?.dismiss()
    }

    override fun onViewCreated() {
        super.onViewCreated()
        Logger.info(logTag, "[onViewCreated]")
        ViewUtils.applyStyle(activity, ivExit)
        ivExit.bindClick {
            Logger.warn(logTag, "click btnExit")
            finish("ivExit")
            vmExit.reportOnClickExitRoomBtn()
        }
        // Both observers use viewLifecycleOwner, so they stop when the view is destroyed and are
        // attached again on the next onViewCreated.
        vmExit.onExitIconChanged.observe(viewLifecycleOwner, exitIconObserver)
        vmExit.onExitRoomEvent.observe(viewLifecycleOwner, exitRoomObserver)
    }

    /**
     * @return true-展示后丢弃该拦截器，false-保留拦截器
     */
    protected open fun showAudienceConfirmAlert(): Boolean {
        Logger.info(logTag, "[showAudienceConfirmAlert]")
        CommonDialog.create(
            activity,
            getString(R.string.rif_business_exit_show_audience_dialog_title),
            0,
            getString(R.string.rif_business_exit_show_audience_dialog_content),
            getString(R.string.rif_common_exit), View.OnClickListener { view ->
                Logger.info(logTag, "[showAudienceConfirmAlert] exit")
                finish("AudienceConfirmAlert")
                vmExit.reportOnClickAudienceAlertExitBtn()
                EventCollector.getInstance().onViewClicked(view)
            }, getString(R.string.rif_common_cancel), View.OnClickListener { view ->
                Logger.info(logTag, "[showAudienceConfirmAlert] cancel")
                EventCollector.getInstance().onViewClicked(view)
            }, themeColor, true
        ).show()
        vmExit.reportOnExposeAudienceAlert()
        // The audience alert here returns true, so interceptor 2 is dropped as soon as the alert
        // shows. Cancel only reports the click and leaves the user in the room.
        return true
    }

    /**
     * @return true-展示后丢弃该拦截器，false-保留拦截器
     */
    protected open fun showAnchorConfirmAlert(): Boolean {
        Logger.info(logTag, "[showAnchorConfirmAlert]")
        CommonDialog.create(
            activity,
            getString(R.string.rif_business_exit_show_anchor_dialog_title),
            0,
            getString(R.string.rif_business_exit_show_anchor_dialog_content),
            getString(R.string.rif_common_confirm), View.OnClickListener { view ->
                Logger.info(logTag, "[showAnchorConfirmAlert] ok")
                // Interceptor 3 is discarded only on confirm. Cancel keeps it, so the alert is
                // shown again on the next exit event of type 3.
                vmExit.discardInterceptor(3)
                finish("AnchorConfirmAlert")
                EventCollector.getInstance().onViewClicked(view)
            }, getString(R.string.rif_common_cancel), View.OnClickListener { view ->
                Logger.info(logTag, "[showAnchorConfirmAlert] cancel")
                EventCollector.getInstance().onViewClicked(view)
            }, themeColor, true
        ).show()
        return false
    }

    /**
     * @return true-展示后丢弃该拦截器，false-保留拦截器
     */
    protected open fun showAudienceSlidingGuide(): Boolean {
        Logger.info(logTag, "[showAudienceSlidingGuide]")
        // The popup is kept in a field so the back callback and onDestroyView can dismiss it.
        // Returning true discards interceptor 1 after it is shown.
        slidingGuidePopupWindow = AudienceSlidingGuidePopupWindow.show(
            activity,
            fragment.requireView().rootView
        )
        slidingGuidePopupWindow?.doAnim()
        return true
    }
}
