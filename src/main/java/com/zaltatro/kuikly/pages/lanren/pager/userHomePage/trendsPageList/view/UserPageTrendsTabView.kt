/*
 * Renders a horizontal row of sub-tabs for a user's home page, with one tab for each of the
 * anchor's publish, comment and post counts that is above zero. setAnchorInfo runs in created()
 * with the attribute value and can be called again later. Each call rebuilds the observable tab
 * list and picks a tab when the current one is missing. body reads tabs and curTab reactively, so
 * changing either one redraws the row and its selected styling. A click goes through didSelectTab,
 * which sets curTab before it notifies event.clickTab.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

import com.zaltatro.kuikly.pages.lanren.dtElement
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.data.AnchorInfoModel
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.model.UserPageTrendsTab
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.directives.vforIndex
import com.tencent.kuikly.core.reactive.ObservableThreadSafetyMode
import com.tencent.kuikly.core.reactive.collection.ObservableList
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.reactive.handler.observableList
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import theme.ThemeColors
import theme.themeColor

class UserPageTrendsTabView : ComposeView<UserPageRendsTabAttr, UserPageTrendsTabEvent>() {

    /**
     * Keeps the last non-null anchor given to setAnchorInfo; a null argument leaves it unchanged.
     */
    internal var anchorInfo: AnchorInfoModel? = null

    /**
     * Observable so the selected and normal styles in body are recomputed whenever the selection
     * changes.
     */
    internal var curTab: UserPageTrendsTab? by observable(ObservableThreadSafetyMode.NONE, null)
    /**
     * Order is fixed by setAnchorInfo: recent release, comment, listen group, each present only
     * when its count is positive.
     */
    private val tabs: ObservableList<UserPageTrendsTab> by observableList(ObservableThreadSafetyMode.NONE)

    override fun createAttr(): UserPageRendsTabAttr {
        return UserPageRendsTabAttr()
    }

    override fun createEvent(): UserPageTrendsTabEvent {
        return UserPageTrendsTabEvent()
    }

    override fun created() {
        // Reads the anchor from attr, so the anchorInfo attribute must be set in the builder's
        // attr block for the first tabs to appear.
        setAnchorInfo(attr.anchorInfo)
    }

    /**
     * Sets curTab before the callback runs, so a listener that reads curTab sees the new tab.
     */
    private fun didSelectTab(tab: UserPageTrendsTab) {
        curTab = tab
        event.clickTab?.invoke(tab)
    }

    fun setAnchorInfo(anchorInfo: AnchorInfoModel?) {
        anchorInfo?.let {
            this.anchorInfo = it
            // Example: publishCount 3, commentCount 0, postCount 5 gives [RECENT_RELEASE,
            // LISTEN_GROUP].
            val tabs = mutableListOf<UserPageTrendsTab>().apply {
                if (anchorInfo.publishCount > 0) {
                    add(UserPageTrendsTab.RECENT_RELEASE)
                }
                if (anchorInfo.commentCount > 0) {
                    add(UserPageTrendsTab.COMMENT)
                }
                if (anchorInfo.postCount > 0) {
                    add(UserPageTrendsTab.LISTEN_GROUP)
                }
            }
            // Replaces the observable list's contents with the newly built list, which vforIndex
            // in body then re-renders.
            this.tabs.diffUpdate(tabs);
        }
        // Fall back to the first tab when the current one is unset or no longer listed
        if (curTab == null || tabs.contains(curTab).not()) {
            // The local list is scoped to the let block, so tabs here is the property. When it is
            // empty, first() throws, runCatching swallows the exception and curTab keeps its old
            // value.
            kotlin.runCatching {
                didSelectTab(tabs.first())
            }
        }
    }

    override fun body(): ViewBuilder {
        val ctx = this
        return {
            View {
                attr {
                    flexDirectionRow()
                    backgroundColor(ThemeColors.background())
                    marginTop(12f)
                }
                // Re-evaluated when ctx.tabs changes, so one tab view is drawn for each listed
                // tab.
                vforIndex({ ctx.tabs }) { tab, _, _ ->
                    View {
                        attr {
                            borderRadius(4f)
                            height(25f)
                            allCenter()
                            if (tab == ctx.curTab) {
                                backgroundColor(Color.themeColor("", ""))
                            } else {
                                backgroundColor(Color.themeColor("", ""))
                            }
                            // The recent-release tab gets the wider left margin; when it is
                            // absent, the first tab drawn gets 8.
                            if (tab == UserPageTrendsTab.RECENT_RELEASE) {
                                marginLeft(12f)
                            } else {
                                marginLeft(8f)
                            }
                            // Reports a sub_tab_clck tracking event whose lr_sub_tab_name
                            // parameter is chosen by the exhaustive when over the three tabs.
                            dtElement {
                                trackEvent("sub_tab_clck")
                                val tabTitle = when (tab) {
                                    UserPageTrendsTab.RECENT_RELEASE -> ""
                                    UserPageTrendsTab.COMMENT -> ""
                                    UserPageTrendsTab.LISTEN_GROUP -> ""
                                }
                                params(mapOf("lr_sub_tab_name" to tabTitle))
                            }
                        }
                        event {
                            click {
                                ctx.didSelectTab(tab)
                            }
                        }
                        Text {
                            attr {
                                if (tab == ctx.curTab) {
                                    fontWeight500()
                                } else {
                                    fontWeight400()
                                }
                                // The label shows tab.toString() rather than the tracking title
                                // chosen above.
                                text(tab.toString())
                                fontSize(12f)
                                margin(4f, 12f, 4f, 12f)
                                if (tab == ctx.curTab) {
                                    color(ThemeColors.tabSelectedText())
                                } else {
                                    color(ThemeColors.tabNormalText())
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
