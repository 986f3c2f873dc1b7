// Stand-in for the AI-audio ad's strategy (the ad SDK is not in the app): it counts chapter
// switches per resource and keeps the server's strategy, but enables no ad type, so no ad is shown.
package dalsanex.ixrovik.listen.ad.aiaudio

import dalsanex.ixrovik.basedata.DataResult
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.mediaplayer.PlayingChapterHolder

class TmeAiAudioStrategyProvider {

    private val switchCounts = HashMap<Long, Int>()
    private var currentChapter: ResourceChapterItem? = null
    private var strategy: DataResult<*>? = null
    private var freeCountFirstUsedUp = false

    fun refresh() {
        currentChapter = PlayingChapterHolder.getPlayingChapter()
    }

    fun getCurrentChapter(): ResourceChapterItem? = currentChapter

    fun getSwitchCount(parentId: Long?): Int = switchCounts[parentId ?: 0L] ?: 0

    fun setSwitchCount(parentId: Long?, count: Int) {
        switchCounts[parentId ?: 0L] = count
    }

    fun clearSwitchCount(parentId: Long?) {
        switchCounts.remove(parentId ?: 0L)
    }

    /** Without the ad SDK no ad type runs: the configured count is never reached. */
    fun getConfigSwitchCount(parentId: Long?): Int = Int.MAX_VALUE

    fun isAdTypeEnabled(adType: String?): Boolean = false

    fun isFreeCountFirstUsedUp(): Boolean = freeCountFirstUsedUp

    fun setFreeCountFirstUsedUp(usedUp: Boolean) {
        freeCountFirstUsedUp = usedUp
    }

    fun checkTimeStrategy(ignorePlayerCheck: Boolean): Boolean = false

    fun isChapterLimitHit(): Boolean = false

    fun isChapterLimited(chapterCount: Int?): Boolean = false

    fun getFreeChapters(): Int = 0

    fun getChapterLimit(): Int = 0

    fun getPlayTimeLimitMs(): Long = 0L

    fun markAdShown() {}

    fun handleAdStrategy(strategy: DataResult<*>?) {
        this.strategy = strategy
    }

    fun isReady(): Boolean = strategy?.status == 0
}
