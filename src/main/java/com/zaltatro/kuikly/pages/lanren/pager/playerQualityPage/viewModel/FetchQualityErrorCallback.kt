/*
 * Adapts a network-error callback to a coroutine, so any NetworkError it receives is thrown at the
 * caller suspended waiting for a ResQualityEffectModel.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage.viewModel

import com.zaltatro.kuikly.pages.lanren.network.NetworkError
import com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage.model.ResQualityEffectModel
import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException

internal class FetchQualityErrorCallback(
    private val continuation: Continuation<ResQualityEffectModel>
) : ((NetworkError) -> Unit) {
    override fun invoke(error: NetworkError) {
        continuation.resumeWithException(error)
    }
}
