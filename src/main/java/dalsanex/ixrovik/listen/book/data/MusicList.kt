package dalsanex.ixrovik.listen.book.data

import dalsanex.ixrovik.basedata.BaseModel
import dalsanex.ixrovik.listen.musicradio.model.MusicModel

/**
 * A song list card of a listen-bar feed: its title, its songs and where "more" leads ([pt], [url]).
 */
class MusicList : BaseModel() {
    var title: String? = null
    var pt: Int = 0
    var url: String? = null
    var list: MutableList<MusicModel>? = null

    @Transient
    var isShowLongTouchView: Boolean = false
}
