/*
 * Hosts a Kuikly page inside a DialogFragment. attachKuikly attaches the page into container with
 * params built from the fragment's activity, and lifecycle events are forwarded to the render
 * delegator. As the dialog's key listener, the class gives the back key to the page before
 * dismissing. container, fragment and delegatorDelegate must be set before the first config is
 * delivered.
 */
package com.lordaren.kuikly.common.knative.kuikly.delegate

import android.content.DialogInterface
import android.view.KeyEvent
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.tencent.kuikly.core.render.android.expand.KuiklyRenderViewDelegatorDelegate
import com.lordaren.kuikly.common.knative.kuikly.lifecycle.KuiklyLifecycleObserver
import config.KuiklyPageConfig
import logger.KuiklyLogger

/**
 * KuiklyRenderFragment依赖类
 */
class KuiklyRenderFragmentDelegate : LifecycleObserver, DialogInterface.OnKeyListener {

    companion object {
        private const val TAG = "KuiklyRenderFragmentDelegate"
    }

    val viewDelegate: KuiklyRenderViewDelegate by lazy {
        KuiklyRenderViewDelegate(delegatorDelegate)
    }

    var delegatorDelegate: KuiklyRenderViewDelegatorDelegate? = null

    var lifecycleObserver: KuiklyLifecycleObserver? = null

    lateinit var fragment: DialogFragment

    var container: ViewGroup? = null

    internal fun attachKuikly(config: KuiklyPageConfig) {
        KuiklyLogger.d(TAG, "[attachKuikly] config: $config")
        lifecycleObserver?.applyConfig(config)
        viewDelegate.getDelegator().onAttach(
                container!!,
                config.pageName,
                viewDelegate.pageDataOrDefault(),
                viewDelegate.buildPageParams(fragment.requireActivity()),
                assetsPath = config.extraParams
        )
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        KuiklyLogger.d(TAG, "[onDestroy] $this")
        viewDelegate.getDelegator().onDetach()
    }

    /**
     * Returning true consumes the back key for both down and up events, so the dialog's default
     * back handling never runs. Other keys return false and pass through.
     */
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Because of short-circuiting, the page sees only the non-DOWN event, once per press,
            // and a null event also counts as non-DOWN. If the page does not handle it, the dialog
            // is dismissed.
            if (event?.action != KeyEvent.ACTION_DOWN && !viewDelegate.handleBackPressed()) {
                fragment.dismiss()
            }
            return true
        }
        return false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        KuiklyLogger.d(TAG, "[onPause] $this")
        viewDelegate.getDelegator().onPause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        KuiklyLogger.d(TAG, "[onResume] $this")
        viewDelegate.getDelegator().onResume()
    }
}
