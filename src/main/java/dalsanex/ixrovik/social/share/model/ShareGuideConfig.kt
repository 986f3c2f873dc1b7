package dalsanex.ixrovik.social.share.model

/**
 * The remote setting "share_video_guide_config": the tip that points to the video share, and the
 * chapters it shows on (none listed: every chapter).
 */
class ShareGuideConfig {
    var text: String = ""
    var chapterIds: List<Long>? = null

    fun shouldShow(chapterId: Long?): Boolean {
        val ids = chapterIds
        return ids.isNullOrEmpty() || (chapterId != null && chapterId in ids)
    }
}
