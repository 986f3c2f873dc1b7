// Stand-in for the ad platform's operation-slot manager (an ad service, not rebuilt): it has no
// operation ads, so a preload fetches nothing.
package dalsanex.ixrovik.ad.combination.platform.tme

import android.content.Context

object OperationManager {
    @JvmStatic
    fun preload(context: Context) {}
}
