/*
 * Reduces an Android Configuration to a JSON-serializable orientation string, either landscape or
 * portrait. It can be built from a Configuration directly or from a Context's current
 * configuration.
 */
package com.lordaren.kuikly.common.knative.data.device

import android.content.Context
import android.content.res.Configuration
import com.google.gson.annotations.SerializedName

class KOrientation(@SerializedName("orientation") val orientation: String) {

    companion object {
        private const val PORTRAIT: String = "portrait"
        private const val LANDSCAPE: String = "landscape"

        @JvmStatic
        fun create(config: Configuration) : KOrientation {
            // Any value other than ORIENTATION_LANDSCAPE, including undefined, yields portrait.
            val orien = if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) LANDSCAPE else PORTRAIT
            return KOrientation(orien)
        }

        @JvmStatic
        fun create(context: Context): KOrientation {
            val config = context.resources.configuration
            return create(config)
        }
    }
}
