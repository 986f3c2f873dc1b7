package dalsanex.ixrovik.home.utils

import dalsanex.ixrovik.baseutil.utils.AppUtils
import onlineparam.OnlineParamHelper

/** The flying page (a pushed page flown in over the player): its switch and its event. */
object FlyingPageHelper {
    /** Asks the pages in front to register their flying-page shower. */
    class FlyingPageEvent

    /** On when the online parameter "flying_page_switch" is "1". */
    @JvmStatic
    fun isFlyingPageEnabled(): Boolean = OnlineParamHelper.getParam(AppUtils.getApp(), "flying_page_switch") == "1"
}
