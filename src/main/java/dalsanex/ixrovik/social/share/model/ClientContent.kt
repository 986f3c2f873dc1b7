package dalsanex.ixrovik.social.share.model

import java.io.Serializable

/**
 * What a share carries to the share screen: the link and its title, text and icon, the shared
 * resource ([extraData]), where playback stood, and the kind of content shared ([ShareType]).
 */
class ClientContent : Serializable {
    var title: String? = null
    var content: String? = null
    var targetUrl: String? = null
    var iconUrl: String? = null
    var extraData: ClientExtra? = null
    var shareUrlParams: ShareUrlParams? = null
    var shareType: Int = 0
    var shareStyleFlag: Int = 0
    var curPlayPos: Long = 0L
    var traceId: String = ""
    var mediaShareSrcId: Int = 0
    var isCanShareVideo: Boolean = false
    var videoDisabledReason: Int = 0
    var isFromHippy: Boolean = false

    enum class ShareType(val value: Int) {
        BOOKCHAPTER(1),
        PROGRAMCHAPTER(2),
        BOOK(3),
        PROGRAM(4),
    }

    /** Where the share's mini program opens, the platform it goes to and its local image. */
    var miniProgramPath: String? = null
    var sharePlatformType: Int = 0
    var localImagePath: String? = null

    /** The same content set step by step, as the SVIP detail page builds it. */
    fun miniProgramPath(path: String) = apply { miniProgramPath = path }
    fun targetUrl(url: String) = apply { targetUrl = url }
    fun iconUrl(url: String?) = apply { iconUrl = url }
    fun extraData(extra: ClientExtra) = apply { extraData = extra; title = extra.entityName }
    fun shareType(type: Int) = apply { shareType = type }
    fun shareStyleFlag(flag: Int) = apply { shareStyleFlag = flag }
    fun setSharePlatformType(type: Int) = apply { sharePlatformType = type }
    fun setLocalImagePath(path: String?) = apply { localImagePath = path }

    /** Opens the share screen on this content; [shareMore] with the style the caller set (8: more platforms). */
    fun share(context: android.content.Context) = dalsanex.ixrovik.social.share.helper.ShareHelper.getInstance().share(context, this)
    fun shareMore(context: android.content.Context) = share(context)

    /** The user who shares: name and id, shown on the share card. */
    class Entity(val name: String?, val id: String?) : Serializable

    /** Who shares, when the share card names them. */
    var shareUser: Entity? = null
}
