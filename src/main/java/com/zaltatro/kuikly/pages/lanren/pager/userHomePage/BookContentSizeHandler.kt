/*
 * Content-size callback for a book tab. Unless page.isSelfVip is set, it stores the new height in
 * page.defaultIndex under this tab's key and then calls page.restorePageState.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.viewModel.TabItemModel

class BookContentSizeHandler(private val page: UserHomePage, private val pageItem: TabItemModel) : (Float, Float) -> Unit {
    override fun invoke(width: Float, height: Float) {
        if (page.isSelfVip) {
            return
        }
        // 页面内容大小发生改变
        page.defaultIndex[pageItem.key] = height
        // 还原页面
        page.restorePageState()
    }
}
