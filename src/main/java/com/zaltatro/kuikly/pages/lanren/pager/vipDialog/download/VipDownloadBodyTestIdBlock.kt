/*
 * Tags the page with a fixed test id through setTestId.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.zaltatro.kuikly.pages.lanren.DtPage

internal val VipDownloadBodyTestIdBlock: DtPage.() -> Unit = {
    setTestId("s49")
}
