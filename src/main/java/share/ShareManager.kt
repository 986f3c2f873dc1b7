package share

import android.app.Activity
import dalsanex.ixrovik.social.share.helper.ShareHelper
import dalsanex.ixrovik.social.share.model.ClientContent
import dalsanex.ixrovik.social.share.model.ClientExtra
import dalsanex.ixrovik.social.share.ui.ShareLyricVideoActivity

/**
 * Shares a chapter: [createBuilder] collects the link, icon, play position and the shared
 * resource, and [Builder.share] opens the chapter's share screen (with its lyric-video card) on them.
 */
class ShareManager private constructor() {

    fun createBuilder(): Builder = Builder()

    fun newBuilder(): Builder = Builder()

    /** A whole resource's share, built step by step on the content itself. */
    fun newContent(): ClientContent = ClientContent()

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
        fun currentPagePT(pt: String?) = apply { }

        /** Opens the plain share screen for a whole resource (a book or program) over [context]. */
        fun share(context: android.content.Context) {
            ShareHelper.getInstance().share(context, ClientContent().also {
                it.title = extra?.entityName
                it.targetUrl = targetUrl
                it.iconUrl = iconUrl
                it.extraData = extra
                it.shareType = shareType
            })
        }

        /** Opens the chapter's share screen over [activity]. */
        fun share(activity: Activity) {
            ShareHelper.getInstance().share(activity, ClientContent().also {
                it.title = extra?.title
                it.targetUrl = targetUrl
                it.iconUrl = iconUrl
                it.extraData = extra
                it.curPlayPos = curPlayPos
                it.shareType = shareType
                it.mediaShareSrcId = mediaShareSrcId
                it.shareStyleFlag = shareStyleFlag
                it.traceId = traceId.orEmpty()
            }, ShareLyricVideoActivity::class.java)
        }
    }

    companion object {
        private val INSTANCE = ShareManager()

        @JvmStatic
        fun getInstance(): ShareManager = INSTANCE
    }
}
