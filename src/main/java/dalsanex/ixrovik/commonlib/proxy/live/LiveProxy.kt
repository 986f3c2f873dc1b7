/*
 * Declares the contract the host app calls on the live client; the app reaches it through the
 * proxy that LiveFragmentProxy holds once bound. On that path, sign-in fetches an access token
 * with getAccessToken and passes the result to login. Room openings, web fragments, interceptors
 * and reports are handed straight through. The bind methods return the proxy itself, so set-up
 * calls can be chained.
 */
package dalsanex.ixrovik.commonlib.proxy.live

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import dalsanex.ixrovik.commonlib.basedata.DataResult
import dalsanex.ixrovik.commonlib.baseui.BaseFragment
import dalsanex.ixrovik.commonlib.proxy.live.callback.LiveResourceCallback
import dalsanex.ixrovik.commonlib.proxy.live.model.AccessTokenInfo
import dalsanex.ixrovik.commonlib.proxy.live.model.ActivityArgsBuilder
import dalsanex.ixrovik.commonlib.proxy.live.model.AnchorLiveStatus
import dalsanex.ixrovik.commonlib.proxy.live.model.LiveElementInfo
import dalsanex.ixrovik.commonlib.proxy.live.model.LivePageInfo
import dalsanex.ixrovik.commonlib.proxy.live.model.NotificationRoomInfo
import dalsanex.ixrovik.commonlib.proxy.live.model.PlayerLivingRecommend
import dalsanex.ixrovik.commonlib.proxy.live.model.StatisticsLiveModel
import dalsanex.ixrovik.commonlib.proxy.live.provider.AccountProvider
import okhttp3.Interceptor

/**
 * What the app asks of the live client: its set-up, sign-in, the live tab's pages, opening rooms
 * and the live create page, the room's state and its reports.
 */
interface LiveProxy {
    fun init()
    /**
     * LiveFragmentProxy calls this on a TaskExecutor thread, passing the token data when an app
     * user is signed in and null otherwise, so null means signing out.
     */
    fun login(accessTokenInfo: AccessTokenInfo?)
    fun joinShow(context: Context)
    fun openLive(context: Context)
    fun startActivity(showId: String?, roomId: String?, fromTag: String?)
    /**
     * LiveFragmentProxy supplies the top activity, or the application context when no activity is
     * shown, so implementations must cope with a non-activity context.
     */
    fun startActivity(context: Context, showId: String?, roomId: String?, fromTag: String?)
    fun isSupport(): Boolean
    fun isLiving(): Boolean
    fun getRoomState(): Boolean
    fun isLivingBackground(): Boolean
    fun isPlayerPaused(): Boolean
    fun notifyRoomInfoCallback()
    fun isLiveActivity(activity: Activity): Boolean
    fun pausePlayer()
    fun resumePlayer()
    /**
     * Returning this proxy lets the three bind calls be chained.
     */
    fun bindLiveParam(param: LiveParam?): LiveProxy
    fun bindAccountProvider(provider: AccountProvider?): LiveProxy
    fun bindPermissionCallback(callback: ((ActivityArgsBuilder, Array<String>, (ActivityArgsBuilder) -> Unit) -> Unit)?): LiveProxy
    fun reportStatistics(statisticsLiveModel: StatisticsLiveModel?)
    fun uploadLog(duration: Long, onResult: (Boolean) -> Unit): Int
    fun getLoginChecker(): (() -> Boolean)?
    fun startWebPage(context: Context, url: String)
    /**
     * Nullable: LiveFragmentProxy.createFragment passes this result on unchanged.
     */
    fun getWebFragment(context: Context, url: String): Fragment?
    fun getAccessToken(appType: Int): DataResult<AccessTokenInfo>?
    fun getPlayerLivingRecommends(cacheStrategy: Int, entityId: Long, entityType: Int): DataResult<PlayerLivingRecommend>?
    fun getAnchorLiveStatus(type: Int, ids: String): DataResult<AnchorLiveStatus>?
    fun getNotificationRoomInfo(): NotificationRoomInfo?
    fun setUnreadCount(unreadCount: Int)
    fun refreshHomeFragment(fragment: Fragment?, refreshCallback: (() -> Unit)?): Boolean
    fun createHomeFragment(singleType: Boolean, tabName: String?, tabId: Long): BaseFragment
    fun getUserCenterFragment(): BaseFragment
    fun getFollowFragment(): BaseFragment
    fun isPagerEnabled(): Boolean
    fun isCurrentUserLiving(): Boolean
    /**
     * Reached through LiveFragmentProxy.reportElement; the info may be null.
     */
    fun setElementInfo(liveElementInfo: LiveElementInfo?)
    fun getEnterRoomLiveData(): MutableLiveData<Boolean>
    fun setPageInfo(livaPageInfo: LivePageInfo?)
    fun clearResources(lifecycleOwner: LifecycleOwner?, resourceCallbackLive: LiveResourceCallback?)
    fun exitRoom()
    /**
     * LiveFragmentProxy.createInterceptor forwards to this, and gives null when no proxy is bound.
     */
    fun getInterceptor(apiName: String?, param: String?): Interceptor?
}
