package dalsanex.ixrovik.commonlib.advert

import android.util.Log
import android.view.View
import dalsanex.ixrovik.commonlib.basedata.ClientAdvert

/**
 * Records the shows and clicks of the app's own advert slots (by advert id and slot type) for the
 * advert statistics.
 */
object AdvertHelper {
    private const val TAG = "AdvertHelper"

    /** Each record: "show" or "click", the advert id and the slot type. */
    private val records = ArrayList<Triple<String, Long, Int>>()

    @JvmStatic
    fun getRecords(): List<Triple<String, Long, Int>> = synchronized(records) { ArrayList(records) }

    @JvmStatic
    fun recordShow(advert: ClientAdvert?, type: Int, view: View?) = record("show", advert, type)

    @JvmStatic
    fun recordClick(advert: ClientAdvert?, type: Int) = record("click", advert, type)

    private fun record(action: String, advert: ClientAdvert?, type: Int) {
        advert ?: return
        synchronized(records) { records.add(Triple(action, advert.id, type)) }
        Log.d(TAG, "$action id=${advert.id} type=$type")
    }
}
