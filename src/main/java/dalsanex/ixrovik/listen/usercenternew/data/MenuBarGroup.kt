package dalsanex.ixrovik.listen.usercenternew.data

import dalsanex.ixrovik.basedata.BaseModel

/**
 * 我的页菜单栏分组：一组入口（图标、标题、跳转）
 */
data class MenuBarGroup(
    val columns: List<ColumnInfo> = emptyList()
) : BaseModel() {

    /**
     * 单个入口：id、标题、图标和点击后打开的地址
     */
    data class ColumnInfo(
        val id: Long = 0,
        val title: String = "",
        val icon: String? = null,
        val url: String? = null
    ) : BaseModel()
}
