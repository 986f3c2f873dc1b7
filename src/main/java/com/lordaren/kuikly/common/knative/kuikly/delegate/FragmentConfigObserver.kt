/*
 * Passes each non-null page config it observes to fragmentDelegate, which must be assigned before
 * the first emission or the access throws.
 */
package com.lordaren.kuikly.common.knative.kuikly.delegate

import androidx.lifecycle.Observer
import config.KuiklyPageConfig

/**
 * KuiklyRenderFragment配置监听器
 */
class FragmentConfigObserver : Observer<KuiklyPageConfig> {

    lateinit var fragmentDelegate: KuiklyRenderFragmentDelegate

    override fun onChanged(config: KuiklyPageConfig?) {
        config ?:return
        fragmentDelegate.attachKuikly(config)
    }
}
