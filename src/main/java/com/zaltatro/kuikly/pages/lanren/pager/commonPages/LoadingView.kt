/*
 * Renders a full-flex loading placeholder, centered in a column, with a 36 by 36 PAG animation
 * from common assets above a 12-size caption. The body reads only the attr's optional background
 * color. createAttr and createEvent supply the LoadingViewAttr and LoadingViewEvent objects the
 * component uses.
 */
package com.zaltatro.kuikly.pages.lanren.pager.commonPages

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.PAG
import com.tencent.kuikly.core.views.Text
import theme.parse

class LoadingView : ComposeView<LoadingViewAttr, LoadingViewEvent>() {

    override fun body(): ViewBuilder {
        // Kept so that, inside the nested attr block where this refers to the attr being styled,
        // the component's own LoadingViewAttr can still be reached.
        val ctx = this
        return {
            attr {
                flex(1f)
                allCenter()
                flexDirectionColumn()
                // The background is applied only when one was given, and a null leaves it unset.
                ctx.attr.backgroundColor?.let { backgroundColor(it) }
            }
            PAG {
                attr {
                    alignSelfCenter()
                    size(36f, 36f)
                    src(ImageUri.commonAssets("animation_loading.pag"))
                    repeatCount(0)
                }
            }
            Text {
                attr {
                    alignSelfCenter()

                    text("")

                    color(Color.parse("", ""))

                    fontSize(12f)
                    useDpFontSizeDim(true)
                }
            }
        }
    }

    override fun createAttr(): LoadingViewAttr = LoadingViewAttr()
    override fun createEvent(): LoadingViewEvent = LoadingViewEvent()
}
