package dalsanex.ixrovik.listen.book.data

import dalsanex.ixrovik.basedata.BaseModel

/**
 * One module of a [CommonModuleGroupInfo]: its title and subtitle, where "more" leads (pt, url,
 * morePublish the title of that page), how it may be swapped ([features]), the report meta the
 * server sent, its style, and its entities. squareCover 1 draws the entities' covers square.
 */
class CommonModuleGroupItem : BaseModel() {
    var id: Long = 0L
    var pt: Int = 0
    var title: String? = null
    var subTitle: String? = null
    var url: String? = null
    var morePublish: String? = null
    var moduleMeta: String? = null
    var showStyle: Int = 0
    var squareCover: Int = 0
    var features: CommonModuleFeatureInfo? = null
    var entityList: MutableList<CommonModuleEntityInfo>? = null

    fun focusSquareCover(): Boolean = squareCover == 1
}
