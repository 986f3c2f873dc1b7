/*
 * Pairs a config request's outcome with the ability switch; neither field has a default, so both
 * must be given.
 */
package com.norratra.ad.privacyconfig

import com.norratra.ad.annotation.Keep

@Keep
data class InteractiveAdPrivacyConfig(
    val requestResult: ConfigRequestResult,
    val abilityEnabled: Boolean //true 开启能力，false 关闭能力
)
