/*
 * Orange low-level digit set for NumResource, giving the _x drawable as drawableRes and ten digit
 * drawables ordered 0 to 9.
 */
package dalsanex.ixrovik.live.resource

import dalsanex.ixrovik.live.R
import com.lordaren.rif.widget.utils.NumResource

class OrangeLowNumResource: NumResource() {
    override val drawableRes: Int get() = R.drawable.lr_widget_num_res_orange_low_x

    /**
     * The index equals the digit, so index 3 gives the _3 drawable, and each read allocates a
     * fresh array, so changes to a returned array are lost.
     */
    override val digitResIds: IntArray get() = intArrayOf(
        R.drawable.lr_widget_num_res_orange_low_0,
        R.drawable.lr_widget_num_res_orange_low_1,
        R.drawable.lr_widget_num_res_orange_low_2,
        R.drawable.lr_widget_num_res_orange_low_3,
        R.drawable.lr_widget_num_res_orange_low_4,
        R.drawable.lr_widget_num_res_orange_low_5,
        R.drawable.lr_widget_num_res_orange_low_6,
        R.drawable.lr_widget_num_res_orange_low_7,
        R.drawable.lr_widget_num_res_orange_low_8,
        R.drawable.lr_widget_num_res_orange_low_9
    )
}
