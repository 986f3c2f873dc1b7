/*
 * Default GiftResource returning fixed drawable IDs for gift views and two NumResource presets for
 * the bubble animation numbers. The Context is kept but not read.
 */
package com.lordaren.rif.business.init.resource.gift

import android.content.Context
import com.lordaren.rif.business.R
import com.lordaren.rif.framework.core.resource.BaseResourceImpl
import com.lordaren.rif.widget.utils.NumResource

open class DefaultGiftResourceImpl(val context: Context) :
    BaseResourceImpl<GiftResource>(),
    GiftResource {

    override val bottomOperationOuterIcon: Int
        get() = R.drawable.rif_business_bottom_operation_outer_icon_gift

    override val sendMultiViewBg: Int
        get() = R.drawable.rif_business_gift_panel_foot_send_multi_bg

    override val sendMultiViewFan: Int
        get() = R.drawable.rif_business_gift_panel_foot_send_multi_fan

    override val bubbleAnimBg: Int
        get() = R.drawable.rif_business_anim_gift_bubble_bg

    /**
     * The high level uses the orange preset and the low level the blue-green one. This class only
     * supplies both presets; choosing which level applies happens elsewhere.
     */
    override val bubbleAnimNumbersLevelHigh: NumResource
        get() = NumResource.orangeResource

    override val bubbleAnimNumbersLevelLow: NumResource
        get() = NumResource.blueGreenResource
}
