package dalsanex.ixrovik.baseutil.utils

import remoteconfig.RemoteConfigUtils

/** Switches the app reads from its remote config. */
object ConfigUtil {
    /** Whether chapters' lyrics are asked for word-timed first ("word_lrc_enabled" 1). */
    @JvmStatic
    fun isWordLrcEnabled(): Boolean =
        RemoteConfigUtils.getConfigParam(AppContextHolder.getContext(), "word_lrc_enabled") == "1"
}
