/*
 * Fills a DivView with the card of the VIP level upgrade popup: an image, then a body holding a
 * VIP-only block, a row, a three-part header, a privilege heading, two rows of two privilege
 * tiles, one payment item per pay type, a buy button and agreement tips. Each part is built by a
 * builder object given the same popup view, so every part reads the same pager data and dialog
 * bean. The class is itself a function of DivView, so it can be passed wherever a view builder is
 * expected.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import colorutil.fromHexString
import com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download.views.VipAgreementTips
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.directives.vforIndex
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import com.tencent.kuikly.core.views.compose.Button

internal class VipLevelUpgradeCardBlock(
    private val ctx: VipLevelUpgradePopupView
) : (DivView) -> Unit {
    override fun invoke(view: DivView) {
        view.attr(VipLevelUpgradeCardBlockAttr)
        //图片
        view.Image(VipLevelUpgradeCardBlockImage(ctx))
        //身体
        view.View {
            attr(VipLevelUpgradeBodyBlockAttr)
            // The VIP-only block is built only while ctx.iDialogBean.isVip holds.
            vif({ ctx.iDialogBean.isVip }, VipLevelUpgradeBodyBlockIf(ctx))
            View(VipLevelUpgradeBodyRow(ctx))
            //标题
            View {
                attr(VipLevelUpgradeHeaderAttr())
                // narrower screens get a smaller horizontal padding
                val horizontalPadding = if (ctx.pagerData.pageViewWidth < 375F) {
                    12F
                } else {
                    16F
                }
                //图标
                View(VipLevelUpgradeHeaderLeft(horizontalPadding, ctx))
                //文本
                View(VipLevelUpgradeHeaderCenter())
                //图标
                View(VipLevelUpgradeHeaderRight(horizontalPadding, ctx))
            }
            //特权内容
            Text {
                attr {
                    marginTop(17F)
                    marginLeft(12F)
                    text("V5会员特权")
                    fontWeight600()
                    fontSize(18F)
                    color(Color.fromHexString("#000000"))
                    lineHeight(25F)
                }
            }
            // two privileges per row: page width minus 12F margins on both sides and an 8F gap
            val privilegeWidth = (ctx.pagerData.pageViewWidth - 24F - 8F) / 2
            //特权按钮1
            View() {
                attr {
                    marginTop(12F)
                    marginLeft(12F)
                    marginRight(12F)
                    flexDirectionRow()
                    justifyContentSpaceBetween()
                }
                VipLevelUpgradePrivilege {
                    attr {
                        setIcon("card_badge_vip_5.webp")
                        setTitle("V5等级勋章")
                        width(privilegeWidth)
                    }
                }
                VipLevelUpgradePrivilege {
                    attr {
                        setIcon("card_pendant_vip_5.webp")
                        setTitle("V5等级挂件")
                        width(privilegeWidth)
                    }
                }
            }
            //特权按钮2
            View() {
                attr {
                    // The 8F top margin matches the 8F gap between tiles, so the four tiles sit on
                    // an even grid.
                    marginTop(8F)
                    marginLeft(12F)
                    marginRight(12F)
                    flexDirectionRow()
                    justifyContentSpaceBetween()
                }
                VipLevelUpgradePrivilege {
                    attr {
                        setIcon("icon_vip_level_coupon.webp")
                        setTitle("会员礼券")
                        width(privilegeWidth)
                    }
                }
                VipLevelUpgradePrivilege {
                    attr {
                        setIcon("icon_vip_level_crown.webp")
                        setTitle("9大特权")
                        width(privilegeWidth)
                    }
                }
            }
            //支付
            vforIndex({ ctx.callGetPayTypes() }, VipLevelUpgradePayItem(ctx))
            //购买按钮
            Button(VipLevelUpgradeButton(ctx))
            //协议
            VipAgreementTips(VipLevelUpgradeAgreement(ctx))
        }
    }
}
