package dalsanex.ixrovik.listen.common.utils

import dalsanex.ixrovik.listen.common.data.FlyPagePushData
import dalsanex.ixrovik.listen.common.widget.BaseAdFlyPageView
import dalsanex.ixrovik.listen.common.widget.PlayFeedAdFlyPageView
import dalsanex.ixrovik.listen.common.widget.PushFlyPageView

/**
 * The flying page for a page type: 1 and 2 a pushed page (native and Hippy), 3 the player's feed ad
 * page; null for any other type.
 */
class FlyingPageFactory {

    fun create(pvType: Int, data: Any?): BaseAdFlyPageView? = when (pvType) {
        1, 2 -> PushFlyPageView(data as? FlyPagePushData)
        3 -> PlayFeedAdFlyPageView()
        else -> null
    }
}
