/*
 * Extra loading view style that centers its children on the cross axis.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.LoadingViewAttr

internal val LoadingAlignAttr: LoadingViewAttr.() -> Unit = {
    alignItemsCenter()
}
