package share

import android.app.Activity
import android.content.Intent
import dalsanex.ixrovik.social.share.model.ClientExtra

/**
 * Shares a chapter: [createBuilder] collects the link, icon, play position and the shared
 * resource, and [Builder.share] hands the title and link to the system's share sheet.
 */
class ShareManager private constructor() {

    fun createBuilder(): Builder = Builder()

    class Builder {
        var miniProgramPath: String? = null
            private set
        var targetUrl: String? = null
            private set
        var iconUrl: String? = null
            private set
        var curPlayPos: Long = 0L
            private set
        var extra: ClientExtra? = null
            private set
        var shareType: Int = 0
            private set
        var mediaShareSrcId: Int = 0
            private set
        var shareStyleFlag: Int = 0
            private set
        var showShareMomentIcon: Boolean = false
            private set
        var traceId: String? = null
            private set

        fun miniProgramPath(path: String) = apply { miniProgramPath = path }
        fun targetUrl(url: String) = apply { targetUrl = url }
        fun iconUrl(url: String?) = apply { iconUrl = url }
        fun setCurPlayPos(position: Long) = apply { curPlayPos = position }
        fun extraData(extra: ClientExtra) = apply { this.extra = extra }
        fun shareType(type: Int) = apply { shareType = type }
        fun mediaShareSrcId(id: Int) = apply { mediaShareSrcId = id }
        fun shareStyleFlag(flag: Int) = apply { shareStyleFlag = flag }
        fun setShowShareMomentIcon(show: Boolean) = apply { showShareMomentIcon = show }
        fun setTraceId(id: String?) = apply { traceId = id }

        /** Opens the share sheet over [activity] with the shared text and its link. */
        fun share(activity: Activity) {
            val text = listOfNotNull(extra?.title, targetUrl).joinToString(" ")
            val send = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, text)
                putExtra(Intent.EXTRA_SUBJECT, extra?.title)
            }
            activity.startActivity(Intent.createChooser(send, null))
        }
    }

    companion object {
        private val INSTANCE = ShareManager()

        @JvmStatic
        fun getInstance(): ShareManager = INSTANCE
    }
}
