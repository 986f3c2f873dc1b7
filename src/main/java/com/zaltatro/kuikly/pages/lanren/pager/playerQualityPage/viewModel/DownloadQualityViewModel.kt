/*
 * Loads the selectable download qualities and tracks which one is active, as observable state for
 * the UI. loadData fills qualityList first and then asks the bridge for the current level, so the
 * lookup has items to search. useQuality applies a level through the bridge and updates curQuality
 * only when the result parses as success.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage.viewModel

import com.zaltatro.kuikly.pages.lanren.module.BridgeCallUtils
import com.zaltatro.kuikly.pages.lanren.module.BridgePayResult
import com.zaltatro.kuikly.pages.lanren.module.LRBridgeModule
import com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage.model.QualityItem
import com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage.model.ResQualityLevel
import com.tencent.kuikly.core.reactive.collection.ObservableList
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.reactive.handler.observableList
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class DownloadQualityViewModel(val bridge: LRBridgeModule) {
    /**
     * Null until loadData finds an item whose type equals the level the bridge reports; it stays
     * null if no item matches.
     */
    internal var curQuality by observable<QualityItem?>(null)
    internal val qualityList: ObservableList<QualityItem> by observableList<QualityItem>()

    /**
     * Turns the bridge's callback into a suspend call that resumes with the level the callback
     * receives.
     */
    suspend fun fetchCurQuality(): ResQualityLevel = suspendCoroutine { cont ->
        bridge.audioEffectModule.queryCurQuality { resQualityLevel ->
            cont.resume(resQualityLevel)
        }
    }

    suspend fun loadData() {
        // This must run before the lookup below, which searches this list; addAll appends, so any
        // items already present stay.
        qualityList.addAll(QualityListFactory.createQualities(this))
        val q = fetchCurQuality()
        curQuality = qualityList.find { it.type == q }
    }

    /**
     * Suspends until the bridge reports the result of applying quality.type; on success,
     * curQuality is set to the passed item before resuming.
     */
    suspend fun useQuality(quality: QualityItem) = suspendCoroutine<Unit> { cont ->
        bridge.audioEffectModule.applyQuality(quality.type) { payResult ->
            BridgeCallUtils.subscribe(
                BridgeCallUtils.transform(
                    BridgePayResult.parse(payResult),
                    onSuccess = {
                        curQuality = quality
                        cont.resume(Unit)
                    }
                ),
                // A failed switch still resumes, leaving the current quality unchanged.
                onFailure = { bridgeError, _ ->
                    cont.resume(Unit)
                }
            )
        }
    }
}
