/*
 * Draws the profile card at the top of a user's home page. The first row holds an 80×80 round
 * avatar, with the equipped pendant laid over it when there is one, beside a column with the
 * nickname and the first honor in honorList. Below that row, AnchorRightsView appears once either
 * decoration field is set. Every field of UserInfoViewAttr is observable, so the parent only
 * assigns data and the card follows it. UserInfoViewEvent carries one callback, registered through
 * avatarLoadSuccess.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.base.LRBaseComposeView
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.data.AnchorInfoModel
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.data.AnnouncerDecorations
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.data.HonorTitle
import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.base.ComposeEvent
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View

/**
 * 个人主页头部的个人信息卡片：头像（佩戴的头像挂件盖在上面）、昵称、最新荣誉，
 * 以及主播配置了专属装饰时的主播权益区（AnchorRightsView）。
 */
class UserInfoView : LRBaseComposeView<UserInfoViewAttr, UserInfoViewEvent>() {

    override fun createAttr(): UserInfoViewAttr = UserInfoViewAttr()

    override fun createEvent(): UserInfoViewEvent = UserInfoViewEvent()

    override fun body(): ViewBuilder {
        // Inside the builder lambdas, `this` is the child view being built, so the card's own attr
        // and event are reached through ctx.
        val ctx = this
        return {
            View {
                attr(AvatarRowAttr)
                View {
                    attr(AvatarSizeAttr)
                    Image {
                        attr {
                            size(80f, 80f)
                            borderRadius(40f)
                            // With no anchorInfo, or no cover, the source falls back to an empty
                            // string instead of null.
                            src(ctx.attr.anchorInfo?.cover ?: "")
                        }
                        event {
                            // The handler receives the src that finished loading; if none was
                            // registered, the load is ignored.
                            loadSuccess { ctx.event.avatarLoadSuccessHandler?.invoke(it.src) }
                        }
                    }
                    // The condition is re-read when anchorInfo changes, so the frame only appears
                    // while the equipped decoration has a picUrl.
                    vif({ ctx.pendantUrl().isNotEmpty() }) {
                        Image {
                            // Read inside the block, so the frame follows a changed pendant.
                            attr { DecorationPicAttr(ctx.pendantUrl())(this) }
                        }
                    }
                }
                View {
                    attr(NameColumnAttr)
                    Text {
                        attr {
                            fontSize(17f)
                            fontWeight600()
                            text(ctx.attr.anchorInfo?.nickname.orEmpty())
                        }
                    }
                    // This guard is what makes first() below safe: with an empty honorList, the
                    // whole honor row is left out.
                    vif({ ctx.attr.honorList.isNotEmpty() }) {
                        View {
                            attr { flexDirectionRow() }
                            Image(LatestHonorImage(ctx.attr.honorList.first()))
                            Text(LatestHonorText(ctx.attr.honorList.first()))
                        }
                    }
                }
            }
            // Either set alone is enough to show the rights area; both are passed on as they are,
            // even when one is null.
            vif({ ctx.attr.decorations != null || ctx.attr.bgDecorations != null }) {
                AnchorRightsView {
                    attr {
                        marginTop(20f)
                        avatarDecorations = ctx.attr.decorations
                        bgDecorations = ctx.attr.bgDecorations
                        anchorInfo = ctx.attr.anchorInfo
                    }
                }
            }
        }
    }

    /**
     * Each link in the chain may be null, and any null gives an empty string. The vif and the
     * pendant's attr both call it, so they always agree.
     */
    private fun pendantUrl(): String = attr.anchorInfo?.equippedHeadPicDecoration?.picUrl.orEmpty()
}

class UserInfoViewAttr : ComposeAttr() {
    var anchorInfo by observable<AnchorInfoModel?>(null)
    var honorList by observable<List<HonorTitle>>(emptyList())
    var decorations by observable<AnnouncerDecorations?>(null)
    var bgDecorations by observable<AnnouncerDecorations?>(null)
}

class UserInfoViewEvent : ComposeEvent() {
    /**
     * Only one handler is kept; a later avatarLoadSuccess call replaces the earlier one.
     */
    internal var avatarLoadSuccessHandler: ((String) -> Unit)? = null

    /** Called with the address of the avatar once it has loaded. */
    fun avatarLoadSuccess(handler: (String) -> Unit) {
        avatarLoadSuccessHandler = handler
    }
}

/**
 * Adds a new UserInfoView to this container and runs init on it, where the parent sets attr and
 * event.
 */
fun ViewContainer<*, *>.UserInfoView(init: UserInfoView.() -> Unit) {
    addChild(UserInfoView(), init)
}
