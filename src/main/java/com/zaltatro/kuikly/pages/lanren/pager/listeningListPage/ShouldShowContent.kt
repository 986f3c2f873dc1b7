/*
 * Condition for showing content that is false only when the folder list has at most one entry and
 * the page state is not LOAD_SUCCESS.
 */
package com.zaltatro.kuikly.pages.lanren.pager.listeningListPage

import com.zaltatro.kuikly.pages.lanren.base.PageStateType

/** 列表多于一项或已加载成功时显示内容 */
internal class ShouldShowContent(private val page: ListeningListPage) : (() -> Any) {
    /**
     * One folder while loading gives false, while one folder after LOAD_SUCCESS, or two folders in
     * any state, gives true.
     */
    override fun invoke(): Boolean = !(
        page.viewModel.folderList.size <= 1 &&
            page.viewModel.pageState != PageStateType.LOAD_SUCCESS
    )
}
