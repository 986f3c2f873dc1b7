/*
 * Loads the book list through the view model and logs the outcome under the selected tab's type.
 * It then calls requestFinished, passing the caught exception when loading fails.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.view

import com.zaltatro.kuikly.pages.lanren.base.bridgeModule
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.viewModel.UserPageBookViewModel
import com.zaltatro.kuikly.pages.lanren.utils.LogUtils

/**
 * 列表数据加载
 */
internal suspend fun UserPageBookList.loadData(viewModel: UserPageBookViewModel) {
   try {
       viewModel.loadBookList("")
       val data = viewModel.getSelectListTab2()
       LogUtils.info(TAG, "[loadData]:${data?.tabType ?: "空"}列表数据加载完成")
       requestFinished()
   } catch (error: Exception) {
       val data = viewModel.getSelectListTab2()
       LogUtils.error(TAG, "[loadData]:${data?.tabType ?: "空"}列表数据加载失败，$error")
       requestFinished(error)
       // A toast is shown only when the exception carries a message; otherwise the failure is just
       // logged and reported.
       if (error.message != null) {
           bridgeModule().showToast(error.message!!)
       }
   }
}
