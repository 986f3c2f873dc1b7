package dalsanex.ixrovik.listen.book.data

import dalsanex.ixrovik.basedata.BaseModel

/**
 * A module shown in a channel feed ahead of its regular items. [style] picks the layout; [pt]
 * and [url] are where "more" leads; [moduleMeta] is handed on to the reports as the server sent it.
 */
class CommonFeedModule : BaseModel() {
    var moduleId: Long = 0L
    var style: Int = 0
    var title: String? = null
    var subTitle: String? = null
    var pt: Int = 0
    var url: String? = null
    var morePublishTitle: String? = null
    var moduleMeta: String? = null
    var entityList: MutableList<CommonFeedChildModule>? = null
}
