/*
 * Centres the loading view's children through alignItemsCenter and sets nothing else.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.LoadingViewAttr

/**
 * 加载视图属性初始化
 */
internal object LoadingViewAttrInit : (LoadingViewAttr) -> Unit {
    override fun invoke(loadingAttr: LoadingViewAttr) {
        loadingAttr.alignItemsCenter()
    }
}
