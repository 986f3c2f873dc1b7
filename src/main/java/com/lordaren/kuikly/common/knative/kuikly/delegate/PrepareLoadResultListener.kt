/*
 * Receives the outcome of preparing a page and posts a KuiklyPageConfig to the delegate's
 * loadResultData, which resolveExecuteMode and buildPageParams later read.
 */
package com.lordaren.kuikly.common.knative.kuikly.delegate

import com.tencent.kuikly.core.render.android.context.KuiklyRenderCoreExecuteMode
import com.lordaren.kuikly.common.knative.kuikly.loader.data.KuiklyLoadContext
import vy.KuiklyPageConfig
import yy.KuiklyLogger

private class PrepareLoadResultListener(
    private val delegate: KuiklyRenderViewDelegate,
) : (Boolean, String, String?, KuiklyLoadContext?) -> Unit {

    override fun invoke(success: Boolean, path: String, dexPath: String?, ctx: KuiklyLoadContext?) {
        KuiklyLogger.d(TAG, "Kuikly load success:$success path:$path, ctx:$ctx")
        // An empty path selects JVM mode with no dex path, and any other path selects DEX mode
        // with the given dexPath. The success flag is only logged and does not affect this choice.
        if (path.isEmpty()) {
            KuiklyLogger.d(TAG, "Kuikly load JVM")
            delegate.loadResultData.postValue(
                KuiklyPageConfig(KuiklyRenderCoreExecuteMode.JVM, path, null, ctx)
            )
        } else {
            KuiklyLogger.d(TAG, "Kuikly load DEX")
            delegate.loadResultData.postValue(
                KuiklyPageConfig(KuiklyRenderCoreExecuteMode.DEX, path, dexPath, ctx)
            )
        }
    }

    companion object {
        private const val TAG = "KuiklyRenderViewDelegate"
    }
}
