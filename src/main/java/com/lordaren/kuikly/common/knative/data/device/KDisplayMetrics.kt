/*
 * Captures the screen's pixel width, height and density from a Context into an object whose fields
 * serialize under snake_case JSON keys.
 */
package com.lordaren.kuikly.common.knative.data.device

import android.content.Context
import com.google.gson.annotations.SerializedName

class KDisplayMetrics(
    @SerializedName("width_pixels") var widthPixels: Int,
    @SerializedName("height_pixels") var heightPixels: Int,
    @SerializedName("density") var density: Float) {

    companion object {
        @JvmStatic
        fun create(context: Context): KDisplayMetrics {
            val ds = context.resources.displayMetrics
            return KDisplayMetrics(ds.widthPixels, ds.heightPixels, ds.density)
        }
    }

    /**
     * Compact form for logs, e.g. w:1080, h:2340, density:2.75.
     */
    override fun toString(): String = "w:$widthPixels, h:$heightPixels, density:$density"
}
