// Stand-in for the player's top-icon ad service (an ad service, not rebuilt): it never has an ad,
// so the player page shows no icon ad.
package advert

import dalsanex.ixrovik.basedata.ClientAdvert

class TopIconAdManager private constructor() {

    /** The icon ad for a book ([isBook]) or program of [id]; there is none. */
    fun getTopIconAd(isBook: Boolean, id: Long, typeId: Long, advertControlType: Int): ClientAdvert? = null

    companion object {
        private val INSTANCE = TopIconAdManager()

        @JvmStatic
        fun getInstance(): TopIconAdManager = INSTANCE
    }
}
