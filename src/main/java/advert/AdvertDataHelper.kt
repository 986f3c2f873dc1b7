package advert

import dalsanex.ixrovik.commonlib.basedata.ClientAdvert

/** Turns adverts into the items a text advert layout shows: those with a text, in order. */
class AdvertDataHelper private constructor() {

    fun convert(adverts: List<ClientAdvert>?): List<ClientAdvert> = adverts.orEmpty().filter { !it.text.isNullOrEmpty() }

    companion object {
        private val instance = AdvertDataHelper()

        @JvmStatic
        fun getInstance(): AdvertDataHelper = instance
    }
}
