package dalsanex.ixrovik.commonlib.proxy.live

import androidx.lifecycle.MutableLiveData
import dalsanex.ixrovik.commonlib.proxy.live.model.LiveBuildConfig
import dalsanex.ixrovik.commonlib.proxy.live.model.LiveElementInfo
import dalsanex.ixrovik.commonlib.proxy.live.model.LivePageInfo
import dalsanex.ixrovik.commonlib.proxy.live.model.NotificationRoomInfo
import okhttp3.Interceptor

/**
 * The app's settings and callbacks that the live helper reads. Live is neither disabled nor
 * blocked, and the room pager is off, unless the app's param says otherwise.
 */
interface LiveParam {
    fun isLiveDisabled(): Boolean = false
    fun isLiveBlocked(): Boolean = false
    fun isPagerEnabled(): Boolean = false
    fun getBuildConfig(): LiveBuildConfig?
    fun getLoginChecker(): (() -> Boolean)?
    fun getUnreadLiveData(): MutableLiveData<Int>?
    fun getNotificationCallback(): ((NotificationRoomInfo?) -> Unit)?
    fun setElementInfo(liveElementInfo: LiveElementInfo?)
    fun setPageInfo(livePageInfo: LivePageInfo?)
    fun getInterceptor(apiName: String?, param: String?): Interceptor?
}
