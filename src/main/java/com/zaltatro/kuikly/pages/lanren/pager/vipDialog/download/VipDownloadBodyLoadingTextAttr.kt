/*
 * Configures the loading view's attributes by overwriting its text property.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.zaltatro.kuikly.pages.lanren.common.others.LoadingViewAttr

internal val VipDownloadBodyLoadingTextAttr: LoadingViewAttr.() -> Unit = {
    text = ""
}
