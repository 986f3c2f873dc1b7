/*
 * Styles the container that holds the folder list: it takes all remaining flex space, uses the
 * panel background color and has 12 of padding on the left and right.
 */
package com.zaltatro.kuikly.pages.lanren.pager.listeningListPage

import com.tencent.kuikly.core.views.DivAttr
import theme.ThemeColors

/**
 * 文件夹列表容器属性：定义列表容器的样式
 *
 * 功能：
 * • 占据全部可用空间
 * • 使用面板背景色
 * • 设置左右12px内边距
 * */
internal object FolderListContainerAttr : (DivAttr) -> Unit {
    override fun invoke(attr: DivAttr) {
        attr.flex(1f)
        attr.backgroundColor(ThemeColors.panelBackgroundColor())
        attr.padding(left = 12f, right = 12f)
    }
}
