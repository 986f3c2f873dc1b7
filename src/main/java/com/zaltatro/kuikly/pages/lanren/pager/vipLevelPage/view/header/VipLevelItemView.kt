/*
 * Renders one VIP level card as a vertical column: a level title with an optional unlock tag, a
 * row showing the user's avatar, description and optional growth value, and a purchase button.
 * Every value comes from the view's attr object, and the only outward path is the button click,
 * which hands the level definition and trace id to the event's purchase callback. The VipLevelItem
 * extension at the end is how a parent container adds the card and configures it.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.header

import colors.parse
import com.zaltatro.kuikly.pages.lanren.common.applyStyle
import com.zaltatro.kuikly.pages.lanren.dtElement
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.PAG
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import com.tencent.kuikly.core.views.compose.Button

/**
 * A composed view with no state of its own: attr supplies the data and event supplies the purchase
 * callback.
 */
class VipLevelItemView : ComposeView<VipLevelItemViewAttr, VipLevelItemViewEvent>() {
    override fun createAttr(): VipLevelItemViewAttr {
        return VipLevelItemViewAttr()
    }

    override fun createEvent(): VipLevelItemViewEvent {
        return VipLevelItemViewEvent()
    }

    override fun body(): ViewContainer<*, *>.() -> Unit {
        // Keeps a reference to the view itself, because inside the returned lambda this is the
        // container being built, so attr and event must be reached through ctx.
        val ctx = this
        return {
            attr {
                flexDirectionColumn()
                alignItemsCenter()
            }
            View {
                attr {
                    marginTop(ctx.attr.topOffset)
                    flexDirectionRow()
                    alignItemsCenter()
                }
                Text {
                    attr {
                        // The unlock tag is 5 left margin plus 38 wide, so 43; shifting the title
                        // by the same amount keeps it centred in the column while the tag shows.
                        marginLeft(if (ctx.attr.showUnlockTips) 43f else 0f)
                        // When definition is null the title is empty and the colour falls back to
                        // black.
                        text(ctx.attr.definition?.text ?: "")
                        color(Color.parse(ctx.attr.definition?.colorHex ?: "#000000"))
                        applyStyle(26f)
                    }
                }
                // vif adds or removes the child block according to the condition, so the tag is
                // only built while showUnlockTips is true.
                vif({
                    ctx.attr.showUnlockTips
                }) {
                    View {
                        attr {
                            marginLeft(5f)
                            width(38f)
                            height(17f)
                            allCenter()
                            borderRadius(4f)
                            // Unlike the title colour, the tag background has no fallback, so
                            // unlockTitleBgColor must hold a colour string Color.parse accepts.
                            backgroundColor(Color.parse(ctx.attr.unlockTitleBgColor))
                        }
                        Text {
                            attr {
                                text("待解锁")
                                color(Color.parse(ctx.attr.definition?.colorHex ?: "#000000"))
                                fontSize(10f)
                                fontWeight400()
                            }
                        }
                    }
                }
            }
            View {
                attr {
                    marginTop(4f)
                    flexDirectionRow()
                    alignItemsCenter()
                }
                // 头像
                View {
                    attr {
                        size(36f, 36f)
                        allCenter()
                    }
                    Image {
                        attr {
                            size(24f, 24f)
                            // The 24 by 24 avatar sits centred in a 36 by 36 box, leaving room for
                            // the decoration frame drawn over it.
                            src(ctx.attr.userInfo.cover)
                            placeholderSrc(ImageUri.commonAssets("default_avatar.webp").toUrl("common"))
                            borderRadius(12f)
                        }
                    }
                    vif({
                        // The frame appears only when the decoration and its picUrl are both
                        // present and the URL is non-empty.
                        ctx.attr.userInfo.equippedHeadPicDecoration?.picUrl.isNullOrEmpty().not()
                    }) {
                        Image {
                            attr {
                                // Absolute positioning at 36 by 36 lays the frame over the whole
                                // box instead of beside the avatar.
                                positionAbsolute()
                                size(36f, 36f)
                                src(ctx.attr.userInfo.equippedHeadPicDecoration?.picUrl ?: "")
                            }
                        }
                    }
                }
                Text {
                    attr {
                        marginLeft(6f)
                        text(ctx.attr.desc)
                        fontSize(12f)
                        fontWeight400()
                        // lessThanV5 picks translucent black text for the lower levels and
                        // translucent white text otherwise; the divider and growth value follow
                        // the same rule.
                        color(Color.parse(if (ctx.attr.lessThanV5) "#99000000" else "#99FFFFFF"))
                    }
                }
                vif({
                    ctx.attr.showGrowthValue
                }) {
                    // 竖线
                    View {
                        attr {
                            marginLeft(6f)
                            width(0.5f)
                            height(10f)
                            backgroundColor(Color.parse(if (ctx.attr.lessThanV5) "#33000000" else "#33FFFFFF"))
                        }
                    }
                    // 成长值
                    Text {
                        attr {
                            marginLeft(6f)
                            marginRight(10f)
                            // The growth value is joined directly onto the label with no
                            // separator.
                            text("成长值" + ctx.attr.userLevelProfile.growthValue())
                            fontSize(12f)
                            fontWeight400()
                            color(Color.parse(if (ctx.attr.lessThanV5) "#99000000" else "#99FFFFFF"))
                        }
                    }
                }
            }
            Button {
                attr {
                    marginTop(14f)
                    width(279f)
                    height(43f)
                    borderRadius(21f)
                    // Attaches a tracking event to the button; when definition is null the
                    // reported level is 0.
                    dtElement {
                        trackEvent("vip_entrance")
                        params(
                            mapOf(
                                "lr_trace_id" to ctx.attr.traceId,
                                "lr_vip_resource_intercept" to 0,
                                "lr_vip_scene_id" to "B72",
                                "lr_vip_level" to (ctx.attr.definition?.level?.rawValue ?: 0)
                            )
                        )
                    }
                }
                // 底座
                Image {
                    // The background is drawn first, and absolute positioning at the button's full
                    // 279 by 43 size makes it fill the button behind the later children.
                    attr {
                        positionAbsolute()
                        top(0f)
                        left(0f)
                        width(279f)
                        height(43f)
                        src(
                            ImageUri.pageAssets(ctx.attr.buttonBgImage).toUrl("VipLevelPage")
                        )
                    }
                }
                // The animation overhangs the button by 4.5 on each side (279 + 9 = 288) and by 7
                // above and below (43 + 14 = 57), which is why its offsets are negative.
                PAG {
                    attr {
                        positionAbsolute()
                        src(
                            ImageUri.pageAssets("bg_vip_level_purchase_button.pag").toUrl("VipLevelPage")
                        )
                        top(-7f)
                        left(-4.5f)
                        width(288f)
                        height(57f)
                        autoPlay(true)
                        repeatCount(0)
                        alignSelfCenter()
                    }
                }
                // Declared after the two absolute layers, so the title is drawn above them.
                Text {
                    attr {
                        text(ctx.attr.buttonTitle)
                        fontWeight600()
                        fontSize(16f)
                        color(Color.parse(ctx.attr.buttonTitleColor))
                    }
                }
                event {
                    click {
                        // Nothing happens when no callback is set; definition may be null when
                        // passed on.
                        ctx.event.onPurchaseClick?.invoke(ctx.attr.definition, ctx.attr.traceId)
                    }
                }
            }
        }
    }
}

/**
 * Creates the card, runs init on it to set attr and event, then adds it as a child of the
 * receiving container.
 */
fun ViewContainer<*, *>.VipLevelItem(init: VipLevelItemView.() -> Unit) {
    addChild(VipLevelItemView(), init)
}
