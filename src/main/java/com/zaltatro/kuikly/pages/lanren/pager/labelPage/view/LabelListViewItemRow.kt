package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.LabelItem
import com.tencent.kuikly.core.directives.LazyLoopDirectivesView
import com.tencent.kuikly.core.directives.velse
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View

/** The item creator of the label list: one row per label. */
internal fun LabelListView_body_1_4_1_5(ctx: LabelListView): LazyLoopDirectivesView<LabelItem>.(LabelItem, Int, Int) -> Unit =
    { item, index, _ -> View(LabelListViewBody1_4_1_5_1_1(item, ctx, index)) }

/**
 * A label row: name and counts on the left (tapping the row opens the label), the follow button on
 * the right, or a spinner in its place while this row's follow request runs.
 */
internal class LabelListViewBody1_4_1_5_1_1(
    private val item: LabelItem?,
    private val ctx: LabelListView,
    private val index: Int
) : Function1<DivView, Unit> {
    override fun invoke(view: DivView) {
        view.attr(LabelListViewItemAttr)
        view.event(LabelListViewItemEvent(ctx, item))
        view.View(LabelListViewBody1_4_1_5_1_1_3(item, ctx, index))
        view.vif(LabelListViewBody1_4_1_5_1_1_4(ctx, index)) {
            View(LabelListViewBody1_4_1_5_1_1_5_1(item, ctx, index))
        }
        view.velse(LoadingIndicatorBranch(item))
    }
}

/** The follow button: "+ 关注" or "已关注". */
internal class LabelListViewBody1_4_1_5_1_1_5_1(
    private val item: LabelItem?,
    private val ctx: LabelListView,
    private val index: Int
) : Function1<DivView, Unit> {
    override fun invoke(view: DivView) {
        view.attr(LabelListViewBody1_4_1_5_1_1_5_1_1(item))
        view.event(LabelListViewBody1_4_1_5_1_1_5_1_2(item, ctx, index))
        view.View {
            attr(LabelListViewBody1_4_1_5_1_1_5_1_3_1)
            vif(LabelListViewBody1_4_1_5_1_1_5_1_3_2(item), LabelListViewBody1_4_1_5_1_1_5_1_3_3)
            Text(LabelListViewBody1_4_1_5_1_1_5_1_3_4(item))
        }
    }
}

// The name column's pieces, under the names LabelListViewBody1_4_1_5_1_1_3 reads.
internal val LabelListViewBody1_4_1_5_1_1_3_1 = LabelListViewItemLabelAttr
internal typealias LabelListViewBody1_4_1_5_1_1_3_2 = LabelListViewItemText

/** The grey name line stands in for the counts line while the label has no counts. */
internal class LabelListViewBody1_4_1_5_1_1_3_3(private val ctx: LabelListView, private val index: Int) : () -> Boolean {
    override fun invoke(): Boolean =
        ctx.tabList.getOrNull(index)?.let { it.followCount == 0L && it.resourceCount == 0L } ?: true
}
