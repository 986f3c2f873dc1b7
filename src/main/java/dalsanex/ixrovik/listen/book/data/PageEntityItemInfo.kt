package dalsanex.ixrovik.listen.book.data

import dalsanex.ixrovik.basedata.BaseModel
import dalsanex.ixrovik.listen.musicradio.model.MusicModel

/**
 * One entry of a listen-bar page feed; [type] tells which kind of entity it carries, and that
 * entity is the one field of the others that is set.
 */
class PageEntityItemInfo : BaseModel() {
    var type: Int = 0
    var bookAlbum: BookAlbumEntityInfo? = null
    var textCard: TextCardInfo? = null
    var videoCollectionManga: VideoCollectionManga? = null
    var folder: FolderView? = null
    var ranking: RankingView? = null
    var music: MusicModel? = null
    var musicList: MusicList? = null
    var recommendCardInfo: RecommendCardEntityInfo? = null
    var activity: ActivityInfo? = null
    var advert: dalsanex.ixrovik.commonlib.basedata.ClientAdvert? = null
}
