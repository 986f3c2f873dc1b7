/*
 * Makes a container fill the remaining main-axis space and stack its children in a column.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.base.ContainerAttr

val NoDynamicContainerAttr: ContainerAttr.() -> Unit = {
    flex(1f)
    flexDirectionColumn()
}
