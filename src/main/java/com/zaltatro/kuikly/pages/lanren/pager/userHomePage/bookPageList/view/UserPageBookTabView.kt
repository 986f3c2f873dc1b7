/*
 * Draws a horizontal row of book-list sub-tabs from attr.tabs and reports when one is tapped. Each
 * chip's background, font weight and text color depend on whether its tabType equals
 * attr.selectTab. A tap goes through didSelectTab, which records the new selection and then
 * notifies the clickTab listener. The OWNER_BOOK chip gets a wider left margin than the others,
 * and every chip carries a click-tracking element tagged with its tab type.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.view

import com.zaltatro.kuikly.pages.lanren.dtElement
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.model.UserBookPageListTab
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.model.UserBookPageListTabData
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.directives.vforIndex
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import theme.ThemeColors
import theme.dynamicColor

class UserPageBookTabView : ComposeView<UserPageBookTabAttr, UserPageBookTabEvent>() {
    override fun createEvent(): UserPageBookTabEvent {
        return UserPageBookTabEvent();
    }

    override fun createAttr(): UserPageBookTabAttr {
        return UserPageBookTabAttr();
    }

    override fun created() {
    }

    /**
     * Sets selectTab before invoking the listener, so the listener already sees the new selection.
     * If clickTab is null, only the selection changes.
     */
    fun didSelectTab(data: UserBookPageListTabData) {
        attr.selectTab = data.tabType
        event.clickTab?.invoke(data)
    }

    override fun body(): ViewBuilder {
        // Keeps a reference to this component, because inside the nested builder lambdas `this` is
        // the child view being built, not this tab view.
        val ctx = this
        return {
            View {
                attr {
                    flexDirectionRow()
                    backgroundColor(ThemeColors.tabBarBackground())
                    marginTop(12f)
                }


                // Builds one chip per entry of attr.tabs; the index and count parameters are not
                // used.
                vforIndex({
                    ctx.attr.tabs
                }) { loopItem, loopIndex, loopCount ->
                    View {
                        attr {
                            borderRadius(4f)
                            height(25f)
                            allCenter()


                            // The same tabType-equals-selectTab check also drives the font weight
                            // and text color below, so all three stay in step for the selected
                            // chip.
                            if (loopItem.tabType == ctx.attr.selectTab) {
                                backgroundColor(Color.dynamicColor("", ""))
                            } else {
                                backgroundColor(Color.dynamicColor("", ""))
                            }

                            // Gives OWNER_BOOK a 12f left margin and every other tab type 8f.
                            if (loopItem.tabType == UserBookPageListTab.OWNER_BOOK) {
                                marginLeft(12f)
                            } else {
                                marginLeft(8f)
                            }

                            // Reports the sub-tab click with the tab's name
                            dtElement{
                                eventName("sub_tab_clck")
                                // The when has no else branch, so a new UserBookPageListTab value
                                // will not compile until it is added here.
                                val subNameMap = mapOf(
                                    pair = "lr_sub_tab_name" to when(loopItem.tabType) {
                                        UserBookPageListTab.OWNER_BOOK -> ""
                                        UserBookPageListTab.ATTEND_BOOK -> ""
                                        UserBookPageListTab.ORIGIN_BOOK -> ""
                                    }
                                )
                                params(subNameMap)
                            }
                        }

                        event {
                            click {
                                // Passes the loop item itself, so the listener receives the full
                                // tab data, including count, and not just the type.
                                ctx.didSelectTab(loopItem)
                            }
                        }
                        Text {
                            attr {
                                if (loopItem.tabType == ctx.attr.selectTab) {
                                    fontWeight500()
                                } else {
                                    fontWeight400()
                                }
                                // Shows tabType's string form, followed by the count only when it
                                // is positive: count 5 appends "5", while count 0 or a negative
                                // count appends nothing.
                                text("${loopItem.tabType}${if (loopItem.count > 0) loopItem.count.toString() else ""}")
                                fontSize(12f)
                                margin(4f, 12f, 4f, 12f)

                                if (loopItem.tabType == ctx.attr.selectTab) {
                                    color(ThemeColors.selectedTabTextColor())
                                } else {
                                    color(ThemeColors.tabTextColor())
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
