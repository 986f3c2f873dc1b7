package dalsanex.ixrovik.listen.book.data

import dalsanex.ixrovik.basedata.BaseModel

/**
 * A ranking card of a listen-bar feed, or one tab of the ranking module: its name, its top
 * entries and where the whole list opens ([pt], [url]).
 */
class RankingView : BaseModel() {
    var name: String? = null
    var pt: Int = 0
    var url: String? = null
    var sourceType: Int = 0
    var list: MutableList<RankItemView>? = null
}
