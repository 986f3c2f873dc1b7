/*
 * Draws a 44-high row that holds a rounded 32-high search pill. The pill shows an icon and the
 * placeholder text from attr. Tapping the pill calls the search handler set on event. The row and
 * the pill both use flex 1, so the pill takes the full row width less 12 of padding on each side.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.zaltatro.kuikly.pages.lanren.base.LRBaseComposeView
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import color.parseColor

/**
 * 标签列表搜索栏 (Compose)
 *
 * Compose 特性:
 * - extends LRBaseComposeView
 * - createAttr() / createEvent()
 * - body() 返回视图构建函数
 */
class LabelListSearchBarView : LRBaseComposeView<LabelListSearchBarViewAttr, LabelListSearchBarViewEvent>() {

    override fun createAttr(): LabelListSearchBarViewAttr = LabelListSearchBarViewAttr()

    override fun createEvent(): LabelListSearchBarViewEvent = LabelListSearchBarViewEvent()

    override fun body(): ViewContainer<*, *>.() -> Unit {
        // Inside the nested builder lambdas, `this` is the child view being built, so the outer
        // view is captured here to reach its attr and event.
        val ctx = this
        return {
            View {
                attr {
                    flex(1f)
                    height(44f)
                    backgroundColor(Color.parseColor("", ""))
                    flexDirectionRow()
                    alignItemsCenter()
                    paddingLeft(12f)
                    paddingRight(12f)
                }

                // 搜索栏
                View {
                    attr {
                        flex(1f)
                        height(32f)
                        backgroundColor(Color.parseColor("", ""))
                        // A radius of 16 is half of the 32 height, which gives the pill fully
                        // round ends.
                        borderRadius(16f)
                        flexDirectionRow()
                        alignItemsCenter()
                        paddingLeft(12f)
                        paddingRight(12f)
                    }
                    event {
                        // The safe call makes a tap do nothing until searchClick has set a
                        // handler.
                        click { ctx.event.onSearchClick?.invoke() }
                    }

                    // 搜索图标
                    Image {
                        attr {
                            size(16f, 16f)
                            marginRight(8f)
                            // Loads the search icon from common assets and draws it at 16 by 16, 8
                            // to the left of the text.
                            src(ImageUri.commonAssets("common_search_searchbar.webp"))
                        }
                    }

                    Text {
                        attr {
                            // Takes the text from attr.placeholder, which is empty unless the
                            // caller sets it.
                            text(ctx.attr.placeholder)
                            fontSize(14f)
                            color(Color(0xFF999999))
                        }
                    }
                }

            }
        }
    }
}
