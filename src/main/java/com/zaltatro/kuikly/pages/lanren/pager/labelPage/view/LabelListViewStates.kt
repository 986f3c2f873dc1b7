package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.directives.ConditionView

/** The state branches that LabelListView.body() names, joined to the builders that draw them. */
internal fun ConditionView.Empty(config: (ConditionView) -> Unit) = config(this)

/** The network-error branch: the error view whose retry loads the labels again. */
internal typealias LabelListViewErrorConfig = LabelListView_body_1_8

/** The loaded branch: the label list with its refresh and footer. */
internal fun ConditionView.LabelListViewContent(ctx: LabelListView) = LabelListView_body_1_4(ctx)(this)

// The pieces of the loaded branch (LabelListView_body_1_4), under the names it reads.
internal val LabelListView_body_1_4_1_1 = LabelListViewListAttr
internal val LabelListView_body_1_4_1_2 = LabelListViewListEvent
internal typealias LabelListView_body_1_4_1_3 = LabelListViewRefreshContent
internal typealias LabelListView_body_1_4_1_4 = LabelListViewTabListProvider
/** The footer that moves on to the next label shows outside search only. */
internal fun LabelListView_body_1_4_1_6(ctx: LabelListView) = IsNotSearch(ctx)
internal fun LabelListView_body_1_4_1_7_1_1(ctx: LabelListView) = FooterRefBinding(ctx)
internal val LabelListView_body_1_4_1_7_1_2 = FooterRefreshStyle
