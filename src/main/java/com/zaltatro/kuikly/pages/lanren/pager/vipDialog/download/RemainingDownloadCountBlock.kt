/*
 * Renders the vif branch used while downloads remain. It adds a title image and then a text line
 * with the remaining count to the given ConditionView. Both are indented 20 from the left,
 * matching the velse image.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Text
import colors.parseHex

/**
 * vif 分支：标题图与剩余下载集数
 */
internal class RemainingDownloadCountBlock(
    private val view: VipDownloadPopupView,
) : (ConditionView) -> Unit {

    override fun invoke(param: ConditionView) {
        with(param) {
            Image {
                attr {
                    marginLeft(20f)
                    src(ImageUri.pageAssets("icon_download_no_limit_title.webp"))
                    height(21f)
                    width(205f)
                    resizeCover()
                }
            }

            // The text is declared after the image, so it is the condition view's second child,
            // with a 7 top margin.
            Text {
                attr {
                    marginTop(7f)
                    marginLeft(20f)
                    // The count is read from the page params through the popup view's helper each
                    // time this block runs. For example, a count of 3 renders 剩余下载集数：3.
                    text("剩余下载集数：${VipDownloadPopupView.getPageParamsOf(view).remainingCount()}")
                    fontWeight400()
                    fontSize(14f)
                    color(Color.parseHex("#99000000"))
                }
            }
        }
    }
}
