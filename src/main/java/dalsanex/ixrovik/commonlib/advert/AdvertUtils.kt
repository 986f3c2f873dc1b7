package dalsanex.ixrovik.commonlib.advert

import dalsanex.ixrovik.commonlib.basedata.ClientAdvert

/** Rules the adverts of a slot go through before one is shown. */
object AdvertUtils {

    /** Puts the adverts of higher [ClientAdvert.priority] first; equal ones keep their order. */
    @JvmStatic
    fun sortAdverts(adverts: List<ClientAdvert>?) {
        (adverts as? MutableList<ClientAdvert>)?.sortByDescending { it.priority }
    }

    /** Readies a slot's adverts for showing: the one to show comes first. */
    @JvmStatic
    fun handleAdvertList(adverts: MutableList<ClientAdvert>?) {
        sortAdverts(adverts)
    }

    /** Reports a click on an advert ([auto] when the app opened it by itself) from [source]. */
    @JvmStatic
    fun reportAdClick(auto: Boolean, source: String) {
        exposure.ExposureReporter.reporter().reportElement(source, "ad_click", auto)
    }
}
