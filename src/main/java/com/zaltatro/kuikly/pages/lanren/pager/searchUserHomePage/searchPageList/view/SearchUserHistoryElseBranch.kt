/*
 * Fills the else branch of a conditional view with the section from elseFirstSection, followed by
 * a wrapping container of history chips, one per entry in view.viewModel.historyList. Tapping a
 * chip's text passes the entry first to the optional clickHistory callback on view.event and then
 * to viewModel.onHistoryClick. While view.deleteState equals 1, each chip also shows a small
 * delete icon that passes its entry to viewModel.deleteHistory.
 */
package com.zaltatro.kuikly.pages.lanren.pager.searchUserHomePage.searchPageList.view

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.directives.vforIndex
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import sn.ThemeColors
import sn.colorOf

class SearchUserHistoryElseBranch(
    private val view: SearchUserHistoryView,
) : (ConditionView) -> Unit {
    override fun invoke(elseView: ConditionView) {
        elseView.View(elseFirstSection(view))
        elseView.View {
            attr {
                flexDirectionRow()
                // Wrapping lets chips flow onto new lines once the row is full, instead of
                // overflowing sideways.
                flexWrapWrap()
                margin(top = 15f, left = 15f, right = 15f)
            }
            // The list is passed as a lambda so the directive reads historyList itself rather than
            // a copy taken once.
            vforIndex({ view.viewModel.historyList }) { item, _, _ ->
                View {
                    attr {
                        flexDirectionRow()
                        alignItemsCenter()
                        justifyContentCenter()
                        padding(top = 8f, left = 10f, bottom = 8f, right = 10f)
                        margin(bottom = 10f, right = 10f)
                        borderRadius(16f)
                        backgroundColor(Color.colorOf("", ""))
                    }
                    Text {
                        attr {
                            text(item)
                            fontSize(13f)
                            color(ThemeColors.textColor())
                            // Together with lines(1), this keeps each long entry on one line no
                            // wider than 130.
                            maxWidth(130f)
                            lines(1)
                        }
                        event {
                            click {
                                // The safe call skips the callback when no listener is set; the
                                // view model is still notified.
                                this@SearchUserHistoryElseBranch.view.event.clickHistory?.invoke(item)
                                this@SearchUserHistoryElseBranch.view.viewModel.onHistoryClick(item)
                            }
                        }
                    }
                    // Any deleteState other than 1 hides the delete icon.
                    vif({ view.deleteState == 1 }) {
                        Image {
                            attr {
                                marginLeft(6f)
                                size(8f, 8f)
                                src(ImageUri.pageAssets("icon_delete_search.webp"))
                            }
                            event {
                                click {
                                    this@SearchUserHistoryElseBranch.view.viewModel.deleteHistory(item)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
