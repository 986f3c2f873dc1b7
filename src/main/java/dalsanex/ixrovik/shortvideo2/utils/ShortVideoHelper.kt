package dalsanex.ixrovik.shortvideo2.utils

import dalsanex.ixrovik.baseutil.utils.ActivityStack

/** Short-video state other screens ask about. */
object ShortVideoHelper {

    /**
     * Whether the mini bar keeps its recommended data away: while a short-video screen is in
     * front, what it plays is the video, not a recommendation.
     */
    @JvmStatic
    fun isBlockMinibar(): Boolean =
        ActivityStack.getTopActivity()?.javaClass?.name?.startsWith("dalsanex.ixrovik.shortvideo2.") == true
}
