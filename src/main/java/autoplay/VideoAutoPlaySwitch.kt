package autoplay

import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.NetworkUtil

/**
 * Whether video cards of the feeds play by themselves: only on an unmetered connection (Wi-Fi),
 * so that no mobile data goes to previews.
 */
object VideoAutoPlaySwitch {

    @JvmStatic
    fun isEnabled(): Boolean = NetworkUtil.isWifi(AppContextHolder.getContext())
}
