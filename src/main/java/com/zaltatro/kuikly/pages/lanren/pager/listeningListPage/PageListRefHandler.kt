/*
 * Stores the PageList's ViewRef in page.listRef when the ref callback fires. TabItemClickHandler
 * later reads it to scroll to a tab's page, and does nothing while it is still null.
 */
package com.zaltatro.kuikly.pages.lanren.pager.listeningListPage

import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.views.PageListView

/**
 *   PageList引用处理器：保存PageList的组件引用
 *
 *   功能：
 *   • 捕获并保存PageList组件的ViewRef
 *   • 用于程序化切换页面
 * */
internal class PageListRefHandler(
    private val page: ListeningListPage  /** 页面实例引用 */
) : (ViewRef<PageListView<*, *>>) -> Unit {
    override fun invoke(it: ViewRef<PageListView<*, *>>) {  /** PageList视图引用 */
        page.listRef = it  /** 保存引用用于程序化切换 */
    }
}
