package dalsanex.ixrovik.commonlib.advert

import dalsanex.ixrovik.commonlib.basedata.ClientAdvert

/** Rules the adverts of a slot go through before one is shown. */
object AdvertUtils {

    /** Puts the adverts of higher [ClientAdvert.priority] first; equal ones keep their order. */
    @JvmStatic
    fun sortAdverts(adverts: MutableList<ClientAdvert>?) {
        adverts?.sortByDescending { it.priority }
    }

    /** Readies a slot's adverts for showing: the one to show comes first. */
    @JvmStatic
    fun handleAdvertList(adverts: MutableList<ClientAdvert>?) {
        sortAdverts(adverts)
    }
}
