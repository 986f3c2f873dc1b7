package dalsanex.ixrovik.analytic.tme.model.lr.element

import dalsanex.ixrovik.commonlib.basedata.BaseModel

/**
 * 直播首页菜单栏的点击：菜单栏的视图与其元素值；a menu-bar entry's exposure also carries its title.
 */
data class MenuBarInfo(
    val any: Any?,
    val elementVal: Long,
) : BaseModel() {
    var menuTitle: String? = null

    fun setTitle(title: String?) {
        menuTitle = title
    }
}
