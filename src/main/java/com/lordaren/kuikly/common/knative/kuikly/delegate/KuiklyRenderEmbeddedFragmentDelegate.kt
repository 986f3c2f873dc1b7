/*
 * Attaches a Kuikly page into a root view supplied by the fragment when a config arrives. It
 * forwards the host lifecycle's pause, resume and destroy events to the same render delegator and
 * logs each step. Unlike the activity variant, it passes no screen size and does no deferred state
 * restore. Page params are built from the fragment's activity, so attachKuikly needs the fragment
 * to be attached.
 */
package com.lordaren.kuikly.common.knative.kuikly.delegate

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.tencent.kuikly.core.render.android.expand.KuiklyRenderViewDelegatorDelegate
import com.lordaren.kuikly.common.knative.kuikly.lifecycle.KuiklyLifecycleObserver
import config.KuiklyPageConfig
import logger.KuiklyLogger

/**
 * KuiklyFragment依赖类
 */
class KuiklyRenderEmbeddedFragmentDelegate : LifecycleObserver {

    companion object {
        private const val TAG = "KuiklyRenderEmbeddedFragmentDelegate"
    }

    /**
     * Built lazily, so delegatorDelegate is read only once, on the first access.
     */
    val viewDelegate: KuiklyRenderViewDelegate by lazy {
        KuiklyRenderViewDelegate(delegatorDelegate)
    }

    var delegatorDelegate: KuiklyRenderViewDelegatorDelegate? = null

    var lifecycleObserver: KuiklyLifecycleObserver? = null

    var rootView: ViewGroup? = null

    lateinit var fragment: Fragment

    internal fun attachKuikly(config: KuiklyPageConfig) {
        KuiklyLogger.d(TAG, "[attachKuikly] config: $config")
        lifecycleObserver?.applyConfig(config)
        // rootView must be set before a config is delivered, because a null value throws here. The
        // config's extraParams is passed as the assetsPath argument.
        viewDelegate.getDelegator().onAttach(
                rootView!!,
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
