package dalsanex.ixrovik.listen.book.data

import dalsanex.ixrovik.basedata.BaseModel

/**
 * A group of modules of a listen-bar channel page: its id, the page type its "more" opens (pt),
 * the style it is drawn in (showStyle) and its modules.
 */
class CommonModuleGroupInfo : BaseModel() {
    var id: Long = 0L
    var pt: Int = 0
    var showStyle: Int = 0
    var moduleList: MutableList<CommonModuleGroupItem> = mutableListOf()
}
