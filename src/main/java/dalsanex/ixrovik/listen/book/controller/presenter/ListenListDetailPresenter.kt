/*
 * Drives a listen-list detail screen: loadCollectDetail fetches the list header, from the server
 * when folderId is nonzero or from a local cache when it is zero. It builds a Bundle from the
 * result on an IO thread and, on success, hands it to the view and then calls loadCollectList for
 * the first page of entries. Paging, favoriting, the VIP discount lookup and cover-colour
 * extraction each run as an Rx stream or a coroutine, and their results return to the view on the
 * main thread. The fields folderId, authorId, mFolderCover and isSpecialList are set by
 * loadCollectDetail and reused by the list, favorite and reload paths, so it must run first.
 * StateLayout switches among the loading, empty, offline, error and net_error overlays, and
 * onDestroy disposes every subscription and cancels the coroutine scope.
 */
package dalsanex.ixrovik.listen.book.controller.presenter

import android.content.Context
import android.os.Bundle
import android.view.View
import dalsanex.ixrovik.analytic.tme.model.tme.custom.FavReportInfo
import dalsanex.ixrovik.basedata.DataResult
import dalsanex.ixrovik.baseutil.utils.ClipboardUtil
import dalsanex.ixrovik.baseutil.utils.CollectionUtil
import dalsanex.ixrovik.baseutil.utils.ColorExtractor
import dalsanex.ixrovik.baseutil.utils.GlideUtils
import dalsanex.ixrovik.baseutil.utils.GsonUtils
import dalsanex.ixrovik.baseutil.utils.NetWorkUtil
import dalsanex.ixrovik.baseutil.utils.NetworkUtils
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.baseutil.utils.createCoroutineScope
import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.commonlib.book.data.ListenCollectDetailInfo
import dalsanex.ixrovik.listen.book.data.CollectEntityItem
import dalsanex.ixrovik.listen.book.data.CollectEntityItemDataResult
import dalsanex.ixrovik.listen.book.server.CollectDetailCacheProcessor
import dalsanex.ixrovik.listen.book.server.CollectEntityListCacheProcessor
import dalsanex.ixrovik.listen.book.server.DislikeApi
import dalsanex.ixrovik.listen.book.utils.RefreshErrorTips
import dalsanex.ixrovik.listen.common.ListenRecordManager
import dalsanex.ixrovik.listen.usercenter.data.SyncListenCollect
import dalsanex.ixrovik.listen.usercenter.data.VipDiscount
import dalsanex.ixrovik.listen.usercenter.data.VipSaveMoney
import dalsanex.ixrovik.listen.usercenter.server.UserCenterServerManager
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.social.share.model.ClientContent
import dalsanex.ixrovik.social.share.model.ClientExtra
import com.google.gson.reflect.TypeToken
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import constant.ShareUrlConstants
import contract.IListenListDetailPresenter
import contract.IListenListDetailView
import event.CollectChangedEvent
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import json.JsonSerializerHolder
import java.io.Serializable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import listenevent.ListenCollectSyncEvent
import log.LogFactory
import log.LogType
import org.greenrobot.eventbus.EventBus
import report.ExposureReporter
import router.RouterFacade
import share.ShareHelper
import state.EmptyStateConfig
import state.ErrorStateConfig
import state.LoadingStateConfig
import state.NetErrorStateConfig
import state.OfflineStateConfig
import state.StateLayout

class ListenListDetailPresenter(
    private val context: Context,
    private val listenListDetailView: IListenListDetailView,
    containerView: View
) : IListenListDetailPresenter {

    /**
     * Whether the current user has favorited this list. checkFavorited writes it on an IO thread
     * and FavoriteObserver writes it on the main thread. toggleFavorite reads it to choose action
     * 1 when it is true and action 0 when it is false.
     */
    private var isFavorite = false
    /**
     * Zero selects the cache-backed observables instead of DislikeApi requests, in both
     * loadCollectDetail and loadCollectList.
     */
    private var folderId = 0L
    private var authorId = 0L
    private lateinit var mFolderCover: String
    /**
     * Paging cursor: the collectionId of the last entry received. A refresh resets it to 0, and
     * the next page request sends it as its start point.
     */
    private var lastCollectionId = 0L
    private var isSpecialList = false
    /**
     * Sent unchanged as the last argument of every entity-list request.
     */
    private val listType = "H"
    /**
     * Only decides whether a refreshed first page may have more entries; it does not set how many
     * entries are requested.
     */
    private val pageSize = 10
    /**
     * Holds every Rx subscription so that onDestroy can drop them all and no late result reaches a
     * destroyed view.
     */
    private val disposables = CompositeDisposable()
    private val statusLayout: StateLayout

    // 需要在presenter的onDestroy中取消
    private val coroutineScope: CoroutineScope = createCoroutineScope()

    /**
     * Each state name registered here must match the strings passed to showState. Every error-like
     * state reloads through loadCollectDetail with the last stored parameters.
     */
    init {
        val emptyConfig = EmptyStateConfig { view ->
            reloadOnEmpty(view)
        }

        val offlineConfig = OfflineStateConfig { view ->
            reloadOnOffline(view)
        }

        val errorConfig = ErrorStateConfig { view ->
            reloadOnError(view)
        }

        val netErrorConfig = NetErrorStateConfig { view ->
            reloadOnNetError(view)
        }
        val loadingConfig = LoadingStateConfig()
        statusLayout = StateLayout.Builder()
            .addState("loading", loadingConfig)
            .addState("empty", emptyConfig)
            .addState("offline", offlineConfig)
            .addState("error", errorConfig)
            .addState("net_error", netErrorConfig)
            .build()

        statusLayout.bindView(containerView)
    }

    /**
     * Reads folderId and mFolderCover when subscribed, not when created, so it sees the values
     * loadCollectDetail has just stored. A missing cache and a null parse result both end in
     * onError, which loadCollectDetail turns into the error or net_error state, or into a tip on
     * refresh.
     */
    private fun createCachedDetailObservable(): Observable<DataResult<ListenCollectDetailInfo>> {
        return Observable.create { emitter ->
            val cacheFolderId = folderId
            val cacheFolderCover = mFolderCover
            val cache = CollectDetailCacheProcessor(cacheFolderId, cacheFolderCover).findCache(true)
            if (!ClipboardUtil.isEmpty(cache)) {
                val info = JsonSerializerHolder().fromJson<DataResult<ListenCollectDetailInfo>>(
                    cache,
                    object :
                        TypeToken<DataResult<ListenCollectDetailInfo>>() {}.type)
                if (info != null) {
                    emitter.onNext(info)
                    emitter.onComplete()
                } else {
                    emitter.onError(Throwable())
                }
            } else {
                emitter.onError(Throwable())
            }
        }
    }

    /**
     * Cache fallback for the entity list when folderId is 0; unlike the detail lookup, it passes
     * false to findCache. A missing or unparsable cache ends in onError, which EntityListObserver
     * shows as list state 2 or 3 on a refresh.
     */
    private fun createCollectListObservable(): Observable<CollectEntityItemDataResult> {
        return Observable.create { emitter ->
            val cacheFolderId = folderId
            val cache = CollectEntityListCacheProcessor(cacheFolderId).findCache(false)
            if (!ClipboardUtil.isEmpty(cache)) {
                val info = JsonSerializerHolder().fromJson<CollectEntityItemDataResult>(
                    cache,
                    object :
                        TypeToken<CollectEntityItemDataResult>() {}.type
                )
                if (info != null) {
                    emitter.onNext(info)
                    emitter.onComplete()
                } else {
                    emitter.onError(Throwable())
                }
            } else {
                emitter.onError(Throwable())
            }
        }
    }

    /**
     * Runs inside the map step on an IO thread, so the local record update stays off the main
     * thread. Only status 0 touches the local record: action 0 sets updateType 0 and any other
     * action sets updateType 2. The result passes through unchanged to FavoriteObserver.
     */
    private fun applyFavoriteResult(
        action: Int,
        detailInfo: SyncListenCollect,
        info: DataResult<*>
    ): DataResult<*> {
        if (info.status == 0) {
            if (action == 0) {
                detailInfo.updateType = 0
            } else {
                detailInfo.updateType = 2
            }
            ListenRecordManager.getInstance().updateSyncListenCollect(detailInfo)
        }
        return info
    }

    override fun loadCollectDetail(
        isRefresh: Boolean,
        isSpecial: Boolean,
        folderId: Long,
        authorId: Long,
        mFolderCover: String
    ) {
        // Stored first because the cache observables, loadCollectList, buildSyncCollect and the
        // reload handlers all read these fields later.
        this.folderId = folderId
        this.authorId = authorId
        this.mFolderCover = mFolderCover
        this.isSpecialList = isSpecial
        // A refresh keeps the current content visible and relies on refreshComplete rather than
        // the loading overlay.
        if (!isRefresh) {
            statusLayout.showState("loading")
        }

        var detailInfoObservable = if (folderId != 0L) {
            // Special lists send flag 16 and all other lists send 0.
            val flag = if (isSpecial) 16 else 0
            DislikeApi.getListenCollectDetail(flag, folderId, authorId, mFolderCover)
        } else {
            createCachedDetailObservable()
        }

        // Both the fetch and the Bundle building stay on IO, since buildDetailBundle may query
        // ListenRecordManager; only the observer switches to the main thread.
        detailInfoObservable = detailInfoObservable.subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())

        disposables.add(
            detailInfoObservable
                .map { info -> buildDetailBundle(isSpecial, folderId, this, info) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<Bundle>() {
                    // If the bundle carries neither status 3 nor resultDetail, a first load
                    // shows the error state. A refresh keeps the current content.
                    override fun onNext(t: Bundle) {
                        listenListDetailView.refreshComplete()
                        // The status-3 check takes priority over content. When a header is shown,
                        // the entity list is reloaded from its first page, using the fields just
                        // stored.
                        if (t.getInt("status") == 3) {
                            statusLayout.showState("offline")
                        } else if (t.getSerializable("resultDetail") != null) {
                            val result =
                                t.getSerializable("resultDetail") as ListenCollectDetailInfo
                            listenListDetailView.showCollectDetail(
                                result,
                                isSpecial,
                                t.getBoolean("resultIsCollect")
                            )

                            // 加载合集列表
                            loadCollectList(true)
                        } else if (!isRefresh) {
                            statusLayout.showState("error")
                        }
                    }

                    override fun onError(e: Throwable) {
                        listenListDetailView.refreshComplete()
                        // A failed refresh only shows a tip and leaves the screen as it is. A
                        // first load picks error or net_error based on the current connectivity.
                        if (isRefresh) {
                            RefreshErrorTips.show(context)
                        } else {
                            if (NetWorkUtil.isConnected()) {
                                statusLayout.showState("error")
                            } else {
                                statusLayout.showState("net_error")
                            }
                        }
                    }

                    override fun onComplete() {}
                })
        )
    }

    /**
     * Null info is ignored. Without a network it shows a toast and stops; without a login it
     * routes to the login page. Otherwise isFavorite picks the action, and FavoriteObserver flips
     * isFavorite when the server returns status 0.
     */
    override fun toggleFavorite(info: ListenCollectDetailInfo?) {
        if (info != null) {
            if (!NetworkUtils.isNetAvailable(context)) {
                ToastUtil.showShort(R.string.tips_net_error)
                return
            }

            if (!AccountManager.isLogin()) {
                RouterFacade.getInstance().build("/account/login").navigation()
                return
            }

            if (isFavorite) {
                syncFavorite(buildSyncCollect(info), 1)
            } else {
                syncFavorite(buildSyncCollect(info), 0)
            }
        }
    }

    /**
     * Builds the payload that the main-thread observer reads by key. With status 0 and non-null
     * data, resultDetail always holds the data. For special lists (isCheckFavorite true), the
     * entity count is overwritten from the local sync record when one exists, and resultIsCollect
     * is never put, so the observer reads false. Other lists call checkFavorited, which also
     * updates isFavorite. Status 3 puts only status, and any other status yields an empty Bundle.
     */
    private fun buildDetailBundle(
        isCheckFavorite: Boolean,
        folderId: Long,
        presenter: ListenListDetailPresenter,
        info: DataResult<*>
    ): Bundle {
        val bundle = Bundle()
        if (info.status == 0 && info.data != null) {
            if (isCheckFavorite) {
                val collect = ListenRecordManager.getInstance().getSyncListenCollect(folderId)
                if (collect != null) {
                    (info.data as ListenCollectDetailInfo).entityCount = collect.entityCount
                }
            } else {
                bundle.putBoolean(
                    "resultIsCollect",
                    presenter.checkFavorited(folderId)
                )
            }
            bundle.putSerializable("resultDetail", info.data as Serializable)
        } else if (info.status == 3) { // 状态3表示已下架
            bundle.putInt("status", 3)
        }
        return bundle
    }

    /**
     * Copies display fields from the detail into a new sync record of type 2. folderId comes from
     * the presenter field set by the last loadCollectDetail, and createTime is the current time,
     * not a value from the detail.
     */
    fun buildSyncCollect(detailInfo: ListenCollectDetailInfo): SyncListenCollect {
        val collect = SyncListenCollect()
        collect.folderId = folderId
        collect.type = 2
        collect.userId = detailInfo.userId
        collect.name = detailInfo.name
        collect.headPic = detailInfo.headPic
        collect.createTime = System.currentTimeMillis()
        collect.updateTime = detailInfo.updateTime
        collect.collectionCount = detailInfo.collectCount
        collect.nickName = detailInfo.nickName
        collect.entityCount = detailInfo.entityCount
        return collect
    }

    override fun shareCollect(
        isNicknameTitle: Boolean,
        folderId: Long,
        result: ListenCollectDetailInfo?
    ) {
        if (result != null) {
            // The default title is the list label followed by the list name. With isNicknameTitle,
            // the owner's nickname plus a default suffix replaces it.
            var title = context.getString(R.string.listen_collect) + result.name
            if (isNicknameTitle) {
                title =
                    result.nickName + context.getString(R.string.listen_collect_share_default_title)
            }
            val description = context.getString(R.string.listen_collect_share_content)
            // Swaps the literal text folderId in the share URL template for the numeric id.
            val targetUrl = ShareUrlConstants.FOLDER_SHARED_URL.replace("folderId", folderId.toString() + "", false)
            ShareHelper.getInstance()
                .createShareBuilder()
                .title(title)
                .content(description)
                .targetUrl(targetUrl)
                .iconUrl(result.cover)
                .extraData(
                    ClientExtra(ClientExtra.Type.LISTEN)
                        .ownerName(result.nickName)
                        .entityName(result.name)
                )
                .shareType(ClientContent.ShareType.LISTENLIST.value)
                .shareStyleFlag(16)
                .share(context)
        }
    }

    /**
     * Requests one page after lastCollectionId. Special lists use resource type 272 with a count
     * of 100, and other lists use type 0 with a count of 20. When folderId is 0, the cached list
     * is used and no cursor applies. Results go to EntityListObserver on the main thread.
     */
    override fun loadCollectList(isRefresh: Boolean) {
        if (isRefresh) {
            lastCollectionId = 0
        }

        var observable = if (folderId != 0L) {
            if (isSpecialList) {
                var resourceType: Int = 272
                DislikeApi.getCollectEntityList(
                    resourceType,
                    folderId,
                    authorId,
                    100,
                    lastCollectionId,
                    listType
                )
            } else DislikeApi.getCollectEntityList(
                0,
                folderId,
                authorId,
                20,
                lastCollectionId,
                listType
            )
        } else createCollectListObservable()
        observable = observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        disposables.add(observable.subscribeWith(EntityListObserver(isRefresh, this)))
    }

    /**
     * Holds the presenter so it can write lastCollectionId and drive the StateLayout. The refresh
     * flag separates first-page handling (overlay cleared, list states 1 to 3) from load-more
     * handling (showCollectList with null data).
     */
    private class EntityListObserver(
        private val refresh: Boolean,
        private val presenter: ListenListDetailPresenter
    ) : DisposableObserver<CollectEntityItemDataResult>() {
        override fun onNext(info: CollectEntityItemDataResult) {
            if (info.status == 0) {
                // An empty first page shows list state 1; an empty later page passes false as the
                // last argument, which ends paging.
                if (info.data == null || CollectionUtil.isEmpty(info.data.list)) {
                    if (refresh) {
                        presenter.statusLayout.showContent()
                        presenter.listenListDetailView.showListState(1)
                    } else {
                        presenter.listenListDetailView.showCollectList(refresh, null, null, false)
                    }
                } else {
                    if (refresh) {
                        presenter.statusLayout.showContent()
                    }
                    // Advances the cursor to the last item so the next load-more continues after
                    // it.
                    presenter.lastCollectionId =
                        info.data.list[info.data.list.size - 1].collectionId

                    // 专属合集：isHasNext 固定为false
                    if (presenter.isSpecialList) {
                        presenter.listenListDetailView.showCollectList(
                            refresh,
                            info.data.list,
                            info.data.vipDiscount,
                            false
                        )
                    } else {
                        // A refreshed page shorter than pageSize reports no next page. For
                        // example, a refresh with 7 items gives false, while a refresh with 12
                        // items, or any load-more page, gives true.
                        presenter.listenListDetailView.showCollectList(
                            refresh,
                            info.data.list,
                            info.data.vipDiscount,
                            !(refresh && info.data.list.size < presenter.pageSize)
                        )
                    }
                }
            } else {
                // Non-zero status: on a refresh, the overlay is cleared and list state 2
                // (connected) or 3 (offline) is shown. On a load-more, showCollectList gets null
                // data with true as the last argument.
                if (refresh) {
                    if (NetWorkUtil.isConnected()) {
                        presenter.statusLayout.showContent()
                        presenter.listenListDetailView.showListState(2)
                    } else {
                        presenter.statusLayout.showContent()
                        presenter.listenListDetailView.showListState(3)
                    }
                } else {
                    presenter.listenListDetailView.showCollectList(refresh, null, null, true)
                }
            }
        }

        /**
         * A load-more error is ignored, so the view receives no callback for it.
         */
        override fun onError(e: Throwable) {
            if (refresh) {
                if (NetWorkUtil.isConnected()) {
                    presenter.statusLayout.showContent()
                    presenter.listenListDetailView.showListState(2)
                } else {
                    presenter.statusLayout.showContent()
                    presenter.listenListDetailView.showListState(3)
                }
            }
        }

        override fun onComplete() {}
    }

    /**
     * Sends a one-item list with the action to the server. The map step runs applyFavoriteResult
     * on IO before FavoriteObserver updates the UI.
     */
    fun syncFavorite(detailInfo: SyncListenCollect, action: Int) {
        val list = ArrayList<SyncListenCollect>()
        list.add(detailInfo)
        val observable = DislikeApi.syncListenCollect(list, action)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())

        disposables.add(
            observable
                .map { info: DataResult<*>? -> applyFavoriteResult(action, detailInfo, info!!) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(FavoriteObserver(action, detailInfo, this))
        )
    }

    /**
     * Wraps the blocking VIP request in an Observable so that it runs on an IO thread. Any failure
     * reaches the view as null.
     */
    override fun loadVipSaveMoney(collectEntityItemList: List<CollectEntityItem>) {
        val observable = Observable.create<VipDiscount> { emitter ->
            loadVipDiscount(collectEntityItemList, emitter)
        }
        disposables.add(
            observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<VipDiscount>() {
                    override fun onNext(t: VipDiscount) {
                        listenListDetailView.onRefreshVipSaveMoneyView(t)
                    }

                    override fun onComplete() {

                    }

                    override fun onError(e: Throwable) {
                        listenListDetailView.onRefreshVipSaveMoneyView(null)
                    }

                })
        )
    }

    /**
     * Calls the server synchronously with the id string from buildEntityIdsParam, parses the reply
     * and emits its nested vipDiscount. A missing reply, a null parse result, or a reply without
     * data or vipDiscount all end in an error.
     */
    private fun loadVipDiscount(
        collectEntityItemList: List<CollectEntityItem>,
        emitter: ObservableEmitter<VipDiscount>
    ) {
        val cache = UserCenterServerManager.requestVipSaveMoney(buildEntityIdsParam(collectEntityItemList))
        var vipDiscount: VipDiscount? = null
        if (!ClipboardUtil.isEmpty(cache)) {
            val vipSaveMoney: VipSaveMoney? =
                JsonSerializerHolder().fromJson<VipSaveMoney>(
                    cache,
                    object :
                        TypeToken<VipSaveMoney>() {}.type
                )
            vipDiscount = vipSaveMoney?.data?.vipDiscount
        }
        if (vipDiscount != null) {
            emitter.onNext(vipDiscount)
            emitter.onComplete()
        } else {
            emitter.onError(Throwable("empty"))
        }
    }

    /**
     * Only action 0 reports failures to the user. A failed action 1, whether by error or by
     * non-zero status, shows nothing and leaves isFavorite unchanged.
     */
    private class FavoriteObserver(
        private val action: Int,
        private val collect: SyncListenCollect,
        private val presenter: ListenListDetailPresenter
    ) : DisposableObserver<DataResult<*>>() {
        override fun onError(e: Throwable) {
            if (action == 0) {
                ToastUtil.showShort(R.string.listen_collect_toast_favorites_filed)
                presenter.listenListDetailView.updateCollectState(false, 0)
            }
        }

        override fun onNext(info: DataResult<*>) {
            if (info.status == 0) {
                // When action 1 succeeds, isFavorite is cleared, the report's last field is 2, the
                // view gets (false, -1) and ListenCollectSyncEvent(1) is posted. Action 0 mirrors
                // this with 1, (true, 1), CollectChangedEvent and ListenCollectSyncEvent(0).
                if (action == 1) {
                    var favReportInfo =
                        FavReportInfo(9,
                            collect.folderId,
                            "l5",
                            0,
                            0L,
                            2)
                    ExposureReporter.getReporter().reportFav(favReportInfo)
                    ToastUtil.showShort(R.string.listen_collect_toast_aleady_cancel_favorites)
                    presenter.isFavorite = false
                    presenter.listenListDetailView.updateCollectState(presenter.isFavorite, -1)
                    EventBus.getDefault().post(ListenCollectSyncEvent(1, collect))
                } else {
                    var favReportInfo =
                        FavReportInfo(9,
                            collect.folderId,
                            "l5",
                            0,
                            0L,
                            1)
                    ExposureReporter.getReporter().reportFav(favReportInfo)
                    EventBus.getDefault().post(CollectChangedEvent())
                    EventBus.getDefault().post(ListenCollectSyncEvent(0, collect))
                    presenter.isFavorite = true
                    presenter.listenListDetailView.updateCollectState(presenter.isFavorite, 1)
                }
            } else if (action == 0) {
                // Status 6 gets its own toast and every other non-zero status gets the generic
                // failure toast; in both cases the view is reset to not favorited.
                if (info.status == 6) {
                    ToastUtil.showShort(R.string.listen_collect_toast_favorites_filed_by_max)
                } else {
                    ToastUtil.showShort(R.string.listen_collect_toast_favorites_filed)
                }
                presenter.listenListDetailView.updateCollectState(false, 0)
            }
        }

        override fun onComplete() {}
    }

    /**
     * Encodes each entity as id_kind followed by a comma, where kind is 0 for entityType 3 and 2
     * for any other type. For example, entities 101 (type 3) and 202 (type 1) give "101_0,202_2,"
     * with a trailing comma, and an empty list gives an empty string.
     */
    fun buildEntityIdsParam(entityList: List<CollectEntityItem>): String {
        val sb = StringBuilder()
        for (item in entityList) {
            sb.append(item.entityId).append("_")
            sb.append(if (item.entityType == 3) 0 else 2).append(",")
        }
        return sb.toString()
    }

    /**
     * 检查合集是否已收藏，并记录收藏状态。
     */
    fun checkFavorited(id: Long): Boolean {
        // Looks up the current user's local record of type 2 for this id; the record's existence
        // alone counts as favorited. buildDetailBundle also calls this on an IO thread.
        val tmp = ListenRecordManager.getInstance().getUserListenCollect(AccountManager.getUserId(), id, 2)
        isFavorite = tmp != null
        return isFavorite
    }

    /**
     * Disposing first stops pending Rx results from reaching the view, and cancel stops any
     * running colour extraction. The try block keeps a failure in cancel or in logging from
     * escaping onDestroy.
     */
    override fun onDestroy() {
        disposables.dispose()
        statusLayout.destroy()
        try {
            coroutineScope.cancel()
            LogFactory.getLogger(LogType.DEFAULT).d(
                "ListenListDetailPresenter",
                GsonUtils.toJson("ListenListDetailPresenter释放coroutineScope!!!")
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A null or empty URL falls back to the default colours at once. Otherwise the bitmap is
     * loaded in the scope on the main thread, colours are computed on Dispatchers.Default, and the
     * view is updated on the main thread. A missing or recycled bitmap also yields the default
     * colours.
     */
    override fun getMagicBacColor(imgUrl: String?) {
        if (imgUrl.isNullOrEmpty()) {
            listenListDetailView.updateMagicColor(ColorExtractor.getDefaultColors())
            return
        }

        coroutineScope.launch(Dispatchers.Main) {
            val bitmap =
                GlideUtils.getImageBitmapSuspend(imgUrl)
            if (bitmap == null || bitmap.isRecycled) {
                listenListDetailView.updateMagicColor(ColorExtractor.getDefaultColors())
                return@launch
            }

            val result = withContext(Dispatchers.Default) {
                ColorExtractor.extractColors(bitmap)
            }
            listenListDetailView.updateMagicColor(result)

            // Recycled only after extraction has finished, since nothing uses the bitmap
            // afterwards.
            bitmap.recycle()
        }
    }

    /**
     * Retries as a first load, so the loading overlay shows, using the parameters stored by the
     * last loadCollectDetail; the click is reported to EventCollector before and after. The other
     * three reload handlers do the same.
     */
    private fun reloadOnEmpty(v: View) {
        EventCollector.getInstance().onViewClickedBefore(v)
        loadCollectDetail(false, isSpecialList, folderId, authorId, mFolderCover)
        EventCollector.getInstance().onViewClicked(v)
    }

    private fun reloadOnOffline(v: View) {
        EventCollector.getInstance().onViewClickedBefore(v)
        loadCollectDetail(false, isSpecialList, folderId, authorId, mFolderCover)
        EventCollector.getInstance().onViewClicked(v)
    }

    private fun reloadOnError(v: View) {
        EventCollector.getInstance().onViewClickedBefore(v)
        loadCollectDetail(false, isSpecialList, folderId, authorId, mFolderCover)
        EventCollector.getInstance().onViewClicked(v)
    }

    private fun reloadOnNetError(v: View) {
        EventCollector.getInstance().onViewClickedBefore(v)
        loadCollectDetail(false, isSpecialList, folderId, authorId, mFolderCover)
        EventCollector.getInstance().onViewClicked(v)
    }
}
