package dalsanex.ixrovik.listen.mediaplayer.model

import dalsanex.ixrovik.listen.book.data.PlayerPageInfo
import dalsanex.ixrovik.listen.book.data.ResourceDetailPageModel
import dalsanex.ixrovik.mediaplayer.base.MusicItem

/**
 * What the player page loaded for a resource: the mode it was asked in (1 plays what the service
 * already holds, 2 sets the queue [musicItems] at [playIndex], seeking to [seekTo] ms), the
 * resource's detail, and the covers and page extras worked out on the way.
 */
class MediaPlayerInfo(
    var modeType: Int = 0,
    var parentType: Int = 0,
    var detailPageModel: ResourceDetailPageModel? = null,
    var isOffLineLocal: Boolean = false,
) {
    var musicItems: List<MusicItem<*>>? = null
    var playIndex: Long = 0
    var seekTo: Long = 0
    var tempCover: String? = null
    var cacheMaskCoverUrl: String? = null
    var playerPageInfo: PlayerPageInfo? = null
}
