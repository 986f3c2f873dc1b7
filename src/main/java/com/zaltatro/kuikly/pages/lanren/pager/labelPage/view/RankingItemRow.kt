/*
 * Builds the three-row Kuikly layout for one ranking entry from a RankingItem: a single title
 * line, a line with the title and a play icon with the play count, and a line with an optional
 * avatar and the subtitle. RankingItemRow holds the item and a RankingItemView, whose formatNumber
 * turns playCount into display text. Callers apply the lambda from body() to a DivView.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.RankingItem
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.DivAttr
import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import sn.hexColor

/**
 * 排行榜单项行UI组件
 */
class RankingItemRow(
    private val item: RankingItem,
    private val rankingItemView: RankingItemView
) {

    /**
     * Flex weight 1 lets the row take the space its siblings leave along the parent's main axis.
     */
    private val rowAttr: DivAttr.() -> Unit = {
        flex(1f)
    }

    /**
     * Returns a builder lambda rather than building views itself, so it can be applied to any
     * DivView; rowAttr is applied to that receiver before any children are added.
     */
    fun body(): DivView.() -> Unit {
        return {
            // 第一行：标题
            attr(rowAttr)
            Text {
                attr {
                    text(item.title)
                    fontSize(10f)
                    color(Color.hexColor("#A8A8A8"))
                    lines(1)
                }
            }
            // 第二行：标题和播放量
            View {
                attr {
                    flexDirectionRow()
                    alignItemsCenter()
                }
                Text {
                    attr {
                        text(item.title)
                        fontSize(10f)
                        color(Color.hexColor("#A8A8A8"))
                        lines(1)
                    }
                }
                Image {
                    attr {
                        width(7f)
                        height(9f)
                        // The 15f left margin sets the play icon apart from the title text before
                        // it.
                        margin(left = 15f)
                        // The asset is resolved against the page name "LabelHomePage".
                        src(ImageUri.pageAssets("icon_play_button.webp").toUrl("LabelHomePage"))
                    }
                }
                Text {
                    attr {
                        // The raw playCount goes through formatNumber on the RankingItemView
                        // passed in.
                        text(rankingItemView.formatNumber(item.playCount))
                        margin(left = 2f)
                        fontSize(10f)
                        fontWeight400()
                        color(Color.hexColor("#A8A8A8"))
                    }
                }
            }
            // 第三行：头像和副标题
            View {
                attr {
                    flexDirectionRow()
                    alignItemsCenter()
                    // The fixed 12f height equals the avatar size, so this row keeps its height
                    // whether or not the avatar is built.
                    height(12f)
                }
                // The avatar image is built only when the vif condition on item.avatarUrl holds.
                vif({ item.avatarUrl }) {
                    Image {
                        attr {
                            width(12f)
                            height(12f)
                            borderRadius(10f)
                            src(item.avatarUrl)
                        }
                    }
                }
                Text {
                    attr {
                        text(item.subtitle)
                        lines(1)
                        margin(left = 1f)
                        fontSize(11f)
                        color(Color.hexColor("#A8A8A8"))
                    }
                }
            }
        }
    }
}
