/*
 * Renders one VIP coupon card from attr.coupon. The card is a bordered column holding a gradient
 * background, title, subtitle, claim button and corner icon, with a gift badge and a text badge
 * layered outside that column. Tapping the button calls fetchBonus when the coupon carries a
 * bonus, and gotoDetail otherwise. Both paths first require a logged-in user and open the login
 * page if there is none. fetchBonus hands the serialized bonus to the native bridge and then
 * raises didFetchBonus on the event object.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view.coupons

import com.zaltatro.kuikly.pages.lanren.base.getBridgeModule
import com.zaltatro.kuikly.pages.lanren.base.getPageContext
import com.zaltatro.kuikly.pages.lanren.common.LRRouter
import com.zaltatro.kuikly.pages.lanren.common.router.PT
import com.zaltatro.kuikly.pages.lanren.data.user.UserManager
import com.zaltatro.kuikly.pages.lanren.dtElement
import com.tencent.kuikly.core.base.Border
import com.tencent.kuikly.core.base.BorderStyle
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ColorStop
import com.tencent.kuikly.core.base.Direction
import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.log.KLog
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import com.tencent.kuikly.core.views.compose.Button
import colorutil.fromHex
import coupondata.BonusInfo
import coupondata.Coupon

class VipCouponItemView : ComposeView<VipCouponItemViewAttr, VipCouponItemViewEvent>() {

    override fun createAttr(): VipCouponItemViewAttr = VipCouponItemViewAttr()

    override fun createEvent(): VipCouponItemViewEvent = VipCouponItemViewEvent()

    override fun body(): ViewBuilder {
        val ctx = this
        return {
            attr {
                // Clipping is turned off so that the badges placed at negative top and right
                // offsets can draw past the card's edges.
                overflow(false)
            }

            // 核心内容：圆角背景 + 标题 + 副标题 + 领取按钮 + 图标
            View {
                attr {
                    flexDirectionColumn()
                    borderRadius(4f)
                    // 使用与背景渐变相匹配的半透明描边
                    border(Border(0.5f, BorderStyle.SOLID, Color(0xFFBE73L, 0.4f)))
                    // Filling the container's main axis lets the absolutely positioned corner icon
                    // sit at the card's real bottom-right.
                    flex(1f)
                }

                // 底图
                buildBackground()()

                // 标题
                buildTitleText()()

                // 副标题
                buildSubTitleText()()

                // 领取按钮（金色）
                buildClaimButton()()

                // 右侧图标
                buildCornerIcon()()
            }

            // Shows the gift badge under the same condition the button's click uses to choose
            // fetchBonus over gotoDetail.
            vif({ctx.attr.coupon?.bonus() != null}) {
                // 右上角图标
                buildGiftBadge()()
            }

            // 右上角文字标记
            buildTopRightBadge()()
        }
    }

    /**
     * 构建圆角背景（左下方向渐变）
     */
    private fun buildBackground(): ViewBuilder {
        // Pinned to all four edges with absolute positioning, so it covers the whole card without
        // taking part in the column flow. It repeats the 4f radius so its corners match the
        // card's.
        return build@{
            View {
                attr {
                    absolutePosition()
                    left(0f)
                    top(0f)
                    right(0f)
                    bottom(0f)
                    borderRadius(4f)
                    // 从右上到左下方向的渐变，实现依次透明的效果
                    backgroundLinearGradient(
                        Direction.TO_BOTTOM_LEFT,
                        ColorStop(Color(0xFFAE33L, 0.2f), 0f),   // 右上：透明度 0.2
                        ColorStop(Color(0xFFAE33L, 0.1f), 1f)    // 左下：透明度 0.1
                    )
                }
            }
        }
    }

    /**
     * 构建标题
     */
    private fun buildTitleText(): ViewBuilder {
        val ctx = this
        return {
            Text {
                attr {
                    marginTop(8f)
                    marginLeft(10f)
                    marginRight(10f)
                    lineHeight(18f)
                    lines(1)
                    // A missing coupon or title renders an empty single line rather than
                    // collapsing the layout.
                    text(ctx.attr.coupon?.title() ?: "")
                    fontWeight400()
                    fontSize(13f)
                    color(Color.fromHex("#000000"))
                    useDpFontSizeDim(true)
                }
            }
        }
    }

    /**
     * 构建副标题
     */
    private fun buildSubTitleText(): ViewBuilder {
        val ctx = this
        return {
            Text {
                attr {
                    marginTop(4f)
                    marginLeft(10f)
                    marginRight(10f)
                    lineHeight(15f)
                    lines(1)
                    text(ctx.attr.coupon?.subTitle() ?: "")
                    fontWeight400()
                    fontSize(13f)
                    color(Color.fromHex("#66000000"))
                    useDpFontSizeDim(true)
                }
            }
        }
    }

    /**
     * 构建「领福利」按钮（金色小按钮）
     */
    private fun buildClaimButton(): ViewBuilder {
        val ctx = this
        return {
            Button {
                attr {
                    dtElement {
                        eventName("vip_gift_entrance")//礼包按钮
                        // With a null coupon the safe call yields null, and toString turns that
                        // into the text "null".
                        eventValue(ctx.attr.coupon?.hashCode().toString())
                        val params = mutableMapOf<String, Any>()
                        // Mirrors the click branch: a coupon with a bonus reports its id as
                        // lr_vip_gift_id, while any other coupon reports it as lr_gift_brand_id.
                        if (ctx.attr.coupon?.bonus() != null) {
                            params["is_vip_gift"] = 1
                            params["lr_vip_gift_id"] = ctx.attr.coupon?.id().toString()
                        } else {
                            params["is_vip_gift"] = 0//1 是礼包，0是普通促销活动
                            params["lr_gift_brand_id"] = ctx.attr.coupon?.id().toString()//促销活动对应的ID
                        }
                        params["lr_kuikly_pgin"] = 1//是否是kuikly页面
                        params(params)
                    }
                    marginTop(15f)
                    marginLeft(10f)
                    borderRadius(10f)
                    backgroundColor(Color.fromHex("#FFD47F"))
                    size(49f, 20f)
                }
                Text {
                    attr {
                        text("领福利")
                        color(Color.fromHex("#000000"))
                        fontSize(10f)
                        fontWeight500()
                        useDpFontSizeDim(true)
                    }
                }
                event {
                    click {
                        // The branch is chosen at tap time from whatever coupon attr holds then.
                        if (ctx.attr.coupon?.bonus() != null) {
                            ctx.fetchBonus(ctx.attr.coupon)
                        } else {
                            ctx.gotoDetail(ctx.attr.coupon)
                        }
                    }
                }
            }
        }
    }

    /**
     * 右下角图标
     */
    private fun buildCornerIcon(): ViewBuilder {
        return {
            Image {
                attr {
                    absolutePosition(bottom = 0f, right = 0f)
                    // The icon is loaded from the assets of the "VipPage" page.
                    src(ImageUri.pageAssets("icon_coupon_svip.webp").toUrl("VipPage"))
                    size(41f, 41f)
                }
            }
        }
    }

    /**
     * 右上角文字标记
     */
    private fun buildTopRightBadge(): ViewBuilder {
        val ctx = this
        return build@{
            // With no coupon, the builder returns early and adds nothing. Otherwise the coupon is
            // captured once here, and both the vif condition and the text read that same object.
            val coupon = ctx.attr.coupon?: return@build
            vif({
                coupon.badge().isNotEmpty()
            }) {
                View {
                    attr {
                        absolutePosition()
                        right(0f)
                        // Moving the 14f-tall tag up by 7f centres it on the card's top border, so
                        // half of it sits above the card.
                        top(-7f)
                        height(14f)
                        borderRadius(2f)
                        allCenter()
                        // 标签背景渐变
                        backgroundLinearGradient(
                            Direction.TO_RIGHT,
                            ColorStop(Color(0xFFE0C182), 0f),
                            ColorStop(Color(0xFFA68545), 1f)
                        )
                    }
                    Text {
                        attr {
                            marginLeft(4f)
                            marginRight(4f)
                            fontSize(10f)
                            color(Color(0xFF2F2208))
                            text(coupon.badge())
                        }
                    }
                }
            }
        }
    }

    /**
     * 右上角礼包角标
     */
    private fun buildGiftBadge(): ViewBuilder {
        return {
            Image {
                attr {
                    // The 32x32 image reaches 13f above and 10f to the right of the card, which
                    // relies on clipping being off.
                    absolutePosition(top = -13f, right = -10f)
                    src(ImageUri.pageAssets("icon_vip_gift_badge.webp").toUrl("VipPage"))
                    size(32f, 32f)
                }
            }
        }
    }

    fun fetchBonus(coupon: Coupon?) {
        // The shadowing local makes a null coupon a no-op.
        val coupon = coupon ?: return
        // A null UserManager instance also fails this check, so it is treated as logged out and
        // sends the user to login.
        if(UserManager.getInstance()?.isLogin != true){
            LRRouter.open(getPageContext(), PT.OUTSIDE_JUMP_LOGIN)
            return
        }
        // The bonus is serialized with BonusInfo.toJson. If the bonus is null, an empty string is
        // sent under "renewalBonus".
        val rBonusJson = coupon.bonus()?.let { BonusInfo.toJson(it) } ?: ""
        val paramJson = JSONObject()
        paramJson.put("renewalBonus", rBonusJson)

        // No callback is passed, so nothing waits on the native result.
        getBridgeModule().callNative("bindPhoneAndGoMyCoupon", paramJson, null)

        // Fires right after the native call is dispatched, and only on the logged-in path.
        event.didFetchBonus()
    }

    fun gotoDetail(coupon: Coupon?) {
        coupon?.let {
            // A route with no matching PT falls back to PT.NONE, which is still logged and opened.
            val pt = PT.fromValue(it.route()) ?: PT.NONE
            KLog.d("VipCouponItemView", "pt: $pt")
            // Because let is inline, this return leaves gotoDetail itself, so the route resolved
            // above is dropped when the user is logged out.
            if(UserManager.getInstance()?.isLogin != true){
                LRRouter.open(getPageContext(), PT.OUTSIDE_JUMP_LOGIN)
                return
            }
            // The coupon's own route parameters are forwarded unchanged to the target page.
            LRRouter.openWithParams(getPageContext(), pt, it.routeParams())
        }
    }
}
