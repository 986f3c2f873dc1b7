/*
 * Renders one listen-group post in a user's trends list as a card built from stacked sections.
 * body() gives the card a white background and a dtElement carrying the post id, then adds, top to
 * bottom, the author header, the post text, a resource card or a plain spacer, and a separator.
 * Every section reads from attr.model, and the separator also reads attr.isLastOne. showResView
 * decides whether the resource card appears, and postTitle supplies its title line. The
 * ViewContainer extension at the end adds the view as a child and runs the caller's init block on
 * it.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

import com.tencent.kuikly.core.base.ViewContainer
import com.zaltatro.kuikly.pages.lanren.component.stickerRichText
import com.zaltatro.kuikly.pages.lanren.dtElement
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.model.UserPostType
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.model.UserTrendsListenGroupItemModel
import com.tencent.kuikly.core.base.Border
import com.tencent.kuikly.core.base.BorderStyle
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.directives.velse
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import sn.ThemeColors
import sn.parse

internal class UserTrendsListenGroupView : ComposeView<UserTrendsListenGroupAttr, UserTrendsListenGroupEvent>() {
    override fun createAttr(): UserTrendsListenGroupAttr {
        return UserTrendsListenGroupAttr()
    }

    override fun createEvent(): UserTrendsListenGroupEvent {
        return UserTrendsListenGroupEvent()
    }

    private fun contentView() {
        val ctx = this
        View {
            attr {
                margin(12f, 12f, 0f, 12f)
            }
            // The post body goes through stickerRichText so stickers render inline at 38 by 38,
            // and it is capped at two lines of 21-point height.
            stickerRichText {
                attr {
                    text(ctx.attr.model.postContent)
                    stickerSize(38f, 38f)
                    lineHeight(21f)
                    lines(2)
                    color(ThemeColors.Default.textPrimary())
                }
            }
        }
    }

    private fun resView() {
        val ctx = this
        // When showResView is false, the velse branch adds an empty view with a 12-point bottom
        // margin so the gap under the text stays close to the card's own bottom margin.
        vif({ ctx.showResView(ctx.attr.model) }) {
            View {
                attr {
                    flexDirectionRow()
                    alignItemsCenter()
                    backgroundColor(
                        Color.parse("", "")
                    )
                    borderRadius(4f)
                    height(64f)
                    margin(8f, 12f, 12f, 12f)
                }
                Image {
                    attr {
                        resizeCover()
                        marginLeft(8f)
                        size(48f, 48f)
                        borderRadius(4f)
                        border(Border(0.5f, BorderStyle.SOLID, ThemeColors.Default.border()))
                        // Picks the thumbnail by post type. NORMAL gets the bundled post icon and
                        // AUDIO or AUDIO_PIC get the audio icon. Any other type uses postCover, so
                        // a picture post with an empty postCover falls back to the post icon.
                        when (ctx.attr.model.postType) {
                            UserPostType.NORMAL -> {
                                src(ImageUri.pageAssets("user_listen_group_post.webp"))
                            }
                            UserPostType.AUDIO, UserPostType.AUDIO_PIC -> {
                                src(ImageUri.pageAssets("user_listen_group_audio.webp"))
                            }
                            else -> {
                                if (ctx.attr.model.postCover.length > 0) {
                                    src(ctx.attr.model.postCover)
                                } else {
                                    src(ImageUri.pageAssets("user_listen_group_post.webp"))
                                }
                            }
                        }
                    }
                }

                // The text column sits over the row by absolute position. Its left offset of 66
                // clears the 8-point image margin plus the 48-point image, leaving a 10-point gap.
                // Insets of 11 inside the 64-high row leave 42 points, which is exactly the
                // 20-point title, the 4-point gap and the 18-point group line.
                View {
                    attr {
                        flexDirectionColumn()
                        positionAbsolute()
                        left(66f)
                        right(8f)
                        top(11f)
                        bottom(11f)
                    }
                    stickerRichText {
                        attr {
                            text(ctx.postTitle(ctx.attr.model))
                            stickerSize(20f, 20f)
                            lineHeight(20f)
                            fontSize(14f)
                            lines(1)
                            color(ThemeColors.Default.textPrimary())
                        }
                    }
                    Text {
                        attr {
                            textOverFlowTail()
                            marginTop(4f)
                            fontWeight400()
                            fontSize(13f)
                            lineHeight(18f)
                            lines(1)
                            color(ThemeColors.Default.textSecondary())
                            // Shows a fixed label followed by the group name, cut with a tail
                            // ellipsis on one line.
                            text("来自听友会：" + ctx.attr.model.groupName)
                        }
                    }
                }
            }
        }
        velse {
            View {
                attr {
                    marginBottom(12f)
                }
            }
        }
    }

    private fun separator() {
        val ctx = this
        // The last item gets no 6-point bar, so the list does not end with a trailing separator.
        vif({ !ctx.attr.isLastOne }) {
            View {
                attr {
                    height(6f)
                    backgroundColor(ThemeColors.Default.separator())
                }
            }
        }
    }

    // comment posts get no resource card
    private fun showResView(model: UserTrendsListenGroupItemModel):Boolean{
        return when(model.postType){
            UserPostType.COMMENT ->{
                false
            }
            else -> true
        }
    }

    /**
     * Uses postContent when postTitle is empty, then turns each newline into a space so that text
     * from several lines can fit in the single-line title. For example, an empty title with
     * content "a\nb" yields "a b".
     */
    fun postTitle(model: UserTrendsListenGroupItemModel):String{
        var title = model.postTitle
        if (title.isEmpty()) {
            title = model.postContent
        }
        return title.replace("\n", " ")
    }

    private fun topView() {
        val ctx = this
        UserTrendsTopView {
            attr {
                margin(12f, 12f, 0f, 12f)
                setCover(ctx.attr.model.cover)
                setName(ctx.attr.model.nickName)
                setTime(ctx.attr.model.lastModify)
                setIp(ctx.attr.model.ipArea)
            }
        }
    }

    override fun body(): ViewBuilder {
        val ctx = this
        return {
            attr {
                backgroundColor(ThemeColors.Default.backgroundWhite())
                // Tags the whole card for the post_detail event, with the numeric post id passed
                // as a string parameter.
                dtElement {
                    eventName("post_detail")
                    params(mapOf("post_id" to ctx.attr.model.postId.toString()))
                }
            }
            // The order of these four calls is the vertical order of the sections in the card.
            ctx.topView()
            ctx.contentView()
            ctx.resView()
            ctx.separator()
        }
    }
}

/**
 * This builder lets a parent write UserTrendsListenGroupView { ... } to create the view, attach
 * it, and configure it in one step.
 */
internal fun ViewContainer<*, *>.UserTrendsListenGroupView(init: UserTrendsListenGroupView.() -> Unit) {
    addChild(UserTrendsListenGroupView(), init)
}
