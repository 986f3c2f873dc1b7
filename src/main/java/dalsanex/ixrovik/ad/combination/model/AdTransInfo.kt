package dalsanex.ixrovik.ad.combination.model

import android.view.View
import android.view.ViewGroup

/**
 * What an ad binding needs: the ad position id, the targeting parameters, the container the ad
 * shows in, the views that take clicks, and the callback told of the result.
 */
class AdTransInfo(
    val posId: String,
    val targetParam: Any?,
    val container: ViewGroup?,
    val clickViews: List<View>?,
    val callback: Any?,
)
