/*
 * One home menu entry; only menuId is in the constructor, so equality looks at nothing else.
 */
package dalsanex.ixrovik.live.model

import dalsanex.ixrovik.commonlib.basedata.BaseModel

data class MenuData(
    var menuId: Long = 0
) : BaseModel() {
    var icon: String? = null // 入口图
    var title: String? = null // 入口标题
    var showNav: Int = 0
    var pt: Int = 0 // 跳转类型
    var url: String? = null // 跳转地址
    var startTime: Long = 0 // 生效开始时间
    var endTime: Long = 0 // 生效结束时间
}
