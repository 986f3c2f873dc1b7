package dalsanex.ixrovik.listen.book.data

import dalsanex.ixrovik.basedata.BaseModel

/**
 * The menu row of a listen-bar page as the server sends it (status 0, from BaseModel, is success).
 */
class PageMenuInfo : BaseModel() {
    var menuList: MutableList<MenuInfo>? = null

    /**
     * One menu entry: its name, and a cover for the entries drawn with one; its id, and the page
     * type (or link) it opens.
     */
    class MenuInfo : BaseModel() {
        var id: Long = 0L
        var name: String? = null
        var cover: String? = null
        var pt: Int = 0
        var url: String? = null
    }
}
