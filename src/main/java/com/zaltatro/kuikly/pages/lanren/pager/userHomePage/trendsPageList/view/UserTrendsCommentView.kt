/*
 * A list item for one comment in a user's trends feed. It stacks four parts: a header with the
 * poster's avatar, name, time and IP area; the comment text with stickers, clipped to two lines; a
 * card for the linked resource; and a divider. Every value shown is read from attr (model, index,
 * anchorInfo). Taps are not handled here but forwarded to the nullable callbacks collectHandler
 * and resClickCallback on event, so an unset callback makes the tap a no-op. The extension
 * function at the end adds the view to any container through the builder DSL.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

import com.tencent.kuikly.core.base.ViewContainer
import format.TimeFormatter
import com.zaltatro.kuikly.pages.lanren.dtElement
import com.zaltatro.kuikly.pages.lanren.base.EntityTypeMapper
import com.zaltatro.kuikly.pages.lanren.base.LRBaseComposeView
import com.zaltatro.kuikly.pages.lanren.base.toThemedAsset
import com.zaltatro.kuikly.pages.lanren.component.LRStickerRichText
import com.zaltatro.kuikly.pages.lanren.data.traceId.TraceIdManager
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.model.UserTrendsCommentItemModel
import com.tencent.kuikly.core.base.Border
import com.tencent.kuikly.core.base.BorderStyle
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import com.tencent.kuikly.core.views.compose.Button
import theme.ThemeColors
import theme.themeColor

class UserTrendsCommentView : LRBaseComposeView<UserTrendsCommentAttr, UserTrendsCommentEvent>() {
    /**
     * Builds the status line under the resource name. A label is chosen from entityState, and only
     * the values 1 and 2 set one, so any other state leaves it empty. The formatted playCount is
     * appended only when the formatter returns a non-empty string, so the result can be an empty
     * string and the status Text then shows nothing.
     */
    fun bookState(model: UserTrendsCommentItemModel): String {
        var state = ""
        when (model.entityState) {
            1 -> state = ""
            2 -> state = ""
        }
        val playCount = TimeFormatter.format(model.playCount)
        if (playCount.isNotEmpty()) {
            state += "" + playCount
        }
        return state
    }

    override fun createAttr() = UserTrendsCommentAttr()

    override fun createEvent() = UserTrendsCommentEvent()

    /**
     * The order of the four ctx calls fixes the vertical order of the sections. ctx is captured
     * because inside the builder lambda the receiver is the container being built, so the
     * component's attr and event must be reached through ctx.
     */
    override fun body(): ViewBuilder {
        val ctx = this
        return {
            attr {
                backgroundColor(ThemeColors.cardBackground())
            }
            ctx.topView()
            ctx.contentView()
            ctx.resView()
            ctx.separator()
        }
    }

    private fun contentView() {
        val ctx = this
        View {
            attr {
                backgroundColor(ThemeColors.cardBackground())
                margin(
                    left = 12f,
                    right = 12f,
                    top = 12f,
                    bottom = 0f
                )
            }
            LRStickerRichText {
                attr {
                    text(ctx.attr.model.commentContent)
                    stickerSize(38f, 38f)
                    lineHeight(21f)
                    lines(2)
                    color(ThemeColors.textPrimary())
                }
            }
        }
    }

    private fun resView() {
        val ctx = this
        View {
            attr {
                flexDirectionRow()
                alignItemsCenter()
                backgroundColor(Color.themeColor("", ""))
                borderRadius(4f)
                margin(
                    top = 10f,
                    left = 12f,
                    right = 12f,
                    bottom = 12f
                )
                height(64f)
                // Reporting element for the linked resource
                dtElement {
                    elementId("audio_resource")
                    reportExposure(true)
                    elementParams(
                        mapOf(
                            "lr_media_id" to ctx.attr.model.entityId.toString(),
                            "lr_media_type" to EntityTypeMapper.toMediaType(ctx.attr.model.entityType).toString(),
                            "lr_media_name" to ctx.attr.model.entityName,
                            "lr_trace_id" to TraceIdManager.get(),
                            "lr_pos" to (ctx.attr.index + 1).toString(),
                            "lr_sub_tab_name" to "",
                            "comment_id" to ctx.attr.model.commentId.toString()
                        )
                    )
                }
            }
            // This box is declared before the cover, so the cover sibling is laid over it. It
            // spans x 19–59 against the cover's 8–56, so only its right edge shows past the cover.
            // top 10 plus bottom 10 plus height 44 exactly fill the 64pt card.
            View {
                attr {
                    positionAbsolute()
                    left(19f)
                    top(10f)
                    bottom(10f)
                    size(40f, 44f)
                    borderRadius(2f)
                    border(
                        Border(
                            0.08f, BorderStyle.SOLID,
                            ThemeColors.borderColor()
                        )
                    )
                    backgroundColor(Color.themeColor("", ""))
                }
            }
            Image {
                attr {
                    marginLeft(8f)
                    size(48f, 48f)
                    borderRadius(2f)
                    border(Border(0.5f, BorderStyle.SOLID, ThemeColors.borderColor()))
                    resizeCover()
                    placeholderSrc(ImageUri.commonAssets("pic_default_cover_square.webp").toUrl("common"))
                    // The placeholder covers the loading time. An empty entityCover falls back to
                    // the same default asset, although the placeholder passes it through
                    // toUrl("common") and src uses the ImageUri directly.
                    if (ctx.attr.model.entityCover.length > 0) {
                        src(ctx.attr.model.entityCover)
                    } else {
                        src(ImageUri.commonAssets("pic_default_cover_square.webp"))
                    }
                }
            }
            Image {
                attr {
                    positionAbsolute()
                    // The 2x8 piece sits at left 54, just inside the cover's right edge at 8 + 48
                    // = 56. top 28 centres it vertically in the 64pt card, since (64 - 8) / 2 =
                    // 28.
                    left(54f)
                    top(28f)
                    size(2f, 8f)
                    src(
                        ImageUri.pageAssets("user_trends_res_decorate.webp")
                    )
                }
            }
            View {
                attr {
                    // flex 1 gives this column all the width left between the cover and the
                    // collect button. Because the name Text is limited to one line, a long name is
                    // cut to fit this width.
                    flex(1f)
                    flexDirectionColumn()
                    marginLeft(13f)
                    marginRight(10f)
                }
                View {
                    attr {
                        height(21f)
                        justifyContentFlexStart()
                        left(0f)
                        right(0f)
                    }
                    Text {
                        attr {
                            fontWeight400()
                            fontSize(14f)
                            lineHeight(21f)
                            color(ThemeColors.textPrimary())
                            text(ctx.attr.model.entityName)
                            lines(1)
                        }
                    }
                }
                View {
                    attr {
                        height(18f)
                        marginTop(4f)
                    }
                    Text {
                        attr {
                            fontWeight400()
                            fontSize(13f)
                            lineHeight(18f)
                            color(ThemeColors.textSecondary())
                            text(ctx.bookState(ctx.attr.model))
                        }
                    }
                }
            }
            Button {
                attr {
                    marginRight(2f)
                    size(40f, 40f)
                    imageAttr {
                        // The icon follows model.isLike. The uncollected icon name goes through
                        // toThemedAsset with the dark-mode flag to pick the variant for the
                        // current theme. A click only calls collectHandler, so the icon changes
                        // only when the owner updates isLike on the model.
                        if (ctx.attr.model.isLike) {
                            src(ImageUri.commonAssets("common_page_collect.webp"))
                        } else {
                            src(
                                ImageUri.commonAssets(
                                    "common_page_uncollect.webp".toThemedAsset(ctx.isDarkMode())
                                )
                            )
                        }
                        size(20f, 20f)
                    }
                }
                event {
                    click {
                        ctx.event.collectHandler?.invoke()
                    }
                }
            }
            // Taps on the rest of the resource card go to resClickCallback, separate from the
            // collect button's own handler.
            event {
                click {
                    ctx.event.resClickCallback?.invoke()
                }
            }
        }
    }

    // Divider below every item except the last one
    private fun separator() {
        val ctx = this
        // vif takes a condition lambda, so the 6pt divider is shown or hidden by the result of
        // attr.isLastOne(). The last item in the list gets no divider.
        vif({ !ctx.attr.isLastOne() }) {
            View {
                attr {
                    height(6f)
                    backgroundColor(ThemeColors.dividerColor())
                }
            }
        }
    }

    private fun topView() {
        val ctx = this
        UserTrendsTopView {
            attr {
                margin(
                    top = 12f,
                    right = 12f,
                    left = 12f,
                    bottom = 0f
                )
                setCover(ctx.attr.model.cover)
                setName(ctx.attr.model.nickName)
                setTime(ctx.attr.model.lastModify)
                setIp(ctx.attr.model.ipArea)
                // The safe-call chain passes an empty string when anchorInfo, its equipped
                // decoration or its picUrl is null, so setDecoration always receives a non-null
                // String.
                setDecoration(
                    ctx.attr.anchorInfo?.equippedHeadPicDecoration?.picUrl ?: ""
                )
            }
        }
    }
}

/**
 * This is the DSL entry point. It creates a new UserTrendsCommentView, adds it to this container
 * and runs init on it to configure attr and event.
 */
fun ViewContainer<*, *>.UserTrendsCommentView(init: UserTrendsCommentView.() -> Unit) {
    addChild(UserTrendsCommentView(), init)
}
