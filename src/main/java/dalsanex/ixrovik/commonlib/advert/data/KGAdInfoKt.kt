@file:JvmName("KGAdInfoKt")

package dalsanex.ixrovik.commonlib.advert.data

import app.lib.common.advert.AdSizeUtils
import app.lib.common.context.AppContextHolder

/**
 * Only the exact value 1 counts as full screen; any other value uses the normal size.
 */
fun KGAdInfo.isFullAd(): Boolean = isVoiceStar == 1

// Picks the first photo whose "widthxheight" appears in the screen size string for this ad type
val KGAdInfo.validUrl: String?
    get() {
        return (if (isFullAd()) AdSizeUtils.getFullScreenAdSize(AppContextHolder.getContext().applicationContext) else AdSizeUtils.getNormalAdSize(AppContextHolder.getContext().applicationContext)).let { screenSize ->
            photoList?.firstOrNull {
                // This is a substring test, so "720x1280" also matches inside "1720x1280". A null
                // size string matches nothing.
                it != null && screenSize?.contains("${it.width}x${it.height}") == true
            }?.url
        }
    }
