/*
 * Passes each non-null page config it observes to embeddedFragmentDelegate, which must be assigned
 * before the first emission or the access throws.
 */
package com.lordaren.kuikly.common.knative.kuikly.delegate

import androidx.lifecycle.Observer
import config.KuiklyPageConfig

/**
 * KuiklyFragment配置监听
 */
class EmbeddedFragmentConfigObserver : Observer<KuiklyPageConfig> {

    lateinit var embeddedFragmentDelegate: KuiklyRenderEmbeddedFragmentDelegate

    override fun onChanged(config: KuiklyPageConfig?) {
        config ?:return
        embeddedFragmentDelegate.attachKuikly(config)
    }
}
