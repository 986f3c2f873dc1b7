/*
 * Draws the filter toggle as a fixed 50 by 30 row holding an icon and a label. The label text
 * comes from the observable isShowFilterPanel flag in FilterButtonViewAttr, so setting that flag
 * changes the text. FilterButtonViewEvent is created but no event is bound here.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import sn.fromHex

class FilterButtonView: ComposeView<FilterButtonViewAttr, FilterButtonViewEvent>() {
    override fun createAttr(): FilterButtonViewAttr {
        return FilterButtonViewAttr()
    }

    override fun createEvent(): FilterButtonViewEvent {

        return FilterButtonViewEvent()
    }

    override fun body(): ViewBuilder {
        return {
            View {
                attr {
                    flexDirectionRow()
                    alignItemsCenter()
                    // FlexEnd pushes the 10-point icon and the label to the right edge of the
                    // 50-point-wide box.
                    justifyContentFlexEnd()
                    height(30f)
                    width(50f)
                }
                Image {
                    attr {
                        width(10f)
                        height(10f)
                        // Loaded from the page assets under LabelHomePage, so the image file must
                        // be in that page's asset folder.
                        src(ImageUri.pageAssets("icon_filter_button.webp").toUrl("LabelHomePage"))
                    }
                }
                Text {
                    attr {
                        // Reads the observable flag inside attr, so the text follows it: 收起
                        // (collapse) while the panel is open, 筛选 (filter) while it is closed.
                        text(if (this@FilterButtonView.attr.isShowFilterPanel) "收起" else "筛选")
                        fontSize(13f)
                        fontWeight400()
                        margin(left = 5f)
                        color(Color.fromHex("#878787"))
                    }
                }
            }
        }
    }
}
