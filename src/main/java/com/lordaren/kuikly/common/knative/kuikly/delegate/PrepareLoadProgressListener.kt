/*
 * Feeds load progress into the delegate's progressData; postValue lets it be called from any
 * thread.
 */
package com.lordaren.kuikly.common.knative.kuikly.delegate

private class PrepareLoadProgressListener(
    private val delegate: KuiklyRenderViewDelegate,
) : (Float) -> Unit {

    override fun invoke(progress: Float) {
        delegate.progressData.postValue(progress)
    }

}
