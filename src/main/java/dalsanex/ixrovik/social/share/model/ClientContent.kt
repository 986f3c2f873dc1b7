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
    }

    /** The user who shares: name and id, shown on the share card. */
    class Entity(val name: String?, val id: String?) : Serializable

    /** Who shares, when the share card names them. */
    var shareUser: Entity? = null
}
