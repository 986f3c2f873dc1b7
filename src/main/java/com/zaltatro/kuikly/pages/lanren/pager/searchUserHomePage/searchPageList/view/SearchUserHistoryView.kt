/*
 * Shows one user's search history panel. When created, it builds a SearchHistoryViewModel keyed by
 * attr.userId and loads it. body renders a prompt naming the announcer while the history list is
 * empty, and otherwise hands off to SearchUserHistoryElseBranch. A confirm dialog bound to
 * showDeleteAllDialog clears all history on confirm and hides itself on either button. deleteState
 * is shared with the header: its delete control shows only while the value is 0, and clicking it
 * sets 1.
 */
package com.zaltatro.kuikly.pages.lanren.pager.searchUserHomePage.searchPageList.view

import com.zaltatro.kuikly.pages.lanren.base.PageContextHelper
import com.zaltatro.kuikly.pages.lanren.dtPage
import com.zaltatro.kuikly.pages.lanren.pager.commonPages.LRAlertDialog
import com.zaltatro.kuikly.pages.lanren.pager.searchUserHomePage.searchPageList.viewModel.SearchHistoryViewModel
import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.directives.velse
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.views.DivAttr
import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.RichText
import com.tencent.kuikly.core.views.Span
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.TextAttr
import com.tencent.kuikly.core.views.TextView
import com.tencent.kuikly.core.views.View
import theme.ThemeColors

class SearchUserHistoryView : ComposeView<SearchUserHistoryViewAttr, SearchUserHistoryEvent>() {

    /**
     * Starts at 0, which shows the header's delete control. The click in headerSection sets it to
     * 1, and HistoryDeleteVisible then hides the control.
     */
    internal var deleteState by observable(0)

    /**
     * Subtracted from the empty-state top margin so the prompt sits this much higher.
     */
    private val searchUserHomeBarHeight = 44f

    /**
     * Feeds the dialog's showDialog. Both dialog callbacks set it back to false.
     */
    internal var showDeleteAllDialog by observable(false)

    /**
     * Assigned in created(), so any read before created() runs throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var viewModel: SearchHistoryViewModel

    override fun created() {
        super.created()
        // The key appends the user id, so userId 42 gives "search_history42" and each user keeps a
        // separate history. attr.userId must already be set when created() runs.
        viewModel = SearchHistoryViewModel(
            "search_history${attr.userId}",
            PageContextHelper.pageContext(this)
        )
        viewModel.load()
    }

    override fun createAttr(): SearchUserHistoryViewAttr {
        return SearchUserHistoryViewAttr()
    }

    override fun createEvent(): SearchUserHistoryEvent {
        return SearchUserHistoryEvent()
    }

    override fun body(): ViewBuilder {
        val ctx = this
        return {
            attr {
                flex(1f)
                dtPage {
                    setPageName("g15")
                }
                backgroundColor(ThemeColors.pageBackground())
            }
            // Added before the vif/velse pair, so the dialog exists whether or not the list is
            // empty.
            ctx.bodyDialog()
            // The condition is a lambda, so it is re-evaluated as the list changes and swaps
            // between the prompt and the else branch.
            vif({ ctx.viewModel.historyList().isEmpty() }) {
                View {
                    attr {
                        flex(1f)
                        // For example, a pageViewHeight of 800 gives 800 × 0.25 − 44 = 156.
                        marginTop(ctx.pagerData.pageViewHeight * 0.25f - ctx.searchUserHomeBarHeight)
                        alignItemsCenter()
                    }
                    // The three spans render on one line, with the announcer name in the secondary
                    // colour between two primary-coloured fixed texts.
                    RichText {
                        Span {
                            text("搜索")
                            fontSize(18f)
                            color(ThemeColors.primaryText())
                        }
                        Span {
                            text(ctx.attr.announcerName)
                            fontSize(18f)
                            color(ThemeColors.secondaryText())
                        }
                        Span {
                            fontSize(18f)
                            text("发布的作品")
                            color(ThemeColors.primaryText())
                        }
                    }
                }
            }
            velse(SearchUserHistoryElseBranch(ctx))
        }
    }

    /** The history header: its title and the control that turns on deleting single entries. */
    internal fun headerSection(): DivView.() -> Unit {
        val ctx = this
        return {
            attr(HistoryHeaderAttr)
            Text(HistoryTitle)
            View {
                attr(HistoryRowAttr)
                vif(HistoryDeleteVisible(ctx)) {
                    View {
                        event {
                            click {
                                // Once this is 1, nothing in this view sets it back to 0, so the
                                // control stays hidden.
                                ctx.deleteState = 1
                            }
                        }
                    }
                }
            }
        }
    }

    private fun ViewContainer<*, *>.bodyDialog() {
        val ctx = this@SearchUserHistoryView
        LRAlertDialog {
            attr {
                showDialog = ctx.showDeleteAllDialog
                onCancelClick = { _, _ ->
                    ctx.showDeleteAllDialog = false
                }
                // History is cleared first, then the dialog is hidden.
                onConfirmClick = { _, _ ->
                    ctx.viewModel.clearAllHistory()
                    ctx.showDeleteAllDialog = false
                }
            }
            event {
            }
        }
    }

    /**
     * This and the objects below are stateless singletons that hold the header styling passed to
     * attr and Text.
     */
    private object HistoryHeaderAttr : (DivAttr) -> Unit {
        override fun invoke(divAttr: DivAttr) {
            // bottom margin is left at its default
            divAttr.margin(top = 16f, left = 15f, right = 15f)
            divAttr.flexDirectionRow()
            divAttr.justifyContentSpaceBetween()
        }
    }

    private object HistoryTitle : (TextView) -> Unit {
        override fun invoke(textView: TextView) {
            textView.attr(HistoryTitleAttr)
        }
    }

    private object HistoryTitleAttr : (TextAttr) -> Unit {
        override fun invoke(textAttr: TextAttr) {
            textAttr.text("搜索历史")
            textAttr.fontSize(14f)
            textAttr.color(ThemeColors.secondaryText())
        }
    }

    private object HistoryRowAttr : (DivAttr) -> Unit {
        override fun invoke(divAttr: DivAttr) {
            divAttr.flexDirectionRow()
        }
    }

    /**
     * Keeps a reference to the view so that each vif evaluation reads the current deleteState.
     */
    private class HistoryDeleteVisible(private val view: SearchUserHistoryView) :
        () -> Boolean {
        override fun invoke(): Boolean {
            return view.deleteState == 0
        }
    }
}

/** The first section of the history list: its header. */
internal fun elseFirstSection(view: SearchUserHistoryView): DivView.() -> Unit = view.headerSection()
