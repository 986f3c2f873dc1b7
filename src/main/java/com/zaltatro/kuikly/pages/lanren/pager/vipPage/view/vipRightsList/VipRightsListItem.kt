/*
 * Renders one entry in a horizontal row of VIP rights: an icon over a caption, an optional thin
 * divider after it, and analytics element data that depends on the user's VIP state. The item
 * reads everything from its attr (index, total size, vipModel, id, names and icon) and captures a
 * trace id once when it is created. A tap sends users without VIP or rights to the VIP member page
 * with that trace id, and opens the rights dialog for everyone else.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view.vipRightsList

import com.zaltatro.kuikly.pages.lanren.base.LRBaseComposeView
import com.zaltatro.kuikly.pages.lanren.base.pageContext
import com.zaltatro.kuikly.pages.lanren.common.LRRouter
import com.zaltatro.kuikly.pages.lanren.common.router.PT
import com.zaltatro.kuikly.pages.lanren.data.traceId.TraceIdManager
import com.zaltatro.kuikly.pages.lanren.data.vip.VipModel
import com.zaltatro.kuikly.pages.lanren.dtElement
import com.zaltatro.kuikly.pages.lanren.pager.vipDialog.showVipRightDialog
import com.zaltatro.kuikly.pages.lanren.utils.VipUtils
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.reactive.ObservableThreadSafetyMode
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View

class VipRightsListItem: LRBaseComposeView<VipRightsListItemAttr,VipRightsListItemEvent>() {
    /**
     * Starts empty and is set once in created; the private setter keeps writes inside this view.
     */
    var traceId: String by observable(ObservableThreadSafetyMode.NONE, "")
        private set
    override fun created() {
        super.created()
        // Read at creation so the exposure report and the navigation on tap carry the same trace
        // id.
        traceId = TraceIdManager.get()
    }
    override fun createAttr()  = VipRightsListItemAttr()
    override fun createEvent() = VipRightsListItemEvent()

    /**
     * Falls back to level 0 when there is no model, so the report always gets a number.
     */
    fun getVipLevelDtReport(viewModel: VipModel?): Int {
        if (viewModel == null) return 0
        return VipUtils.getVipLevel(viewModel)
    }

    override fun body(): ViewContainer<*, *>.() -> Unit {
        val ctx = this
        return {
            View{
                attr {
                    // Only the first item gets the leading margin: indexId 0 uses
                    // firstItemViewMarginLeft and every later item uses 0.
                    marginLeft(if(ctx.attr.indexId == 0) ctx.attr.firstItemViewMarginLeft else 0f)
                    flexDirectionRow()

                    // The click handler repeats this test, so the reported element and the tap
                    // action always match.
                    if (!VipUtils.isVip(ctx.attr.vipModel) && !VipUtils.hasVipRights(ctx.attr.vipModel)) {
                        dtElement {
                            elementId("vip_entrance")
                            // lr_src_order is one-based, so the item at indexId 0 reports 1.
                            elementParams(mapOf("lr_src_order" to ctx.attr.indexId+1, "lr_trace_id" to ctx.traceId,
                                "lr_vip_resource_intercept" to 0, "lr_vip_scene_id" to "B114",
                                "vip_rights_name" to ctx.attr.name, "lr_kuikly_pgin" to 1,
                                "lr_vip_level" to ctx.getVipLevelDtReport(ctx.attr.vipModel)))
                        }
                    } else {
                        // Users with VIP or rights report a shorter element with only the rights
                        // name and order.
                        dtElement {
                            elementId("vip_rights_entrance")
                            elementParams(mapOf("vip_rights_name" to ctx.attr.name, "lr_src_order" to ctx.attr.indexId+1))
                        }
                    }
                }
                View {
                    attr {
                        // A minimum width lets a long caption widen the cell, while the height
                        // stays fixed at 55.
                        minWidth(55f)
                        height(55f)
                        flexDirectionColumn()
                        justifyContentCenter()
                        alignItemsCenter()
                    }
                    Image {
                        attr {
                            size(28f,28f)
                            zIndex(5)
                            resizeContain()
                            src(ctx.attr.icon)
                            // Shown until the icon at attr.icon loads.
                            placeholderSrc(
                                ImageUri.pageAssets("privilege_default_icon.webp")
                                    .toUrl("VipLevelPage")
                            )
                        }
                    }
                    Text(){
                        attr {
                            marginTop(4f)
                            text(ctx.attr.name)
                            textAlignCenter()
                            color(Color(0xFF000000))
                            fontSize(11f)
                            fontWeight400()
                            useDpFontSizeDim(true)
                        }
                    }
                }
                // A divider follows every item except the last: with totalSize 4, items 0 to 2 get
                // one and item 3 does not.
                if(ctx.attr.indexId < ctx.attr.totalSize - 1){
                    View {
                        attr {
                            width(24f)
                            flex(1f)
                            alignItemsCenter()
                            justifyContentCenter()
                        }
                        View {
                            attr {
                                // Draws a 0.5-wide, 43-tall vertical line centred in the 24-wide
                                // spacer.
                                size(0.5f,43f)
                                backgroundColor(Color(0x80FCB751))
                            }
                        }
                    }
                }
                event {
                    click {
                       // Taps are ignored when the id is negative or the platform is OhOs.
                       if (ctx.attr.id>=0 && !ctx.attr.pagerData.isOhOs()){
                           if (!VipUtils.isVip(ctx.attr.vipModel) && !VipUtils.hasVipRights(ctx.attr.vipModel)) {
                               LRRouter.navigate(ctx.pageContext(), PT.VIP_MEMBER,
                                   mapOf("traceId" to traceId)
                               )
                           } else {

                               // Opens the dialog for this right, passing its id, name and parent
                               // name.
                               showVipRightDialog(ctx.pageContext(),
                                   ctx.attr.id,
                                   ctx.attr.name,
                                   ctx.attr.fatherName
                               )

                           }
                       }
                    }
                }
            }
        }
    }

}
