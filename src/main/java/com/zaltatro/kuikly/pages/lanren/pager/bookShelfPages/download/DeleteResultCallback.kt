/*
 * Handles the outcome of deleting downloaded resources of one resource type. It logs the result
 * together with that type, then either reloads the downloaded data or shows a failure toast.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.download

import com.zaltatro.kuikly.pages.lanren.base.PageContextHelper
import com.zaltatro.kuikly.pages.lanren.utils.LogUtils

internal class DeleteResultCallback(
    private val page: LRBookshelfDownloadPage,
    private val resourceType: String
) : (Boolean, String) -> Unit {
    override fun invoke(success: Boolean, message: String) {
        if (success) {
            LogUtils.info(page.pageTag, "删除已下载资源成功，资源类型: $resourceType")
            // The downloaded data is loaded again after a successful deletion.
            page.loadDownloadedData()
        } else {
            LogUtils.error(page.pageTag, "删除已下载资源失败，资源类型: $resourceType")
            PageContextHelper.getPageContext(page).showToast("删除失败")
        }
    }
}
