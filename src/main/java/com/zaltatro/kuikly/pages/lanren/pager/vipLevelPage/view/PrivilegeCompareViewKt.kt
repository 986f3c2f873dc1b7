/*
 * Adds a new PrivilegeCompareView as a child, configured by init.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view

import com.tencent.kuikly.core.base.ViewContainer

internal fun ViewContainer<*, *>.PrivilegeCompare(init: PrivilegeCompareView.() -> Unit){
    addChild(PrivilegeCompareView(), init)
}
