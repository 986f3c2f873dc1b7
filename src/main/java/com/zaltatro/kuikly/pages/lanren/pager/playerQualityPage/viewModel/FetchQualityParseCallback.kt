/*
 * Finishes a quality-effect fetch by decoding the received JSON text into a ResQualityEffectModel
 * and resuming the waiting coroutine with it.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage.viewModel

import com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage.model.ResQualityEffectModel
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import json.JsonCodec

internal class FetchQualityParseCallback(
    private val continuation: Continuation<ResQualityEffectModel>
) : ((JSONObject) -> Unit) {
    override fun invoke(data: JSONObject) {
        // Any exception from decoding is sent to the caller as a failure rather than escaping the
        // callback, so the coroutine is resumed either way.
        try {
            val resultModel = JsonCodec.decode(
                ResQualityEffectModel.Companion,
                data.toString()
            )
            continuation.resume(resultModel)
        } catch (e: Exception) {
            continuation.resumeWithException(e)
        }
    }
}
