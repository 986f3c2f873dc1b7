package dalsanex.ixrovik.listen.book.data

import dalsanex.ixrovik.basedata.BaseModel

/**
 * The menu row of a listen-bar page as the server sends it (status 0, from BaseModel, is success).
 */
class PageMenuInfo : BaseModel() {
    var menuList: MutableList<MenuInfo>? = null

    /** One menu entry: its name, and a cover for the entries drawn with one. */
    class MenuInfo : BaseModel() {
        var name: String? = null
        var cover: String? = null
    }
}
