/*
 * Builds the statistics row of the user header. Fans and follows are always shown; plays and
 * medals only appear when their count is above zero. Each entry comes from statItem, which reads
 * its number from anchorInfo through a selector and formats it with CountFormatter.formatCount.
 * isMediumScreen switches every entry to tighter spacing and a smaller count font.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.base.LRBaseComposeView
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.data.AnchorInfoModel
import com.zaltatro.kuikly.pages.lanren.utils.CountFormatter
import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.base.ComposeEvent
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View

/**
 * 个人主页头部的统计行：播放（有播放时）、粉丝、关注、勋章（有勋章时），依次排列。
 */
class UserStatsView : LRBaseComposeView<UserStatsViewAttr, ComposeEvent>() {

    override fun createAttr(): UserStatsViewAttr = UserStatsViewAttr()

    override fun createEvent(): ComposeEvent = ComposeEvent()

    override fun body(): ViewBuilder {
        val ctx = this
        return {
            View {
                attr(UserHeaderViewRowAttr)
                // A null anchorInfo counts as 0, so the plays entry stays hidden until data
                // arrives.
                vif({ (ctx.attr.anchorInfo?.booksPlayCount ?: 0L) > 0L }) {
                    ctx.statItem(this, "播放") { it.booksPlayCount }
                }
                // Unlike plays and medals, these two entries have no guard and show a count of 0
                // while anchorInfo is null.
                ctx.statItem(this, "粉丝") { it.fansCount }
                ctx.statItem(this, "关注") { it.attentionCount }
                vif({ (ctx.attr.anchorInfo?.rewardedMedalCount ?: 0L) > 0L }) {
                    ctx.statItem(this, "勋章") { it.rewardedMedalCount }
                }
            }
        }
    }

    /**
     * Appends one entry to container: the formatted count, then the label 4 apart. The count
     * selector only runs when anchorInfo is present.
     */
    private fun statItem(container: ViewContainer<*, *>, label: String, count: (AnchorInfoModel) -> Long) {
        val ctx = this
        // Medium screens (narrower than 375) get the smaller count font.
        container.View {
            attr {
                flexDirectionRow()
                alignItemsCenter()
                // The left margin also separates entries: 16 on medium screens, 20 otherwise.
                marginLeft(if (ctx.attr.isMediumScreen) 16f else 20f)
            }
            Text {
                attr {
                    fontSize(if (ctx.attr.isMediumScreen) 15f else 18f)
                    fontWeight600()
                    // For example, a null anchorInfo skips the selector and formats 0L.
                    text(CountFormatter.formatCount(ctx.attr.anchorInfo?.let(count) ?: 0L))
                }
            }
            Text {
                attr {
                    fontSize(12f)
                    marginLeft(4f)
                    text(label)
                }
            }
        }
    }
}

class UserStatsViewAttr : ComposeAttr() {
    var anchorInfo by observable<AnchorInfoModel?>(null)
    /**
     * Defaults to false, so the larger font and spacing apply until the parent sets it.
     */
    var isMediumScreen by observable(false)
}

fun ViewContainer<*, *>.UserStatsView(init: UserStatsView.() -> Unit) {
    addChild(UserStatsView(), init)
}
