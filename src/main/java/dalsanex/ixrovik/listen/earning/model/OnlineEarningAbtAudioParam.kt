package dalsanex.ixrovik.listen.earning.model

import dalsanex.ixrovik.abtestlib.util.AbtestManager
import numbers.NumberParser

/**
 * The A/B test parameters of the online-earning coin voice: whether its limits apply ([switch], 0
 * turns them off), the least gap between two voices in milliseconds, the streak of days after which
 * the voice plays once a day ([continuousDays]) and how many voices a day that streak allows.
 */
class OnlineEarningAbtAudioParam(
    val switch: Int,
    val minutesInterval: Long,
    val continuousDays: Int,
    val countInContinuousDays: Int,
) {
    companion object {
        /** The module this device was given, each value missing taking its default. */
        @JvmStatic
        fun getDefault(): OnlineEarningAbtAudioParam {
            val params = AbtestManager.getInstance().getModuleKey(407L, "wzAudio")?.mapParams
            return OnlineEarningAbtAudioParam(
                NumberParser.parseInt(params?.get("switch"), 1),
                params?.get("minutesInterval")?.toLongOrNull() ?: (30 * 60 * 1000L),
                NumberParser.parseInt(params?.get("continuousDays"), 3),
                NumberParser.parseInt(params?.get("countInContinuousDays"), 1),
            )
        }
    }
}
