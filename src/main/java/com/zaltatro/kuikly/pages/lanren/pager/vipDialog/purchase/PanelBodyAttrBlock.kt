/*
 * Sets the panel body's attributes. On Android, automatic dark adaptation is turned off first, and
 * on every platform the height comes from the panel's totalHeight.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

import com.tencent.kuikly.core.base.ContainerAttr
import kotlin.jvm.internal.Lambda

internal class PanelBodyAttrBlock(
    private val panel: PurchaseVIPPanel,
) : Lambda<Unit>(1), (ContainerAttr) -> Unit {

    override fun invoke(attr: ContainerAttr) {
        if (panel.pagerData.isAndroid) {
            attr.autoDarkEnable(
                false,
            )
        }

        attr.height(
            panel.totalHeight,
        )
    }
}
