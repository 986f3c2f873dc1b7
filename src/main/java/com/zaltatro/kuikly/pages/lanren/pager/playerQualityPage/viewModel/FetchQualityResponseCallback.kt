/*
 * Connects a NetworkResponse to a waiting coroutine: the parse callback goes to
 * NetworkCallHelper.transform and the error callback goes to subscribe, and both share one
 * continuation.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage.viewModel

import com.zaltatro.kuikly.pages.lanren.network.NetworkCallHelper
import com.zaltatro.kuikly.pages.lanren.network.NetworkResponse
import com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage.model.ResQualityEffectModel
import kotlin.coroutines.Continuation

internal class FetchQualityResponseCallback(
    private val continuation: Continuation<ResQualityEffectModel>
) : (NetworkResponse) -> Unit {
    override fun invoke(rep: NetworkResponse) {
        // Both callbacks resume the same continuation, and a continuation can be resumed only
        // once.
        NetworkCallHelper.subscribe(
            NetworkCallHelper.transform(rep, FetchQualityParseCallback(continuation)),
            FetchQualityErrorCallback(continuation)
        )
    }
}
