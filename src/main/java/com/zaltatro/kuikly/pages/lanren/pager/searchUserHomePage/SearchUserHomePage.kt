package com.zaltatro.kuikly.pages.lanren.pager.searchUserHomePage

import com.zaltatro.kuikly.pages.lanren.base.BasePage
import com.zaltatro.kuikly.pages.lanren.pager.searchUserHomePage.searchPageList.view.SUserWorkList
import com.zaltatro.kuikly.pages.lanren.pager.searchUserHomePage.searchPageList.view.SearchBar
import com.zaltatro.kuikly.pages.lanren.pager.searchUserHomePage.searchPageList.view.SearchHistoryView
import com.zaltatro.kuikly.pages.lanren.pager.searchUserHomePage.searchPageList.view.SearchUserHomeBar
import com.zaltatro.kuikly.pages.lanren.pager.searchUserHomePage.searchPageList.view.SearchUserWorkList
import com.zaltatro.kuikly.pages.lanren.pager.searchUserHomePage.searchPageList.viewModel.SearchHistoryViewModel
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.reactive.handler.observable
import theme.ThemeColors

/**
 * Search in one user's works (page params: the user's id and "name"): the search bar, the
 * search history while no keyword is searched, and the works that match the keyword. A searched
 * keyword is recorded in the history, which the history view keeps under the user's key.
 */
class SearchUserHomePage : BasePage() {
    private var userId = 0L
    private var announcerName = ""
    private var keyword by observable("")
    private var barRef: ViewRef<SearchUserHomeBar>? = null
    private var listRef: ViewRef<SearchUserWorkList>? = null
    private lateinit var history: SearchHistoryViewModel

    override fun created() {
        super.created()
        // The user page opens this page with the user's id and "name".
        userId = pageData.params.optLong("id", pageData.params.optLong(""))
        announcerName = pageData.params.optString("name")
        history = SearchHistoryViewModel("search_history$userId", this)
    }

    /** Searches [text]; an empty text goes back to the history. */
    internal fun search(text: String) {
        keyword = text
        val list = listRef?.view ?: return
        list.clearData()
        if (text.isEmpty()) return
        history.load()
        history.onHistoryClick(text)
        list.loadData(text)
    }

    override fun body(): ViewBuilder {
        val ctx = this
        return {
            attr {
                flexDirectionColumn()
                paddingTop(ctx.pagerData.statusBarHeight)
                backgroundColor(ThemeColors.pageBackground())
            }
            SearchBar {
                ref { ctx.barRef = it }
                attr { userId = ctx.userId }
                event {
                    changTextEvent { ctx.search(this) }
                }
            }
            vif({ ctx.keyword.isEmpty() }) {
                SearchHistoryView {
                    attr {
                        userId = ctx.userId
                        announcerName = ctx.announcerName
                    }
                    event {
                        clickHistoryEvent {
                            ctx.barRef?.view?.setKeyword(it)
                            ctx.search(it)
                        }
                    }
                }
            }
            SUserWorkList {
                ref { ctx.listRef = it }
                attr {
                    flex(if (ctx.keyword.isEmpty()) 0f else 1f)
                    visibility(ctx.keyword.isNotEmpty())
                    userId = ctx.userId
                    changeKWord = ctx.keyword
                }
            }
        }
    }
}
