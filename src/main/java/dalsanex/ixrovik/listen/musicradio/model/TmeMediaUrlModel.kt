package dalsanex.ixrovik.listen.musicradio.model

/**
 * One address of a song as the server gives it: the [url], the media [key] of the file, its
 * [pathMeta], when it was given ([ct], ms) and how long it stays good ([ttl], s); [quality] tells
 * the addresses of one song apart (higher is better).
 */
class TmeMediaUrlModel {
    var url: String? = null
    var key: String? = null
    var pathMeta: String? = null
    var ct: Long? = null
    var ttl: Long? = null
    var quality: Int = 0
}
