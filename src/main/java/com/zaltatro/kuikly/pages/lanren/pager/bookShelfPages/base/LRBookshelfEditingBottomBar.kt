/*
 * Draws the bottom action bar for bookshelf editing mode from the item list in its attr. A layered
 * background goes first: a blur on iOS only, then a themed fill. After that comes a row of 82-wide
 * buttons, one per item. Each button reads the item's `isSelected()`, `iconSrc()`, `title()`,
 * `onClick()` and `clickParam()`. Selection sets the icon tint and label colour, and only a
 * selected item passes on a click.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.base

import com.zaltatro.kuikly.pages.lanren.base.LRBaseComposeView
import com.zaltatro.kuikly.pages.lanren.base.scaledFontSize
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.directives.velse
import com.tencent.kuikly.core.directives.vforIndex
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.Blur
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import sn.ThemeColors
import sn.themeColor

class LRBookshelfEditingBottomBar: LRBaseComposeView<LRBookshelfEditingBottomBarAttr, LRBookshelfEditingBottomBarEvent>() {
    override fun body(): ViewBuilder {
        val ctx = this
        return {
            // the blurred backdrop is only shown on iOS
            vif({ ctx.pagerData.isIOS }) {
                Blur {
                    attr {
                        positionAbsolute()
                        top(0f)
                        left(0f)
                        right(0f)
                        bottom(0f)
                        blurRadius(40f)
                    }
                }
            }
            // Like the blur, this fill is absolutely positioned and pinned to all four edges, so
            // it covers the whole bar without taking space in the flex row declared below.
            View {
                attr {
                    positionAbsolute()
                    top(0f)
                    left(0f)
                    right(0f)
                    bottom(0f)
                    backgroundColor(Color.themeColor("", ""))
                }
            }
            View {
                attr {
                    height(43f)
                    marginLeft(0f)
                    marginRight(0f)
                    marginTop(24f)
                    backgroundColor(Color.TRANSPARENT)
                    flexDirectionRow()
                    paddingLeft(24f)
                    paddingRight(24f)
                    // item layout depends on how many items are shown
                    if (ctx.attr.items.size <= 1) {
                        allCenter()
                    } else if (ctx.attr.items.size <= 2) {
                        justifyContentSpaceAround()
                    } else {
                        justifyContentSpaceBetween()
                    }
                }
                // Only the item is used; the index and third lambda parameter are ignored. Each
                // button has a fixed 82 width, so with 24 padding per side, many items can need
                // more width than the row has.
                vforIndex({ ctx.attr.items }) { item, _, _ ->
                    View {
                        attr {
                            height(43f)
                            width(82f)
                            allCenter()
                        }
                        event {
                            // Selection works as an enabled flag here: a tap on an unselected item
                            // does nothing, and a selected item calls its own handler with its own
                            // parameter.
                            click {
                                if (item.isSelected()) {
                                    item.onClick().invoke(item.clickParam())
                                }
                            }
                        }

                        // Both branches load the same icon and size and differ only in tint.
                        // Selected icons are near-white in dark mode and black otherwise, while
                        // unselected icons get a low-alpha white in dark mode or a pale grey in
                        // light mode.
                        vif({ item.isSelected() }) {
                            Image {
                                attr {
                                    size(24f, 24f)
                                    src(item.iconSrc())
                                    if (ctx.isDarkMode) {
                                        tintColor(Color(0xffd9d9d9))
                                    } else {
                                        tintColor(Color(0xff000000))
                                    }
                                }
                            }
                        }
                        velse {
                            Image {
                                attr {
                                    size(24f, 24f)
                                    src(item.iconSrc())
                                    if (ctx.isDarkMode) {
                                        tintColor(Color(0x33ffffff))
                                    } else {
                                        tintColor(Color(0xffd0d0d0))
                                    }
                                }
                            }
                        }
                        Text {
                            attr {
                                marginTop(4f)
                                scaledFontSize(12f)
                                textAlignCenter()
                                text(item.title())
                                // A selected item's label uses the highlight colour, and any other
                                // label keeps the theme text colour.
                                if (item.isSelected().not()) {
                                    color(Color.themeColor("", ""))
                                } else {
                                    color(ThemeColors.highlightColor())
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The base view calls this to build the attr that `body()` reads through `ctx.attr.items`.
     */
    override fun createAttr(): LRBookshelfEditingBottomBarAttr {
        return LRBookshelfEditingBottomBarAttr()
    }

    /**
     * Supplies a new event object for the base view to hold.
     */
    override fun createEvent(): LRBookshelfEditingBottomBarEvent {
        return LRBookshelfEditingBottomBarEvent()
    }
}
