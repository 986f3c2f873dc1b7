package dalsanex.ixrovik.analytic.tme.model.lr.element

/** A menu-bar entry's exposure: its view ([any]), its id and its title. */
class MenuBarInfo(val any: Any?, val menuId: Long) {
    var menuTitle: String? = null

    fun setTitle(title: String?) {
        menuTitle = title
    }
}
