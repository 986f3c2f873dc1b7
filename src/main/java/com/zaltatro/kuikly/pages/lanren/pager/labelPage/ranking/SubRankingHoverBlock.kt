/*
 * Fills a HoverView, styled by hoverAttr, with one row of three parts: a clickable image inside
 * its container, a centered title for the page's current item, and an LRNaviPlayingView on the
 * trailing side. The row, image and click behaviour come from helpers that take the page, while
 * the title text and whether it shows are read from the page itself.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.ranking

import colors.colorOf
import com.zaltatro.kuikly.pages.lanren.component.LRNaviPlayingView
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.HoverView
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View

internal class SubRankingHoverBlock(private val page: SubRankingPage) : Function1<HoverView, Unit> {
    override fun invoke(view: HoverView) {
        view.attr(hoverAttr(page))

        val hoverView = view
        hoverView.View {
            attr(rowAttr)
            View {
                attr(imageContainerAttr)
                Image {
                    attr(imageAttr(page))
                    event { click(imageClickAction(this)) }
                }
            }
            View {
                attr {
                    flex(1f)
                    flexDirectionRow()
                    justifyContentCenter()
                    alignItemsCenter()
                }
                // vif builds the Text only while page.canShow() is true, so page.currentItem() is
                // read only in that state.
                vif({ page.canShow() }) {
                    Text {
                        attr {
                            text(page.currentItem().title())
                            fontSize(17f)
                            color(Color.colorOf("", ""))
                            fontWeight500()
                        }
                    }
                }
            }
            View {
                attr {
                    flex(1f)
                    // alignItemsFlexEnd places the playing indicator at the far end of this
                    // container's cross axis, on the trailing side.
                    alignItemsFlexEnd()
                }
                LRNaviPlayingView {
                    attr {
                    }
                }
            }
        }
    }
}
