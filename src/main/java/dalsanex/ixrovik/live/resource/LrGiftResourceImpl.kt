/*
 * Adjusts DefaultGiftResourceImpl with app drawables for the send-multi button, the bottom
 * operation icon and the gift bubble animation, along with orange digit sets for bubble numbers.
 * The low and high NumResource objects are created on first access and then reused, so every read
 * returns the same instance.
 */
package dalsanex.ixrovik.live.resource

import android.content.Context
import dalsanex.ixrovik.live.R
import com.lordaren.rif.business.init.resource.gift.DefaultGiftResourceImpl
import com.lordaren.rif.widget.utils.NumResource

class LrGiftResourceImpl(context: Context) : DefaultGiftResourceImpl(context) {
    /**
     * The lazy delegate uses its default synchronized mode, so concurrent first reads still create
     * only one instance.
     */
    private val lrOrangeLowResource by lazy {
        OrangeLowNumResource()
    }

    private val lrOrangeHighResource by lazy {
        OrangeHighNumResource()
    }

    override val sendMultiViewBg: Int
        get() {
        return R.drawable.lr_business_gift_panel_foot_send_multi_bg
    }

    override val sendMultiViewFan: Int
        get() {
        return R.drawable.lr_business_gift_panel_foot_send_multi_fan
    }

    override val bottomOperationOuterIcon: Int
        get() {
        return R.drawable.icon_bottom_operation_outer
    }

    override val bubbleAnimNumbersLevelLow: NumResource
        get() {
        return lrOrangeLowResource
    }

    override val bubbleAnimNumbersLevelHigh: NumResource
        get() {
        return lrOrangeHighResource
    }

    override val bubbleAnimBg: Int
        get() {
        return R.drawable.lr_business_anim_gift_bubble_bg
    }
}
