/*
 * Handles a paged book-list response. Books are appended, and a clearing load empties the list
 * first. An empty result with totalCount 0 means no data, and any other empty or null result
 * counts as an error. The footer refresh then either finishes loading or shows that no more data
 * exists.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.base.PageContextHelper
import com.zaltatro.kuikly.pages.lanren.base.PageStateType
import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.LabelPageData
import network.NetworkMonitor

internal class RefreshCallback(private val isClear: Boolean, private val page: LabelHomePage) :
    (LabelPageData?) -> Unit {
    override fun invoke(data: LabelPageData?) {
        if (data != null && data.books.isNotEmpty()) {
            if (isClear) {
                page.bookList.clear()
            }
            page.bookList.addAll(data.books)
            page.footerRefreshRef?.view?.finishLoading()
        } else if (data != null && data.totalCount == 0) {
            if (isClear) {
                page.listState = PageStateType.IS_NO_DATA
                page.bookList.clear()
            }
            page.footerRefreshRef?.view?.showNoMoreData()
        } else if (!NetworkMonitor.isNetworkAvailable()) {
            if (isClear) {
                page.listState = PageStateType.NETWORK_ERROR
                page.bookList.clear()
                PageContextHelper.getBridgeModule(page)
                    .showToast("\u5f53\u524d\u65e0\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e")
            }
            page.footerRefreshRef?.view?.finishLoading()
        } else {
            if (isClear) {
                page.listState = PageStateType.NETWORK_ERROR
                page.bookList.clear()
                PageContextHelper.getBridgeModule(page)
                    .showToast("\u5f53\u524d\u65e0\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e")
            }
            page.footerRefreshRef?.view?.finishLoading()
        }
    }
}
