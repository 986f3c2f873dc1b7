package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

import com.zaltatro.kuikly.pages.lanren.component.LRFooterRefreshAttr

class LoadMoreFooterAttr(private val list: UserPageTrendsList) : (LRFooterRefreshAttr) -> Unit {


    override fun invoke(attr: LRFooterRefreshAttr) {
        attr.footerHeight(200f)
        // the footer is only shown once there are items in the list
        attr.visibility(list.viewModel.list.isNotEmpty())
    }
}
