/*
 * Runs one live room through entry and exit with RxJava, either for an anchor who creates a show
 * or for a viewer who joins one. Entry pairs a backend create or join request with a stream entry,
 * RTC for anchors and CDN for viewers. The response's show data is written into the context on the
 * main thread and modules are prepared. Once both the show info and the stream result arrive,
 * business modules load, listeners are told, and an account listener is registered. A restriction
 * check follows each backend response and each uid switch, and a forbidden or failed check makes
 * the room leave and report an error. Exit cancels pending entry and restriction work, then zips a
 * backend exit request with a stream exit; each side's error degrades to false so release still
 * runs.
 */
package com.lordaren.rif.framework.core.data

import com.blankj.utilcode.util.ToastUtils
import com.lordaren.rif.config.AppBuildConfig
import com.lordaren.rif.framework.core.define.RoomProcessError
import com.lordaren.rif.framework.core.dump.DumpManager
import com.lordaren.rif.framework.core.model.CreateArgs
import com.lordaren.rif.framework.core.model.FinishArgs
import com.lordaren.rif.framework.core.model.JoinArgs
import com.lordaren.rif.framework.module.cdn.ICdnModule
import com.lordaren.rif.framework.module.rtc.IRtcModule
import com.lordaren.rif.service.ServiceManager
import com.lordaren.rif.service.account.AccountActionListener
import com.lordaren.rif.service.account.AccountService
import com.lordaren.rif.service.account.LiveAccount
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.network.NetworkError
import com.lordaren.rif.service.thread.RxSchedulers
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import proto_public_webapp.RtcInfo
import proto_room.CdnInfo
import proto_room.CloseRoomReq
import proto_room.CreateRoomReq
import proto_room.CreateRoomRsp
import proto_room.ExitRoomReq
import proto_room.ImInfo
import proto_room.JoinRoomReq
import proto_room.JoinRoomRsp
import proto_room.RestrictCheckReq
import proto_room.RoomUserInfo
import proto_room.ShowInfo

/**
 * Create and join are ignored once the room is started, and quit and destroy are ignored unless it
 * is started and not yet exited, so repeated calls on one instance log and return.
 */
class LiveRoom(uuid: String, private val roomManager: BaseRoomManager) : FakeLiveRoom(uuid) {
    companion object {
        private const val TAG = "LiveRoom"
        private const val NO_UID_VERIFICATION = false
    }

    /**
     * Collects the create, join and exit subscriptions; it is created lazily on first use.
     */
    private val disposables by lazy {
        CompositeDisposable()
    }

    private val accountService: AccountService by lazy {
        ServiceManager.instance.getRequired(AccountService::class.java)
    }

    /**
     * Kept apart from disposables so the exit flow can cancel an in-flight create or join before
     * the exit requests run.
     */
    private var enterRoomDisposable: Disposable? = null
    /**
     * Holds at most one restriction check, because each new check disposes the previous one first.
     */
    private var checkRestrictionDisposable: Disposable? = null

    /**
     * Lazy, so the same listener instance is added after a successful entry and removed again when
     * exit starts.
     */
    private val accountActionListener by lazy {
        object : AccountActionListener {
            override fun onSyncAccountInfoSuccessful(isUidSwitched: Boolean) {
                // Syncs that keep the same uid do nothing; a switched uid re-runs the restriction
                // check for the new account.
                if (isUidSwitched) {
                    Logger.i(logTag, "[onSyncAccountInfoSuccessful] uid:${context.uid()}")
                    checkRestriction()
                }
            }
        }
    }

    init {
        Logger.i(logTag, "[init] uuid:$uuid")
    }

    private fun checkRestriction() {
        Logger.i(logTag, "[checkRestriction]")
        // Cancels any check still in flight so only the latest result can act on the room.
        checkRestrictionDisposable?.dispose()

        // Shared by the forbidden and the failed paths: an anchor closes the show, a viewer leaves
        // it, and then error -1002 is reported with the reason or the cause. A failed request
        // therefore also takes the user out of the room.
        val deniedAction = { reason: String?, cause: Throwable? ->
            if (context.isAnchor()) {
                destroyShow(null)
            } else {
                quitShow(null)
            }
            throwError(RoomProcessError(-1002, reason, cause))
        }

        // The request reads platform, room and show ids from context, so the check is only called
        // after updateInfo has filled it.
        checkRestrictionDisposable = CheckRestrictionCase().request(
            RestrictCheckReq().apply {
                emPlatformId = context.platformId()
                strRoomId = context.roomId()
                strShowId = context.showId()
            },
            {
                Logger.i(logTag, "[checkRestriction] successful: result:${it.bIsForbidden}")
                // A response with bIsForbidden false leaves the room untouched.
                if (it.bIsForbidden) {
                    deniedAction.invoke(it.strReason, null)
                }
            },
            {
                Logger.i(logTag, "[checkRestriction] failed:$it")
                deniedAction.invoke(null, it)
            }
        )
    }

    /**
     * 通过[JoinShowCase]后端加入直播间
     */
    private fun doBackEndJoinShow(req: JoinRoomReq): Single<JoinRoomRsp> {
        // Errors still propagate unchanged; the side effect only salvages show info carried in a
        // NetworkError's extra.
        return JoinShowCase().create(req)
            .doOnError {
                if (it is NetworkError) {
                    val showInfo = (it.extra as? JoinRoomRsp)?.stShowInfo
                    // When the failed response carries show info with iStatus 2, the context is
                    // still filled with it as a viewer (identity 0), so show-info listeners fire
                    // even though the join failed.
                    if (showInfo != null && showInfo.iStatus == 2) {
                        updateInfo(0, showInfo, null)
                    }
                }
            }
    }

    /**
     * 退出房间操作
     * @param backEnd CreateRoom/JoinRoom退房操作
     * @param remote 推流/拉流退房操作
     * @see BackEndErrorFallback 降级
     * @see RemoteErrorFallback 降级
     */
    private fun doExitRoom(backEnd: Single<out Any>, remote: Single<out Any>) {
        // Each side maps to true on success and falls back to false on error, so the zip ends with
        // a Boolean rather than an error. For example, a failed backend exit plus a successful
        // remote exit gives false && true = false.
        val exitAction = Single.zip(
            backEnd.map(BackEndSuccessMapper)
                .doOnError {
                    // The error is reported and logged here, before the fallback hides it from the
                    // zip.
                    processProxy.performExitRoomFailed(it)
                    Logger.e(logTag, "[doExitRoom.backEnd] failed! $it")
                    if (AppBuildConfig.DEBUG) {
                        ToastUtils.showShort("ExitRoom failed:\n$it")
                    }
                }.onErrorResumeNext(BackEndErrorFallback),
            remote.map(RemoteSuccessMapper)
                .doOnError {
                    processProxy.performExitRoomFailed(it)
                    Logger.e(logTag, "[doExitRoom.remote] failed! $it")
                    if (AppBuildConfig.DEBUG) {
                        ToastUtils.showShort("ExitRoom failed:\n$it")
                    }
                }.onErrorResumeNext(RemoteErrorFallback),
            onExitRoomCompletely()
        ).doOnSubscribe {
            // 退房时，主动结束正在请求
            enterRoomDisposable?.dispose()
            checkRestrictionDisposable?.dispose()
            // Removing the account listener stops a uid switch from starting a new restriction
            // check while the room shuts down.
            accountService.accountHelper.removeListener(accountActionListener)
            // This callback sits upstream of subscribeOn, so it runs on the background scheduler
            // before either exit request is subscribed.
            processProxy.performExitRoomStart()
        }

        disposables.add(
            exitAction.subscribeOn(RxSchedulers.backgroundScheduler)
                .observeOn(RxSchedulers.mainThreadScheduler)
                .subscribe({
                    Logger.i(logTag, "[doExitRoom] $it")
                    // performExitRoomSuccessful fires only when both sides succeeded, while
                    // release runs on every outcome, including the error branch below.
                    if (it) {
                        processProxy.performExitRoomSuccessful()
                    }
                    release()
                }, {
                    Logger.e(logTag, "[doExitRoom] failed! $it")
                    release()
                    if (AppBuildConfig.DEBUG) {
                        ToastUtils.showShort("ExitRoom failed:\n$it")
                    }
                })
        )
    }

    /**
     * 直播/通话推拉流操作
     * @param identity 主播/旁观
     * @param roomType 旁观时使用
     * @param rtcInfo identity == 1时使用
     * @param cdnInfo identity == 0时使用
     */
    private fun doRemoteEnterRoom(
        identity: Int,
        roomType: Int,
        rtcInfo: RtcInfo?,
        cdnInfo: CdnInfo?
    ): Single<Long> {
        // Identity 1 enters through the RTC module with rtcInfo; any other value uses the CDN
        // module with cdnInfo and roomType. A missing info object or module yields
        // RoomProcessError -1000 instead of a stream entry.
        return if (identity == 1) {
            if (rtcInfo == null) {
                Single.error(RoomProcessError(-1000, "rtc info is null"))
            } else {
                // The module lookup happens when this method is called, not when the returned
                // Single is subscribed.
                getModule(IRtcModule::class.java)?.enterRoom(rtcInfo)
                    ?: Single.error(
                        RoomProcessError(
                            -1000,
                            "IRtcModule is null"
                        )
                    )
            }
        } else {
            if (cdnInfo == null) {
                Single.error(RoomProcessError(-1000, "cdn info is null"))
            } else {
                getModule(ICdnModule::class.java)?.enterRoom(cdnInfo, roomType)
                    ?: Single.error(
                        RoomProcessError(
                            -1000,
                            "ICdnModule is null"
                        )
                    )
            }
        }
    }

    private fun onEnterRoomSuccessful(): BiFunction<ShowInfo, Long, Boolean> {
        // Zip calls this only after both the show info and the stream-entry result have arrived;
        // the Long is ignored and the result is always true.
        return BiFunction { showInfo, _ ->
            loadBusinessModules()
            processProxy.performEnterRoomSuccessful(
                RoomInfo(showInfo.strTitle, showInfo.strCover, showInfo.strShowId, showInfo.strRoomId)
            )
            // The listener is registered only after a full entry, so uid switches before that
            // point trigger no restriction check.
            accountService.accountHelper.addListener(accountActionListener)
            true
        }
    }

    private fun onExitRoomCompletely(): BiFunction<Boolean, Boolean, Boolean> {
        return ExitResultCombiner
    }

    /**
     * 根据后台返回更新上下文信息
     */
    private fun updateInfo(
        identity: Int,
        showInfo: ShowInfo?,
        imInfo: ImInfo?
    ) {
        Logger.i(
            logTag, "[updateInfo] identity:$identity," +
                    "showId:${showInfo?.strShowId}," +
                    "roomId:${showInfo?.strRoomId}," +
                    "roomType:${showInfo?.emRoomType}," +
                    "groupId:${imInfo?.strGroupId})"
        )
        // The context is filled before framework modules load and before the show-info callback
        // fires, so both happen with the new show and IM data already set.
        context.setupInfo(showInfo, imInfo)
        loadFrameworkModules()
        // Every field here may be null, since showInfo itself may be null.
        processProxy.performShowInfoReceived(
            RoomInfo(showInfo?.strTitle, showInfo?.strCover, showInfo?.strShowId, showInfo?.strRoomId)
        )
    }

    override fun getProcessType(): Int = processProxy.getProcessType()

    override fun createShow(args: CreateArgs) {
        if (isStarted()) {
            Logger.w(logTag, "[createShow] is started, ignore.")
            return
        }
        // Creating always makes this client the anchor (identity 1).
        context.setupIdentity(1)
        Logger.i(logTag, "[createShow] args:$args")

        // enterType is read in doOnSubscribe after this assignment. It is 0 for a new show created
        // through the backend and 1 for a show passed in args, and it stays 0 when uid is 0.
        var enterType = 0
        val action = if (args.uid == 0L) {
            // A zero uid fails the chain, which still runs doOnSubscribe and then doOnError, so
            // performEnterRoomFailed and destroyShow are called.
            Single.error<CreateRoomRsp>(RoomProcessError(-1003, "uid is 0L"))
        } else {
            if (args.showInfo == null) {
                enterType = 0
                val showCase = CreateShowCase()
                showCase.create(
                    CreateRoomReq().apply {
                        emPlatformId = args.platformId
                        lUid = args.uid
                        strCover = args.cover
                        strTitle = args.title
                        emRoomType = args.roomType
                    }
                )
            } else {
                enterType = 1
                // Reuses the show, RTC and IM info from args without a backend call, and takes the
                // role from args.identity.
                Single.just(CreateRoomRsp().apply {
                    stShowInfo = args.showInfo
                    stRtcInfo = args.rtcInfo
                    stImInfo = args.imInfo
                    stUserInfo = RoomUserInfo().apply {
                        emUserRole = args.identity
                    }
                })
            }
        }

        enterRoomDisposable = action
            // 主线程填充上下文业务数据
            .observeOn(RxSchedulers.mainThreadScheduler)
            .doOnSuccess {
                // Runs on the main thread: adapters and modules are prepared and the context
                // filled before the flatMap below starts the RTC entry.
                initModuleAdapters(
                    isAnchor = true,
                    roomType = it.stShowInfo.emRoomType
                )
                preloadModules()
                // With no user info in the response, the role falls back to 1, the anchor.
                updateInfo(it.stUserInfo?.emUserRole ?: 1, it.stShowInfo, it.stImInfo)
                checkRestriction()
            }
            // 加入/推拉流操作
            .observeOn(RxSchedulers.backgroundScheduler).flatMap {
                // Back on the background scheduler, zip waits for the RTC entry and then passes
                // this show info to onEnterRoomSuccessful.
                val showInfo = it.stShowInfo

                Single.zip(
                    Single.just(showInfo),
                    doRemoteEnterRoom(1, showInfo.emRoomType, it.stRtcInfo, null),
                    onEnterRoomSuccessful()
                )
            }
            // 生命周期，UI错误
            .doOnSubscribe {
                // Registration and the start callback run on subscription, which happens on the
                // background scheduler.
                DumpManager.dumpable.register(TAG, this)
                val roomInfo = RoomInfo(args.title, args.cover, args.showInfo?.strShowId, args.showInfo?.strRoomId)
                processProxy.performEnterRoomStart(roomInfo, enterType)
            }
            .doOnError {
                // Any failure, backend or stream, tears the show down through destroyShow, which
                // starts its own exit flow.
                processProxy.performEnterRoomFailed(it)
                // 主动调用退房
                destroyShow(null)
            }
            .subscribeOn(RxSchedulers.backgroundScheduler)
            .observeOn(RxSchedulers.mainThreadScheduler)
            .subscribe({
                Logger.i(logTag, "[createShow] successful")
            }, {
                Logger.e(logTag, "[createShow] failed: $it")
                // Only a RoomProcessError flagged as not logged in triggers the global
                // notification; other errors are just logged.
                if (it is RoomProcessError && it.isAccountNotLoggedIn()) {
                    LiveAccount.notifyNotLoggedIn()
                }
            }).also {
                disposables.add(it)
            }
    }

    override fun joinShow(args: JoinArgs) {
        if (isStarted()) {
            Logger.w(logTag, "[joinShow] is started, ignore.")
            return
        }
        // Joining makes this client a viewer (identity 0) and records fromTag; in debug builds a
        // missing fromTag shows a toast.
        context.setupIdentity(0)
        context.setupFromTag(args.fromTag)
        if (AppBuildConfig.DEBUG && args.fromTag.isNullOrEmpty()) {
            ToastUtils.showShort("fromTag is null!")
        }
        Logger.i(logTag, "[joinShow] args:$args")

        var enterType = 0
        val action = if (args.uid == 0L) {
            Single.error<Boolean>(RoomProcessError(-1003, "uid is 0L"))
        } else {
            val joinReq = JoinRoomReq().apply {
                emPlatformId = args.platformId
                strShowId = args.showId
                strRoomId = args.roomId
            }
            val showInfo = args.showInfo
            // The quick process needs show info in args and supportQuickProcess(). The backend
            // join and the stream entry then run in parallel rather than one after the other.
            if (showInfo != null && args.supportQuickProcess()) {
                Logger.i(logTag, "[joinShow] by quick process")
                enterType = 1
                // Adapters and modules are prepared right away on the calling thread, using the
                // room type from args, because the stream entry below is built immediately.
                initModuleAdapters(
                    isAnchor = false,
                    roomType = showInfo.emRoomType
                )
                preloadModules()

                // Zip takes the ShowInfo from the backend response through ShowInfoExtractor and
                // the stream result from args' RTC or CDN info. If either fails, the other is
                // disposed and the error flows on.
                Single.zip(
                    doBackEndJoinShow(joinReq)
                        .observeOn(RxSchedulers.mainThreadScheduler)
                        // 主线程填充上下文业务数据
                        .doOnSuccess {
                            // With no user info in the response, the role falls back to 0, the
                            // viewer.
                            updateInfo(it.stUserInfo?.emUserRole ?: 0, it.stShowInfo, it.stImInfo)
                            checkRestriction()
                        }
                        .map(ShowInfoExtractor),
                    doRemoteEnterRoom(
                        0,
                        showInfo.emRoomType,
                        args.rtcInfo,
                        args.cdnInfo
                    ),
                    onEnterRoomSuccessful()
                )
            } else {
                Logger.i(logTag, "[joinShow] by whole process")
                enterType = 0
                // In the whole process the stream entry waits for the backend response and uses
                // its RTC and CDN info.
                doBackEndJoinShow(joinReq)
                    .observeOn(RxSchedulers.mainThreadScheduler)
                    // 主线程填充上下文业务数据，先于下一步（拉流）操作
                    .doOnSuccess {
                        initModuleAdapters(
                            isAnchor = false,
                            roomType = it.stShowInfo.emRoomType
                        )
                        preloadModules()
                        updateInfo(it.stUserInfo?.emUserRole ?: 0, it.stShowInfo, it.stImInfo)
                        checkRestriction()
                    }.observeOn(RxSchedulers.backgroundScheduler).flatMap {
                        val showInfo = it.stShowInfo
                        Single.zip(
                            Single.just(showInfo),
                            doRemoteEnterRoom(
                                0,
                                showInfo.emRoomType,
                                it.stRtcInfo,
                                it.stCdnInfo
                            ),
                            onEnterRoomSuccessful()
                        )
                    }
            }
        }

        // The lifecycle wiring matches createShow, except that the start callback only knows the
        // show and room ids and a failure leaves through quitShow.
        enterRoomDisposable = action
            // 生命周期，UI错误
            .doOnSubscribe {
                DumpManager.dumpable.register(TAG, this)
                val roomInfo = RoomInfo(null, null, args.showId, args.roomId)
                processProxy.performEnterRoomStart(roomInfo, enterType)
            }
            .doOnError {
                processProxy.performEnterRoomFailed(it)
                // 主动调用退房
                quitShow(null)
            }
            .subscribeOn(RxSchedulers.backgroundScheduler)
            .observeOn(RxSchedulers.mainThreadScheduler)
            .subscribe({
                Logger.i(logTag, "[joinShow] successful")
            }, {
                Logger.e(logTag, "[joinShow] failed: $it")
                if (it is RoomProcessError && it.isAccountNotLoggedIn()) {
                    LiveAccount.notifyNotLoggedIn()
                }
            }).also {
                disposables.add(it)
            }
    }

    override fun quitShow(args: FinishArgs?) {
        // Exit runs only for a started room that has not already exited, so repeated quit or
        // destroy calls are ignored.
        if (!isStarted()) {
            Logger.w(logTag, "[quitShow] is not started, ignore.")
            return
        }
        if (isExited()) {
            Logger.i(logTag, "[quitShow] is exited, ignore.")
            return
        }
        context.release()
        Logger.i(logTag, "[quitShow] state:${processProxy.getState()}")

        val exitAction = QuitShowCase().create(
            ExitRoomReq().apply {
                emPlatformId = context.platformId()
                // Ids come from context, falling back to args when the context value is null.
                strRoomId = context.roomId() ?: args?.roomId
                strShowId = context.showId() ?: args?.showId
            }
        )

        // A viewer leaves the CDN stream; without the module, the remote side counts as an
        // immediate success with 0L.
        val rtcReturn = getModule(ICdnModule::class.java)?.exitRoom() ?: Single.just(0L)
        doExitRoom(exitAction, rtcReturn)
    }

    override fun destroyShow(args: FinishArgs?) {
        if (!isStarted()) {
            Logger.w(logTag, "[destroyShow] is not started, ignore.")
            return
        }
        if (isExited()) {
            Logger.i(logTag, "[destroyShow] is exited, ignore.")
            return
        }
        context.release()
        Logger.i(logTag, "[destroyShow] state:${processProxy.getState()}")

        val exitAction = DestroyShowCase().create(
            CloseRoomReq().apply {
                emPlatformId = context.platformId()
                strRoomId = context.roomId() ?: args?.roomId
                strShowId = context.showId() ?: args?.showId
                // The close type defaults to 0 when no args are given.
                iCloseType = args?.exitType ?: 0
            }
        )

        // An anchor leaves the RTC room; without the module, the remote side succeeds with 0L.
        val rtcReturn = getModule(IRtcModule::class.java)?.exitRoom() ?: Single.just(0L)
        doExitRoom(exitAction, rtcReturn)
    }

    override fun setupFirstFrame(caller: String) {
        processProxy.performFirstFrameReceived(caller)
    }

    override fun throwError(t: Throwable) {
        // The restriction check reports -1002 through here; the error only goes to processProxy
        // and tears nothing down itself.
        processProxy.performRoomError(t)
    }

    override fun finishUI(args: FinishArgs) {
        Logger.i(logTag, "[finishUI] args:$args")
        // Closing the UI is delegated to the room manager passed into the constructor.
        roomManager.finishUI(args)
    }
}
