package dalsanex.ixrovik.listen.mediaplayer.utils

/** Play times as the player shows them ([dalsanex.ixrovik.baseutil.utils.DensityUtil.formatTime]) under the name the page imports. */
typealias PlayTimeUtils = dalsanex.ixrovik.baseutil.utils.DensityUtil
