package dalsanex.ixrovik.commonlib.advert

import dalsanex.ixrovik.commonlib.basedata.ClientAdvert
import logging.LogConfig
import logging.LogFactory
import router.ActionRouter

/** Opens what a clicked advert leads to: the page of its action type, with its target url. */
object AdvertClickHandler {

    @JvmStatic
    fun handleClick(advert: ClientAdvert, advertType: Int) {
        LogFactory.getLogger(LogConfig).d("AdvertClickHandler", "click id=${advert.id} slot=$advertType action=${advert.action}")
        ActionRouter.getInstance().build(advert.action)
            .withString("url", advert.url)
            .withLong("id", advert.url?.toLongOrNull() ?: advert.id)
            .navigation()
    }
}
