package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

import com.zaltatro.kuikly.pages.lanren.common.others.EmptyViewAttr

class EmptyClickViewAttr(private val list: UserPageTrendsList) : (EmptyViewAttr) -> Unit {

    override fun invoke(attr: EmptyViewAttr) {

        attr.zIndex(1)
        attr.text = list.emptyText ?: ""
        // leave room for the entry header when one is shown above the list
        attr.topOffset = if (list.clupEnterInfo == null && list.folderEnterInfo == null) 30f else 132f

    }

}
