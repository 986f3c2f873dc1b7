package com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage.viewModel

import com.tencent.kuikly.core.reactive.handler.observable
import com.zaltatro.kuikly.pages.lanren.module.BridgePayResult
import com.zaltatro.kuikly.pages.lanren.module.LRBridgeModule
import com.zaltatro.kuikly.pages.lanren.network.BaseRequest
import com.zaltatro.kuikly.pages.lanren.network.RequestTarget
import com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage.model.ResQualityEffectModel
import kotlin.coroutines.suspendCoroutine

/**
 * The play quality settings: the qualities the server offers (effectModel), and switching the
 * quality used on Wi-Fi or on mobile data through the app's player.
 */
class PlayerQualityViewModel(private val bridge: LRBridgeModule) {
    var effectModel: ResQualityEffectModel? by observable<ResQualityEffectModel?>(null)

    /** Loads the offered qualities from the server; a failed request throws its NetworkError. */
    suspend fun loadQualityData() {
        effectModel = suspendCoroutine { cont ->
            BaseRequest(bridge)
                .withTarget(RequestTarget().apply { url = QUALITY_EFFECT_URL })
                .request(FetchQualityResponseCallback(cont))
        }
    }

    /** Asks the app to play with quality [type] (of [tag]) on Wi-Fi or mobile data; [callback] gets whether it took it. */
    fun updateQuality(type: Int, tag: Int, isWifi: Boolean, callback: (Boolean) -> Unit) {
        bridge.audioEffectModule.updatePlayQuality(type, tag, isWifi) { result ->
            callback(BridgePayResult.parse(result).isSuccess)
        }
    }

    companion object {
        /** The server path of the qualities offered for playing. */
        const val QUALITY_EFFECT_URL = "/kuikly/quality/effect"
    }
}
