/*
 * Builds the header's stats row inside a DivView from ctx.attr.anchorInfo, reading each count with
 * a 0 fallback when anchorInfo or the field is null. The books play count and rewarded medals are
 * added through vif, so their blocks appear only when their condition classes allow. Fans and
 * attention counts are always added. Those two are formatted here, while the conditional blocks
 * format their own counts.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.utils.CountFormatter
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.View

internal class AnchorStatsView(private val ctx: UserHeaderView, isSmallWidth: Boolean) :
    (DivView) -> Unit {
    private val isSmallWidth = isSmallWidth
    override fun invoke(p1: DivView) {
        p1.let { div ->
            div.attr(AnchorStatsAttr)
            // A null anchorInfo yields 0 here, and the condition then judges that value.
            val booksPlayCount = ctx.attr.anchorInfo?.booksPlayCount ?: 0L
            div.vif(
                BooksPlayCountCondition(booksPlayCount),
                BooksPlayCountBlock(booksPlayCount, ctx, isSmallWidth)
            )
            val fansCount = ctx.attr.anchorInfo?.fansCount ?: 0L
            val fansCountArr = CountFormatter.formatCount(fansCount)
            div.View(
                FansCountBlock(
                    ctx,
                    fansCountArr,
                    isSmallWidth
                )
            )
            val attentionCount = ctx.attr.anchorInfo?.attentionCount ?: 0L
            val attentionCountArr = CountFormatter.formatCount(attentionCount)
            div.View(
                AttentionCountBlock(
                    ctx,
                    attentionCountArr,
                    isSmallWidth
                )
            )
            val rewardedMedalCount = ctx.attr.anchorInfo?.rewardedMedalCount ?: 0L
            div.vif(
                RewardedMedalCondition(rewardedMedalCount),
                MedalVifBlock(rewardedMedalCount, ctx, isSmallWidth)
            )
        }
    }
}
