package dalsanex.ixrovik.listen.hippy

import dalsanex.ixrovik.listen.mediaplayer.ResourcePlayHelper

/**
 * What the app's web and Hippy pages ask of the native side. A resource is played by the player
 * page, which starts it ([ResourcePlayHelper]); [callback] hears the result (0 started).
 */
object HippyHelper {
    @JvmStatic
    fun playResource(entityId: Long, entityType: Int, section: Long, callback: (Int, String?) -> Unit) {
        ResourcePlayHelper.playResource(entityType, entityId)
        callback(0, null)
    }
}
