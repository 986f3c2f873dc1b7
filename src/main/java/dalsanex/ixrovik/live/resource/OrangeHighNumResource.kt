/*
 * Orange high-level digit set for NumResource, giving the _x drawable as drawableRes and ten digit
 * drawables ordered 0 to 9.
 */
package dalsanex.ixrovik.live.resource

import dalsanex.ixrovik.live.R
import com.lordaren.rif.widget.utils.NumResource

class OrangeHighNumResource: NumResource() {
    override val drawableRes: Int get() = R.drawable.lr_widget_num_res_orange_high_x

    /**
     * The index equals the digit, so index 7 gives the _7 drawable, and a new array is built on
     * every read, so edits to a returned array do not persist.
     */
    override val digitResIds: IntArray get() = intArrayOf(
        R.drawable.lr_widget_num_res_orange_high_0,
        R.drawable.lr_widget_num_res_orange_high_1,
        R.drawable.lr_widget_num_res_orange_high_2,
        R.drawable.lr_widget_num_res_orange_high_3,
        R.drawable.lr_widget_num_res_orange_high_4,
        R.drawable.lr_widget_num_res_orange_high_5,
        R.drawable.lr_widget_num_res_orange_high_6,
        R.drawable.lr_widget_num_res_orange_high_7,
        R.drawable.lr_widget_num_res_orange_high_8,
        R.drawable.lr_widget_num_res_orange_high_9
    )
}
