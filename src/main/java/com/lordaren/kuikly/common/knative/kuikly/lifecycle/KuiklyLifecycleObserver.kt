/*
 * Forwards a page's Android lifecycle events to KuiklyLifecycleDispatcher, tagging each one with
 * the page's router info and logging it first. On pause and on destroy, KuiklyPageLifecycle is
 * called before the dispatch, so its state changes come before any listener sees the event.
 * routerInfo has to be set before the observer gets its first callback, because every handler and
 * applyConfig read it.
 */
package com.lordaren.kuikly.common.knative.kuikly.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.lordaren.kuikly.common.knative.KuiklyLifecycleDispatcher
import com.lordaren.kuikly.common.knative.data.KuiklyRouterInfo
import config.KuiklyPageConfig
import logging.KuiklyLogger

internal class KuiklyLifecycleObserver : LifecycleObserver {
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, so it must
     * be set before registration.
     */
    lateinit var routerInfo: KuiklyRouterInfo

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        KuiklyLogger.info(TAG, "[${routerInfo.pageName}] onCreate")
        KuiklyLifecycleDispatcher.dispatch(Lifecycle.Event.ON_CREATE, routerInfo)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        KuiklyLogger.info(TAG, "[${routerInfo.pageName}] onResume")
        KuiklyLifecycleDispatcher.dispatch(Lifecycle.Event.ON_RESUME, routerInfo)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        KuiklyLogger.info(TAG, "[${routerInfo.pageName}] onPause")
        KuiklyPageLifecycle.pause()
        KuiklyLifecycleDispatcher.dispatch(Lifecycle.Event.ON_PAUSE, routerInfo)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        KuiklyLogger.info(TAG, "[${routerInfo.pageName}] onDestroy")
        KuiklyPageLifecycle.destroy(routerInfo)
        KuiklyLifecycleDispatcher.dispatch(Lifecycle.Event.ON_DESTROY, routerInfo)
    }

    fun applyConfig(config: KuiklyPageConfig) {
        KuiklyPageLifecycle.applyConfig(routerInfo, config)
    }

    companion object {
        private const val TAG = "KuiklyLifecycle"
    }
}
