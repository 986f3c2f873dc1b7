package dalsanex.ixrovik.commonlib.proxy.live

import androidx.lifecycle.MutableLiveData
import dalsanex.ixrovik.commonlib.proxy.live.model.LiveBuildConfig
import dalsanex.ixrovik.commonlib.proxy.live.model.LiveElementInfo
import dalsanex.ixrovik.commonlib.proxy.live.model.LivePageInfo
import dalsanex.ixrovik.commonlib.proxy.live.model.NotificationRoomInfo
import okhttp3.Interceptor

/**
 * The app's settings and callbacks that the live helper reads.
 */
interface LiveParam {
    fun isLiveDisabled(): Boolean
    fun isLiveBlocked(): Boolean
    fun isPagerEnabled(): Boolean
    fun getBuildConfig(): LiveBuildConfig?
    fun getLoginChecker(): (() -> Boolean)?
    fun getUnreadLiveData(): MutableLiveData<Int>?
    fun getNotificationCallback(): ((NotificationRoomInfo?) -> Unit)?
    fun setElementInfo(liveElementInfo: LiveElementInfo?)
    fun setPageInfo(livePageInfo: LivePageInfo?)
    fun getInterceptor(apiName: String?, param: String?): Interceptor?
}
