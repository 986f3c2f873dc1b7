/*
 * Renders the velse branch of the download condition as one fixed-size page-asset image inside the
 * given ConditionView.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.Image

/**
 * velse 分支：不限量下载图
 */
internal class NoLimitDownloadImageBlock : (ConditionView) -> Unit {

    override fun invoke(param: ConditionView) {
        // The with scope makes the Image builder add the image as a child of the condition view.
        with(param) {
            Image {
                attr {
                    marginLeft(20f)
                    src(ImageUri.pageAssets("icon_download_no_limit.webp"))
                    height(48f)
                    width(205f)
                    // Cover mode fills the 205 by 48 box.
                    resizeCover()
                }
            }
        }
    }
}
