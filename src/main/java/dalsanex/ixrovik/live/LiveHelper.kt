/*
 * Bridges the host app to the LiveClient live-streaming SDK by implementing LiveProxy, so the app
 * can open rooms, start broadcasts, sign in, report statistics and build live fragments. Call the
 * bind methods first: liveParam is read by the lazy support switch and by init, and
 * permissionCallback is needed before any room or broadcast can open. init registers the configs,
 * resources and business handlers with LiveClient on a background executor, then attaches account,
 * global-event and room-process listeners. Those listeners keep roomEntered, livingInBackground,
 * playerPaused and notificationRoomInfo up to date and post enter or exit state to two LiveData
 * objects.
 */
package dalsanex.ixrovik.live

import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import dalsanex.ixrovik.commonlib.TaskExecutor
import dalsanex.ixrovik.commonlib.account.AccountHelper
import dalsanex.ixrovik.commonlib.basedata.DataResult
import dalsanex.ixrovik.commonlib.baseui.BaseFragment
import dalsanex.ixrovik.commonlib.pagetrack.PageTrackManager
import dalsanex.ixrovik.commonlib.proxy.live.LiveFragmentProxy
import dalsanex.ixrovik.commonlib.proxy.live.LiveParam
import dalsanex.ixrovik.commonlib.proxy.live.LiveProxy
import dalsanex.ixrovik.commonlib.proxy.live.provider.AccountProvider
import dalsanex.ixrovik.commonlib.proxy.live.provider.AccountProviderHolder
import dalsanex.ixrovik.commonlib.proxy.live.callback.LiveResourceCallback
import dalsanex.ixrovik.commonlib.proxy.live.model.AccessTokenInfo
import dalsanex.ixrovik.commonlib.proxy.live.model.ActivityArgsBuilder
import dalsanex.ixrovik.commonlib.proxy.live.model.AnchorLiveStatus
import dalsanex.ixrovik.commonlib.proxy.live.model.LiveElementInfo
import dalsanex.ixrovik.commonlib.proxy.live.model.LivePageInfo
import dalsanex.ixrovik.commonlib.proxy.live.model.NotificationRoomInfo
import dalsanex.ixrovik.commonlib.proxy.live.model.PlayerLivingRecommend
import dalsanex.ixrovik.commonlib.proxy.live.model.StatisticsLiveModel
import dalsanex.ixrovik.commonlib.utils.AppContextUtils
import dalsanex.ixrovik.commonlib.utils.LogHelper
import dalsanex.ixrovik.commonlib.utils.NetworkUtils
import dalsanex.ixrovik.commonlib.utils.StringUtils
import dalsanex.ixrovik.commonlib.utils.ToastUtils
import dalsanex.ixrovik.commonlib.utils.sdkswitch.SdkSwitchManager
import dalsanex.ixrovik.lib.aly.utils.JsonHelper
import dalsanex.ixrovik.live.business.LrFbBusinessImpl
import dalsanex.ixrovik.live.business.LrMessageBusinessImpl
import dalsanex.ixrovik.live.business.LrProfileBusinessImpl
import dalsanex.ixrovik.live.business.LrShareBusinessImpl
import dalsanex.ixrovik.live.config.AppInfoConfigImpl
import dalsanex.ixrovik.live.config.DownloadConfigImpl
import dalsanex.ixrovik.live.config.FaceVerifyConfigImpl
import dalsanex.ixrovik.live.config.LogConfigImpl
import dalsanex.ixrovik.live.config.NetworkConfigImpl
import dalsanex.ixrovik.live.config.RTCConfigImpl
import dalsanex.ixrovik.live.config.WnsConfigImpl
import dalsanex.ixrovik.live.fragment.LiveHomeFragment
import dalsanex.ixrovik.live.fragment.LiveUserCenterFragment
import dalsanex.ixrovik.live.fragment.LiveUserFollowCenterFragment
import dalsanex.ixrovik.live.listener.ClearResourceListener
import dalsanex.ixrovik.live.listener.LiveAccountListener
import dalsanex.ixrovik.live.listener.RoomListener
import dalsanex.ixrovik.live.listener.RoomProcessListener
import dalsanex.ixrovik.live.resource.LrCommonResourceImpl
import dalsanex.ixrovik.live.resource.LrDefaultCommentResourceImpl
import dalsanex.ixrovik.live.resource.LrDefaultExitResourceImpl
import dalsanex.ixrovik.live.resource.LrGiftResourceImpl
import dalsanex.ixrovik.live.resource.LrLinkResourceImpl
import dalsanex.ixrovik.live.resource.LrPkResourceImpl
import dalsanex.ixrovik.live.resource.LrSongResourceImpl
import dalsanex.ixrovik.live.server.ServiceManager
import dalsanex.ixrovik.mediaplayer.MediaPlayerUtils
import com.tencent.bugly.crashreport.CrashReport
import com.lordaren.rif.business.init.business.feedback.FeedbackBusiness
import com.lordaren.rif.business.init.business.message.MessageBusiness
import com.lordaren.rif.business.init.business.profile.ProfileBusiness
import com.lordaren.rif.business.init.business.share.ShareBusiness
import com.lordaren.rif.business.init.resource.comment.CommentResource
import com.lordaren.rif.business.init.resource.exit.ExitResource
import com.lordaren.rif.business.init.resource.gift.GiftResource
import com.lordaren.rif.business.init.resource.link.LinkResource
import com.lordaren.rif.business.init.resource.pk.PKResource
import com.lordaren.rif.business.init.resource.song.SongResource
import com.lordaren.rif.client.api.LiveClient
import com.lordaren.rif.client.api.storage.model.AccompanyOption
import com.lordaren.rif.client.api.storage.model.SendGiftAnimOption
import com.lordaren.rif.common.ui.LifecycleBinder
import com.lordaren.rif.config.appinfo.AppInfoConfig
import com.lordaren.rif.config.download.DownloadConfig
import com.lordaren.rif.config.faceverify.FaceVerifyConfig
import com.lordaren.rif.config.log.LogConfig
import com.lordaren.rif.config.network.NetworkConfig
import com.lordaren.rif.config.resource.ResourceConfig
import com.lordaren.rif.config.rtc.RtcConfig
import com.lordaren.rif.config.statistics.StatisticsConfig
import com.lordaren.rif.config.wns.WnsConfig
import com.lordaren.rif.demo.config.ResourceConfigImpl
import com.lordaren.rif.demo.config.StatisticsConfigImpl
import com.lordaren.rif.framework.core.data.AnchorInfo
import com.lordaren.rif.framework.core.data.RoomInfo
import com.lordaren.rif.framework.core.data.RoomProcessCallback
import com.lordaren.rif.framework.core.model.JoinArgs
import com.lordaren.rif.framework.core.resource.CommonResource
import com.lordaren.rif.service.account.AccountInfo
import com.lordaren.rif.service.account.AccountListener
import com.lordaren.rif.service.core.LiveGlobalEvent
import com.lordaren.rif.service.statistics.ReportParam
import okhttp3.Interceptor

class LiveHelper : LiveProxy {

    @Volatile
    private var globalEvent: LiveGlobalEvent? = null

    @Volatile
    private var roomProcessCallback: RoomProcessCallback? = null

    @Volatile
    private var accountListener: AccountListener? = null

    /**
     * Receives the activity arguments, the SDK's required permissions and a continuation to run
     * once permissions are handled. While it is null, openLive and the context form of
     * startActivity pass their checks but open nothing.
     */
    private var permissionCallback: ((ActivityArgsBuilder, Array<String>, (ActivityArgsBuilder) -> Unit) -> Unit)? =
        null

    /**
     * May be null until bindLiveParam is called. Every read goes through ?., so a missing value
     * gives default or null results rather than a crash.
     */
    private var liveParam: LiveParam? = null

    private var notificationRoomInfo: NotificationRoomInfo? = null

    /**
     * Set to true by onEnterRoomSuccessful and to false by onExitRoomStart. getRoomState reports
     * it.
     */
    private var roomEntered = false

    private var livingInBackground = false    // 是否在后台播放

    private var playerPaused = false          //主动收缩并暂停播放

    /**
     * Evaluated once, on the first isSupport call, and then cached. If liveParam is still null at
     * that point, `null != true` passes the disabled check, and later binding cannot change the
     * cached result. SdkSwitchManager key 2 and the API-level check are also fixed from then on.
     */
    private val mSdkInitSwitch by lazy {
        SdkSwitchManager.getSwitch(2)
            .isEnabled(AppContextUtils.getApplication()) &&
                isMinSdkSupported(AppContextUtils.getApplication())
                && liveParam?.isLiveDisabled() != true
    }

    /**
     * Posted true only by a successful room entry; exit, pausePlayer and resumePlayer post false.
     * postValue hands the value to the main thread, so SDK callbacks on any thread can post, but
     * only the last value posted before delivery is seen.
     */
    private val enterRoomLiveData = MutableLiveData<Boolean>()

    /**
     * 启动直播页面
     */
    private val startActivityCallback: (ActivityArgsBuilder) -> Unit = {
        if (!it.checkParamsNull()) {
            // The requested show is the one already tracked in notificationRoomInfo and its player
            // was collapsed and paused, so playback resumes before the join is issued again.
            if (it.showId == notificationRoomInfo?.showId && playerPaused) {
                resumePlayer()
            }
            // joinShow returns an int code in which 0 means the activity started. Any other code
            // is sent to Bugly as a caught exception that carries the code.
            val code = LiveClient.joinShow()
                .setJoinArgs(createJoinArgs(it.showId, it.roomId, it.fromTag))
                .startActivity(it.context!!)
            if (code != 0) {
                CrashReport.postCatchedException(Throwable("跳转到直播页面失败 = $code"))
            }

            Log.d(
                "LiveSdkT",
                "startActivityCallback code=$code   showId=${it.showId} roomId=${it.roomId} " +
                        "userId=${AccountHelper.getUser().userId} fromTag=${it.fromTag} " +
                        "isDebug=false"
            )
        }
    }

    /**
     * 启动主播开播页面
     */
    private val startLiveActivityCallback: (ActivityArgsBuilder) -> Unit = { argsBuilder ->
        if (!argsBuilder.checkParamsNull()) {
            // The contract query has a success lambda and an error lambda. A signed contract opens
            // the create-show page, a non-empty signing url opens that web page, and anything
            // else, including query errors, is only reported to Bugly.
            LiveClient.queryContractStatus({ contractStatus ->
                if (contractStatus.isSigned) {
                    //已经签署
                    val code = LiveClient.createShow().startActivity(argsBuilder.context!!)
                    if (code != 0) {
                        CrashReport.postCatchedException(Throwable("跳转到开播页面失败 = $code"))
                    }
                } else if (StringUtils.isNotEmpty(contractStatus.url)) {
                    //去签署
                    startWebPage(argsBuilder.context!!, contractStatus.url)
                } else {
                    CrashReport.postCatchedException(Throwable("签约地址为空"))
                }
            }, {
                CrashReport.postCatchedException(it)
            })
        }
    }

    /**
     * 注册全局广播
     */
    private val roomListener = object : RoomListener.Listener {
        // Entering a room clears the background flag, posts true to roomStateLiveData, and pauses
        // the app's own video and advert players so they stop while the room runs.
        override fun onEnterRoom() {
            livingInBackground = false
            postRoomState(true)
            pauseAllPlayers()
        }

        override fun onExitRoom() {
            // The SDK can still report living after the room UI exits. In that case the stream is
            // treated as playing in the background, and isLivingBackground returns true until
            // exitRoom or the next room entry.
            livingInBackground = if (isLiving()) {
                true
            } else {
                false
            }
            postRoomState(false)
            postEnterRoom(false)
        }
    }

    /**
     * 注册房间状态回调
     */
    private val lrRoomProcessCallbackListenerImp = object : RoomProcessListener.Listener {

        // One lazily created instance, so onExitRoomStart can remove the same observer it added.
        // observeForever has no lifecycle owner and stays attached until it is removed explicitly.
        private val anchorInfoObserver by lazy {
            object : Observer<AnchorInfo?> {
                override fun onChanged(info: AnchorInfo?) {
                    // Fills in the anchor nickname on the current notification info and hands that
                    // same object to the host's notification callback again. A null info sets the
                    // nickname to null.
                    notificationRoomInfo?.roomAnchor = info?.anchorNick
                    liveParam?.getNotificationCallback()?.invoke(notificationRoomInfo)
                }
            }
        }

        override fun onEnterRoomSuccessful(info: RoomInfo?) {
            roomEntered = true
            playerPaused = false
            postEnterRoom(true)
            // Built with active=true from RoomInfo. roomAnchor is left out here and filled in
            // later by anchorInfoObserver once anchor data arrives.
            notificationRoomInfo = NotificationRoomInfo(true).apply {
                roomCover = info?.roomCover
                roomTitle = info?.roomTitle
                roomId = info?.roomId
                showId = info?.showId
            }
            LiveClient.live().getActiveAnchorInfoLiveData()?.observeForever(anchorInfoObserver)
        }

        // The host callback gets a fresh inactive NotificationRoomInfo(false). The
        // notificationRoomInfo field itself still holds the last room, which lets joinShow return
        // to it.
        override fun onExitRoomStart(info: RoomInfo?) {
            roomEntered = false
            postEnterRoom(false)
            liveParam?.getNotificationCallback()?.invoke(NotificationRoomInfo(false))
            LiveClient.live().getActiveAnchorInfoLiveData()?.removeObserver(anchorInfoObserver)
        }

    }

    /**
     * Active info with empty text fields, used by notifyRoomInfoCallback. showId is left unset.
     */
    private fun createPlaceholderRoomInfo(): NotificationRoomInfo {
        return NotificationRoomInfo(true).apply {
            roomAnchor = ""
            roomTitle = ""
            roomId = ""
            roomCover = ""
        }
    }

    /**
     * A non-empty showId takes priority over roomId. For example, showId "" with roomId "r1" joins
     * by room "r1", and both null joins by room "". fromTag is copied onto whichever JoinArgs is
     * chosen.
     */
    private fun createJoinArgs(showId: String?, roomId: String?, fromTag: String?): JoinArgs {
        return if (!showId.isNullOrEmpty()) {
            JoinArgs.byWholeProcessWithShowId(showId)
        } else {
            JoinArgs.byWholeProcessWithRoomId(roomId ?: "")
        }.apply {
            this.fromTag = fromTag
        }
    }

    private fun postEnterRoom(enterRoom: Boolean) {
        enterRoomLiveData.postValue(enterRoom)
    }

    /**
     * Fed only by the global enter and exit events, separately from enterRoomLiveData, which
     * follows the room-process callbacks and player pause or resume.
     */
    private val roomStateLiveData = MutableLiveData<Boolean>()

    private fun postRoomState(enterRoom: Boolean) {
        roomStateLiveData.postValue(enterRoom)
    }

    /**
     * Returns right away while the feature is unsupported. All SDK setup runs on the executor, so
     * init returns before LiveClient is ready; openLive and startActivity check
     * LiveClient.hasInitiated for that.
     */
    override fun init() {
        //初始化
        if (!isSupport()) {
            return
        }
        TaskExecutor.getInstance().execute {

            // Configs, resources and business handlers are all registered before the init call at
            // the end of the setBuildConfig chain, so the SDK finds them when it initializes.
            LiveClient.setConfig(
                WnsConfig::class.java,
                WnsConfigImpl(AppContextUtils.getApplication())
            )
            // The login checker is read from liveParam now and not later, so liveParam must be
            // bound before init runs.
            LiveClient.setConfig(NetworkConfig::class.java, NetworkConfigImpl(getLoginChecker()))
            LiveClient.setConfig(DownloadConfig::class.java, DownloadConfigImpl())
            LiveClient.setConfig(RtcConfig::class.java, RTCConfigImpl())
            LiveClient.setConfig(FaceVerifyConfig::class.java, FaceVerifyConfigImpl())
            LiveClient.setConfig(LogConfig::class.java, LogConfigImpl())
            LiveClient.setConfig(AppInfoConfig::class.java, AppInfoConfigImpl())
            LiveClient.setConfig(StatisticsConfig::class.java, StatisticsConfigImpl())
            LiveClient.setConfig(ResourceConfig::class.java, ResourceConfigImpl())

            LiveClient.setResource(CommonResource::class.java, LrCommonResourceImpl(AppContextUtils.getApplication()))
            LiveClient.setResource(GiftResource::class.java, LrGiftResourceImpl(AppContextUtils.getApplication()))
            LiveClient.setResource(PKResource::class.java, LrPkResourceImpl(AppContextUtils.getApplication()))
            LiveClient.setResource(LinkResource::class.java, LrLinkResourceImpl(AppContextUtils.getApplication()))
            LiveClient.setResource(SongResource::class.java, LrSongResourceImpl(AppContextUtils.getApplication()))
            LiveClient.setResource(CommentResource::class.java, LrDefaultCommentResourceImpl(AppContextUtils.getApplication()))
            LiveClient.setResource(ExitResource::class.java, LrDefaultExitResourceImpl(AppContextUtils.getApplication()))

            // The unread-count LiveData passed here is the same one setUnreadCount posts to. If
            // liveParam is null at this point, the handler gets null.
            LiveClient.setBusiness(MessageBusiness::class.java, LrMessageBusinessImpl(liveParam?.getUnreadLiveData()))
            LiveClient.setBusiness(ShareBusiness::class.java, LrShareBusinessImpl())
            LiveClient.setBusiness(FeedbackBusiness::class.java, LrFbBusinessImpl())
            LiveClient.setBusiness(ProfileBusiness::class.java, LrProfileBusinessImpl())

            //编译后的变量
            LiveClient
                .setBuildConfig("DEBUG", liveParam?.getBuildConfig()?.debug ?: false)
                .setBuildConfig("APPLICATION_ID", liveParam?.getBuildConfig()?.applicationId ?: "")
                .setBuildConfig("BUILD_TYPE", liveParam?.getBuildConfig()?.buildType ?: "")
                .setBuildConfig("FLAVOR", liveParam?.getBuildConfig()?.flavor ?: "")
                .setBuildConfig("VERSION_CODE", liveParam?.getBuildConfig()?.versionCode ?: 0)
                .setBuildConfig("VERSION_NAME", liveParam?.getBuildConfig()?.versionName ?: "")
                .init(AppContextUtils.getApplication())

            Log.d(
                "LiveSdkT",
                "debug=${liveParam?.getBuildConfig()?.debug} applicationId=${liveParam?.getBuildConfig()?.applicationId} " +
                        "buildType=${liveParam?.getBuildConfig()?.buildType} flavor=${liveParam?.getBuildConfig()?.flavor} " +
                        "versionCode=${liveParam?.getBuildConfig()?.versionCode} versionName=${liveParam?.getBuildConfig()?.versionName}"
            )

            // The listeners are attached only after LiveClient.init has returned.
            accountListener = LiveAccountListener()
            globalEvent = RoomListener(roomListener)
            roomProcessCallback = RoomProcessListener(lrRoomProcessCallbackListenerImp)

            // The !! cannot fail, because the fields were assigned just above on this same thread.
            LiveClient.account().addAccountListener(accountListener!!)
            LiveClient.live().subscribeGlobalEvent(globalEvent!!)
            LiveClient.live().addRoomProcessCallback(roomProcessCallback!!)
            // Once set up, the client signs in as the app's signed-in user.
            LiveFragmentProxy.login()

        }
    }

    /**
     * A null token, or one that is not an update operation, first logs the SDK out. A non-null
     * token then logs in, so a plain re-login both logs out and logs back in, while an update only
     * logs in. The token is sent as "" when the app itself is not logged in. For example,
     * isUpdateOp=true and logged in skips logout and logs in with accessToken, while null only
     * logs out.
     */
    override fun login(accessTokenInfo: AccessTokenInfo?) {
        //用户登录|退出
        val user = AccountHelper.getUser()
        val islogin = AccountHelper.isLogin()
        if (accessTokenInfo == null || !accessTokenInfo.isUpdateOp) {
            loginOut()
        }
        if (accessTokenInfo != null) {
            val token = if (islogin) accessTokenInfo.accessToken ?: "" else ""
            Log.d("LiveSdkT", " login hasToken=${token.isNotEmpty()}")
            LiveClient.account().login(
                AccountInfo(
                    accessTokenInfo.userId,
                    token
                ).apply {
                    // avatarUrl and userName come from AccountHelper's user and may be null.
                    loginType = 3
                    avatarUrl = user?.cover
                    userName = user?.nickName
                }) {
                Log.d("LiveSdkT", " login $it")
            }
        }
    }

    fun loginOut() {
        //退出登录
        LiveClient.account().logout {
            Log.d("LiveSdkT", " loginOut===success $it")
        }
    }

    /**
     * Reopens the room last recorded by onEnterRoomSuccessful. Before any entry, both ids are null
     * and no fromTag is passed.
     */
    override fun joinShow(context: Context) {
        LogHelper.print(Log.DEBUG, "LiveSdkT", "joinShow")
        startActivity(context, notificationRoomInfo?.showId, notificationRoomInfo?.roomId, null)
    }

    /**
     * Checks run in this order: network, SDK init, support switch, login, then conflict with a
     * room already living. A failed check either returns with a toast or, for login, reports
     * page-track event 179.
     */
    override fun openLive(context: Context) {
        //开播
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showToast(R.string.tips_net_error_two)
            return
        }
        if (!LiveClient.hasInitiated()) {
            ToastUtils.showToast(R.string.tips_live_init_error)
        }
        if (!isSupport()) {
            return
        }
        if (!AccountHelper.isLogin()) {
            PageTrackManager.getInstance().createEvent(179).report()
            return
        }
        if (isLiving()) {
            ToastUtils.showIconToast(
                context,
                context.getString(R.string.live_living_conflict_toast),
                R.drawable.icon_ban_popup,
                0,
                0
            )
            return
        }
        // The builder takes 1 as its second argument. startLiveActivityCallback runs only when the
        // host's permission callback invokes its continuation.
        permissionCallback?.invoke(
            ActivityArgsBuilder(context, 1),
            LiveClient.getRequestedPermissions(),
            startLiveActivityCallback
        )
    }

    /**
     * This overload opens nothing itself. It only reports page-track event 185, with showId under
     * "id", roomId under "url" and the tag under "from_tag".
     */
    override fun startActivity(showId: String?, roomId: String?, fromTag: String?) {
        val event = PageTrackManager.getInstance().createEvent(185)
        event.withString("id", showId)
        event.withString("url", roomId)
        event.withString("from_tag", fromTag)
        event.report()
    }

    /**
     * No room is opened here directly: the builder and startActivityCallback go to the host's
     * permission callback, which must invoke the continuation.
     */
    override fun startActivity(context: Context, showId: String?, roomId: String?, fromTag: String?) {
        //进入直播房间
        if (!LiveClient.hasInitiated()) {
            ToastUtils.showToast(R.string.tips_live_init_error)
        }
        if (!isSupport()) {
            return
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showToast(R.string.tips_net_error_two)
            return
        }
        val builder = ActivityArgsBuilder(context).apply {
            this.showId = showId
            this.roomId = roomId
            this.fromTag = fromTag
        }
        permissionCallback?.invoke(builder, LiveClient.getRequestedPermissions(), startActivityCallback)
    }

    /**
     * Compares the device API level with the minimum LiveClient declares. This value only reaches
     * isSupport through the cached mSdkInitSwitch.
     */
    fun isMinSdkSupported(context: Context): Boolean {
        return Build.VERSION.SDK_INT >= LiveClient.getMinSdkVersion()
    }

    /**
     * The cached switch is combined with isLiveBlocked, which is re-read on every call, so
     * blocking can change at runtime while the switch cannot.
     */
    override fun isSupport(): Boolean {
        return mSdkInitSwitch && liveParam?.isLiveBlocked() != true
    }

    override fun isLiving(): Boolean {
        return LiveClient.live().isLiving()
    }

    override fun getRoomState(): Boolean {
        return roomEntered
    }

    /**
     * 是否在后台播放
     */
    override fun isLivingBackground(): Boolean {
        return livingInBackground
    }

    /**
     * 是否主动收缩并暂停播放
     */
    override fun isPlayerPaused(): Boolean {
        return playerPaused
    }

    /**
     * Only when liveParam is bound; the host gets an active placeholder with empty texts.
     */
    override fun notifyRoomInfoCallback() {
        if (liveParam != null) {
            liveParam?.getNotificationCallback()?.invoke(createPlaceholderRoomInfo())
        }
    }

    /**
     * Matches when the activity's class name contains the SDK's LiveActivity name, ignoring case.
     */
    override fun isLiveActivity(activity: Activity): Boolean {
        return activity::class.java.name.contains("com.lordaren.rif.client.core.room.ui.LiveActivity", true)
    }

    /**
     * Each player is paused only when it exists and is playing or loading, so idle or missing
     * players are left alone.
     */
    fun pauseAllPlayers() {
        val videoPlayer = MediaPlayerUtils.getInstance().playerController
        val advertPlayer = MediaPlayerUtils.getInstance().videoAdvertController
        if (videoPlayer != null && (videoPlayer.isPlaying() || videoPlayer.isLoading())) {
            videoPlayer.pause(2)
        }
        if (advertPlayer != null && (advertPlayer.isPlaying() || advertPlayer.isLoading())) {
            advertPlayer.pause(2)
        }
    }

    /**
     * Sets playerPaused, which startActivityCallback checks to decide whether to resume when the
     * same show is opened again.
     */
    override fun pausePlayer() {
        Log.i("LiveSdkT", " pausePlayer")
        LiveClient.media().pausePlayer()
        playerPaused = true
        postEnterRoom(false)
    }

    /**
     * Clears the collapsed-pause flag before resuming. Like pausePlayer, it posts false to
     * enterRoomLiveData.
     */
    override fun resumePlayer() {
        playerPaused = false
        Log.i("LiveSdkT", " resumePlayer")
        LiveClient.media().resumePlayer()
        postEnterRoom(false)
    }

    /**
     * The bind methods delegate to the setters and return this, so the calls can be chained before
     * init.
     */
    override fun bindLiveParam(param: LiveParam?): LiveProxy {
        return this.setLiveParam(param)
    }

    override fun bindAccountProvider(provider: AccountProvider?): LiveProxy {
        return this.setAccountProvider(provider)
    }

    override fun bindPermissionCallback(callback: ((ActivityArgsBuilder, Array<String>, (ActivityArgsBuilder) -> Unit) -> Unit)?): LiveProxy {
        return this.setPermissionCallback(callback)
    }

    fun setLiveParam(iLiveParam: LiveParam?): LiveHelper {
        liveParam = iLiveParam
        return this
    }

    /**
     * The provider is registered in the shared AccountProviderHolder; this class keeps no
     * reference to it.
     */
    fun setAccountProvider(provider: AccountProvider?): LiveHelper {
        AccountProviderHolder.register(provider)
        return this
    }

    fun setPermissionCallback(permissionCallback: ((ActivityArgsBuilder, Array<String>, (ActivityArgsBuilder) -> Unit) -> Unit)?): LiveHelper {
        this.permissionCallback = permissionCallback
        return this
    }

    /**
     * A null model is ignored. The SDK's report builder may come back null, and then nothing is
     * filled or launched.
     */
    override fun reportStatistics(statisticsLiveModel: StatisticsLiveModel?) {
        if (statisticsLiveModel == null) {
            return
        }

        Log.d("LiveSdkT", "Statistics data=${JsonHelper().toJson(statisticsLiveModel)}")
        val reportParam: ReportParam? = LiveClient.statistics()
            .report(
                statisticsLiveModel.pageName,
                statisticsLiveModel.mainModuleName,
                statisticsLiveModel.subModuleName,
                statisticsLiveModel.operation
            )
        reportParam?.apply {
            // appId is always 311. roomId and showId are replaced only when the model supplies
            // non-null values, so any builder defaults stay otherwise.
            appId = 311
            statisticsLiveModel.roomId?.let {
                roomId = it
            }
            statisticsLiveModel.showId?.let {
                showId = it
            }
            anchorUid = statisticsLiveModel.anchorId

            // Map entries whose key or value is null or empty are skipped. For example,
            // {"a":"1","b":""} appends only "a".
            val map = statisticsLiveModel.fieldMap
            if (!map.isNullOrEmpty()) {
                for ((key, value) in map) {
                    if (!key.isNullOrEmpty() && !value.isNullOrEmpty()) {
                        append(key, value)
                    }
                }
            }
            // touin is appended after the map entries, using the anchor id converted to text.
            append("touin", statisticsLiveModel.anchorId.toString())
        }
        reportParam?.launch()
    }

    /**
     * Returns the int result of the SDK upload directly; onResult receives the later success flag.
     */
    override fun uploadLog(duration: Long, onResult: (Boolean) -> Unit): Int {
        return LiveClient.log().upload(AppContextUtils.getApplication(), duration, onResult)
    }

    /**
     * init also uses this checker for NetworkConfigImpl. It returns null while liveParam is
     * unbound.
     */
    override fun getLoginChecker(): (() -> Boolean)? {
        //获取登录方法
        return liveParam?.getLoginChecker()
    }

    /**
     * Every page opens with the fixed tag "pageTag" and no extra argument.
     */
    override fun startWebPage(context: Context, url: String) {
        //进入网页
        LiveClient.web().startWebPage(context, url, "pageTag", null)
    }

    override fun getWebFragment(context: Context, url: String): Fragment? {
        //获取网页 fragment
        return LiveClient.web().getWebFragment(context, url)
    }

    /**
     * This and the next two queries are passed straight to ServiceManager, and their DataResult is
     * returned unchanged.
     */
    override fun getAccessToken(appType: Int): DataResult<AccessTokenInfo>? {
        //获取登录信息
        return ServiceManager.getAccessToken(appType)
    }

    override fun getPlayerLivingRecommends(
        cacheStrategy: Int,
        entityId: Long,
        entityType: Int
    ):
            DataResult<PlayerLivingRecommend>? {
        //获取直播间推荐
        return ServiceManager.playerLivingRecommends(cacheStrategy, entityId, entityType)
    }

    override fun getAnchorLiveStatus(type: Int, ids: String): DataResult<AnchorLiveStatus>? {
        //查询主播是否在直播
        return ServiceManager.getUserLiveStatus(type, ids)
    }

    /**
     * Null until the first successful room entry. After an exit it still holds the last room,
     * which joinShow relies on.
     */
    override fun getNotificationRoomInfo(): NotificationRoomInfo? {
        //获取直播间信息
        return notificationRoomInfo
    }

    /**
     * Posts to the LiveData that LrMessageBusinessImpl received during init, if liveParam supplies
     * one.
     */
    override fun setUnreadCount(unreadCount: Int) {
        //未读数量
        liveParam?.getUnreadLiveData()?.postValue(unreadCount)
    }

    /**
     * Only a LiveHomeFragment receives the refresh callback; any other fragment, or null, returns
     * false and is left untouched.
     */
    override fun refreshHomeFragment(fragment: Fragment?, refreshCallback: (() -> Unit)?): Boolean {
        return if (fragment is LiveHomeFragment) {
            fragment.setRefreshCallback(refreshCallback)
            true
        } else {
            false
        }
    }

    override fun createHomeFragment(singleType: Boolean, tabName: String?, tabId: Long): BaseFragment {
        //创建一个home fragment
        return LiveHomeFragment.create(singleType, tabName, tabId)
    }

    override fun getUserCenterFragment(): BaseFragment {
        //获取个人中心
        return LiveUserCenterFragment.newInstance()
    }

    override fun getFollowFragment(): BaseFragment {
        //获取我的关注页面
        return LiveUserFollowCenterFragment.newInstance()
    }

    override fun isPagerEnabled(): Boolean {
        return liveParam?.isPagerEnabled() ?: false
    }

    /**
     * True only when a room is living, anchor data and the app user both exist, and the anchor uid
     * equals the user id.
     */
    override fun isCurrentUserLiving(): Boolean {
        //是否是该用户在直播
        val activeAnchorInfo = LiveClient.live().getActiveAnchorInfoLiveData()?.value
        val currentUser = AccountHelper.getUser()
        return isLiving() && activeAnchorInfo != null && currentUser != null &&
                activeAnchorInfo.anchorUid == currentUser.userId
    }

    override fun setElementInfo(liveElementInfo: LiveElementInfo?) {
        //元素信息
        liveParam?.setElementInfo(liveElementInfo)
    }

    override fun getEnterRoomLiveData(): MutableLiveData<Boolean> {
        return enterRoomLiveData
    }

    override fun setPageInfo(livaPageInfo: LivePageInfo?) {
        //页面信息
        liveParam?.setPageInfo(livaPageInfo)
    }

    /**
     * Does nothing when lifecycleOwner is null. The top-level listener forwards to
     * resourceCallbackLive, while the accompaniment and gift-animation listeners only carry
     * labels. The returned disposable is bound to the owner's lifecycle.
     */
    override fun clearResources(lifecycleOwner: LifecycleOwner?, resourceCallbackLive: LiveResourceCallback?) {
        lifecycleOwner?.let { owner ->
            LiveClient.storage().apply {
                clearResource(
                    AppContextUtils.getApplication(),
                    ClearResourceListener("", true, resourceCallbackLive),
                    AccompanyOption(
                        ClearResourceListener("清理伴奏", false)
                    ),
                    SendGiftAnimOption(
                        ClearResourceListener("清理送礼动画", false)
                    )
                )?.let { clearResourceDisposable ->
                    LifecycleBinder.bind(clearResourceDisposable, owner)
                }
            }
        }
    }
    /**
     * 退出直播间
     */
    override fun exitRoom() {
        // Resets both flags before asking the SDK to exit. roomEntered is cleared afterwards
        // through onExitRoomStart.
        livingInBackground = false
        playerPaused = false
        LiveClient.exitRoom().execute()
    }

    /**
     * Delegates to liveParam and returns null while liveParam is unbound.
     */
    override fun getInterceptor(apiName: String?, param: String?): Interceptor? {
        return liveParam?.getInterceptor(apiName, param)
    }

}
