/*
 * Draws the empty state: a full-width, 202-point-tall column with a vertical gradient background
 * and a placeholder image near its top.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ColorStop
import com.tencent.kuikly.core.base.Direction
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.View

class PendingPaymentEmptyBlock(private val page: PendingPaymentPage) : (ConditionView) -> Unit {
    override fun invoke(condition: ConditionView) {
        condition.View() {
            attr {
                width(page.pageData.pageViewWidth)
                height(202f)
                flexDirectionColumn()
                // The column direction with flex-start keeps the image at the top, and
                // alignItemsCenter centers it horizontally.
                justifyContentFlexStart()
                alignItemsCenter()
                backgroundLinearGradient(Direction.TO_BOTTOM,
                    ColorStop(Color(0xffffffL),0f),ColorStop(Color(0xffffffff),1f))
            }
            Image() {
                attr {
                    width(154f)
                    height(113f)
                    marginTop(8f)
                    // The image comes from the page's bundled assets and is sized 154 by 113 with
                    // an 8-point top margin.
                    src(ImageUri.pageAssets("pic_no_data_dark.webp"))
                }
            }
        }
    }
}
