/*
 * Overrides three DefaultCommonResource values with app-specific ones: the theme color, the
 * currency name and the currency icon.
 */
package dalsanex.ixrovik.live.resource

import android.content.Context
import android.graphics.Color
import dalsanex.ixrovik.live.R
import com.lordaren.rif.business.init.resource.common.DefaultCommonResource

class LrCommonResourceImpl(context: Context) : DefaultCommonResource(context) {

    override fun getThemeColor(): Int {
        // The color is parsed on every call, and a #RRGGBB string yields a fully opaque ARGB int.
        return Color.parseColor("#F39C11")
    }

    override fun getCurrencyName(): String {
        return "播豆"
    }

    override fun getCurrencyIconResId(): Int {
        return R.drawable.icon_live_coin
    }
}
