/*
 * Binds a Kuikly render delegator to a ComponentActivity. A config observer calls attachKuikly
 * with the page config. attachKuikly applies that config to the lifecycle observer and attaches
 * the page into rootView, sized to the screen. Lifecycle callbacks forward pause, resume and
 * destroy to the same delegator. activity and rootView must be set before attachKuikly runs.
 */
package com.lordaren.kuikly.common.knative.kuikly.delegate

import android.util.Size
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.tencent.kuikly.core.render.android.expand.KuiklyRenderViewDelegatorDelegate
import com.lordaren.kuikly.common.knative.kuikly.lifecycle.KuiklyLifecycleObserver
import config.KuiklyPageConfig
import logger.KuiklyLogger
import screen.ScreenUtils

/**
 * KuiklyRenderActivity依赖类
 */
class KuiklyRenderActivityDelegate : LifecycleObserver {

    companion object {
        private const val TAG = "KuiklyRenderActivityDelegate"
    }

    /**
     * Built on first access from whatever delegatorDelegate holds at that moment, so
     * delegatorDelegate must be assigned before viewDelegate is first used.
     */
    val viewDelegate: KuiklyRenderViewDelegate by lazy {
        KuiklyRenderViewDelegate(delegatorDelegate)
    }

    lateinit var activity: ComponentActivity

    lateinit var rootView: ViewGroup

    var delegatorDelegate: KuiklyRenderViewDelegatorDelegate? = null
    // viewmodel监听者
    var lifecycleObserver: KuiklyLifecycleObserver? = null
    // attach后需恢复实例状态
    var attachPending = false

    internal fun attachKuikly(config: KuiklyPageConfig) {
        KuiklyLogger.d(TAG, "[attachKuikly] config: $config")
        lifecycleObserver?.applyConfig(config)
        val screen = ScreenUtils.getScreenSize(activity)
        viewDelegate.getDelegator().onAttach(
                rootView,
                config.pageName,
                viewDelegate.pageDataOrDefault(),
                viewDelegate.buildPageParams(activity),
                Size(screen.width, screen.height),
                config.extraParams
        )
        // Restoring saved instance state waits until the page is attached. The flag is cleared
        // first so that a later attach does not restore a second time.
        if (attachPending) {
            attachPending = false
            viewDelegate.handleRestoreInstanceState()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        viewDelegate.getDelegator().onDetach()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        viewDelegate.getDelegator().onPause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        viewDelegate.getDelegator().onResume()
    }
}
