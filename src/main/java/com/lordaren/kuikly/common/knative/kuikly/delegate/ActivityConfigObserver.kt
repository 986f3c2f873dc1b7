/*
 * Passes each non-null page config it observes to activityDelegate, which must be assigned before
 * the first emission or the access throws.
 */
package com.lordaren.kuikly.common.knative.kuikly.delegate

import androidx.lifecycle.Observer
import config.KuiklyPageConfig

/**
 * KuiklyRenderActivity配置监听器
 */
class ActivityConfigObserver : Observer<KuiklyPageConfig> {

    lateinit var activityDelegate: KuiklyRenderActivityDelegate

    override fun onChanged(config: KuiklyPageConfig?) {
        config ?:return
        activityDelegate.attachKuikly(config)
    }
}
