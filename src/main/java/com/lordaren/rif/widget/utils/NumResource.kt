/*
 * Supplies two themed sets of number drawables, each made of one separate drawable plus ten digit
 * drawables. Callers get a set through the companion's blueGreenResource or orangeResource, each
 * backed by a lazy singleton built on first access. The digit array lists digits 0 to 9 in order,
 * so a digit value such as 7 maps to index 7.
 */
package com.lordaren.rif.widget.utils

import androidx.annotation.DrawableRes
import com.lordaren.rif.widget.R

abstract class NumResource {
    /**
     * The get: target puts DrawableRes on the getter, so lint checks that uses of the value expect
     * a drawable id.
     */
    @get:DrawableRes
    abstract val drawableRes: Int

    /**
     * Each read builds a new ten-element array, so changes to a returned array never affect later
     * reads.
     */
    abstract val digitResIds: IntArray

    companion object {
        val blueGreenResource: NumResource
            get() {
                return blueGreenLazy.value
            }

        /**
         * Kotlin's default lazy is synchronized, so concurrent first reads still create only one
         * instance.
         */
        private val blueGreenLazy = lazy { BlueGreenNumResource() }
        private val orangeLazy = lazy { OrangeNumResource() }

        val orangeResource: NumResource
            get() = orangeLazy.value

        private class BlueGreenNumResource : NumResource() {
            override val drawableRes: Int
                get() = R.drawable.rif_widget_num_res_blue_green_x

            /**
             * Index order matters: position n must hold the drawable for digit n.
             */
            override val digitResIds: IntArray
                get() = intArrayOf(
                    R.drawable.rif_widget_num_res_blue_green_0,
                    R.drawable.rif_widget_num_res_blue_green_1,
                    R.drawable.rif_widget_num_res_blue_green_2,
                    R.drawable.rif_widget_num_res_blue_green_3,
                    R.drawable.rif_widget_num_res_blue_green_4,
                    R.drawable.rif_widget_num_res_blue_green_5,
                    R.drawable.rif_widget_num_res_blue_green_6,
                    R.drawable.rif_widget_num_res_blue_green_7,
                    R.drawable.rif_widget_num_res_blue_green_8,
                    R.drawable.rif_widget_num_res_blue_green_9
                )
        }

        private class OrangeNumResource : NumResource() {
            override val drawableRes: Int
                get() = R.drawable.rif_widget_num_res_orange_x

            override val digitResIds: IntArray
                get() = intArrayOf(
                    R.drawable.rif_widget_num_res_orange_0,
                    R.drawable.rif_widget_num_res_orange_1,
                    R.drawable.rif_widget_num_res_orange_2,
                    R.drawable.rif_widget_num_res_orange_3,
                    R.drawable.rif_widget_num_res_orange_4,
                    R.drawable.rif_widget_num_res_orange_5,
                    R.drawable.rif_widget_num_res_orange_6,
                    R.drawable.rif_widget_num_res_orange_7,
                    R.drawable.rif_widget_num_res_orange_8,
                    R.drawable.rif_widget_num_res_orange_9
                )
        }
    }
}
