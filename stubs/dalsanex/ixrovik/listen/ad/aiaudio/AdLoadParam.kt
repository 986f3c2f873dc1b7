// Stand-in for the AI-audio ad's request parameters (the ad SDK is not in the app): the playing
// chapter and the ad type the strategy names (none, so no request is made).
package dalsanex.ixrovik.listen.ad.aiaudio

class AdLoadParam private constructor(
    private val adType: String?,
    private val entityType: Int,
    private val resourceId: Long,
    private val chapterId: Long,
    private val preload: Boolean,
) {
    fun getAdType(): String? = adType

    fun getEntityType(): Int = entityType

    fun getResourceId(): Long = resourceId

    fun getChapterId(): Long = chapterId

    fun isPreload(): Boolean = preload

    companion object {
        @JvmStatic
        fun create(strategy: TmeAiAudioStrategyProvider): AdLoadParam {
            val chapter = strategy.getCurrentChapter()
            return AdLoadParam(null, chapter?.parentType ?: 0, chapter?.parentId ?: 0L, chapter?.chapterId ?: 0L, false)
        }

        /** The task group the AI-audio ad's tasks are kept under. */
        @JvmStatic
        fun getGroupTag(): String = "aiAudioAd"
    }
}
