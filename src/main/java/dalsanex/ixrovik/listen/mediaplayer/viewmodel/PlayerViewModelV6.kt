/*
 * Backs the audio player page. It loads a resource's detail from the server first and falls back
 * to locally cached copies, builds the chapter queue and resume position, and publishes the
 * detail, cover colours, favourite state, continue-listening suggestions, page extras and a top
 * icon ad through LiveData fields. There are two entry flows: requestResourceDetail colours the
 * page from the cached detail and then hands that cover URL to requestResourceDetailOnline, while
 * requestDetailChangeRes handles a resource switch by loading the chapter page, choosing the play
 * index and seek position, and announcing the current chapter. Each flow is an RxJava chain of
 * doOnNext steps that run in order on an IO thread and all mutate the same MediaPlayerInfo, before
 * the main-thread subscriber posts it and requests the top icon ad. parentType 2 maps to
 * entityType 2 and every other value maps to 1, and that value picks the program or book branch
 * throughout.
 */
package dalsanex.ixrovik.listen.mediaplayer.viewmodel

import android.graphics.Bitmap
import android.text.TextUtils

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import advert.TopIconAdManager

import dalsanex.ixrovik.basedata.ClientAdvert
import dalsanex.ixrovik.baseutil.utils.CollectionUtil
import dalsanex.ixrovik.baseutil.utils.MagicColorUtil
import dalsanex.ixrovik.baseutil.utils.StringUtil
import dalsanex.ixrovik.baseutil.utils.ToastUtils
import dalsanex.ixrovik.commonlib.account.AccountHelper
import dalsanex.ixrovik.commonlib.baseui.viewmodel.BaseDisposableViewModel
import dalsanex.ixrovik.listen.book.CustomerException
import dalsanex.ixrovik.listen.book.data.AlbumChapterRequestParam
import dalsanex.ixrovik.listen.book.data.BookUrgedInfo
import dalsanex.ixrovik.listen.book.data.ContinueRecommendInfo
import dalsanex.ixrovik.listen.book.data.EntityPrice
import dalsanex.ixrovik.listen.book.data.PlayerPageInfo
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.book.data.ResourceDetail
import dalsanex.ixrovik.listen.book.data.ResourceDetailPageModel
import dalsanex.ixrovik.listen.book.data.SBServerProgramDetail
import dalsanex.ixrovik.listen.book.detail.helper.ResourceDetailHelper
import dalsanex.ixrovik.listen.book.server.ServerInterfaceManager
import dalsanex.ixrovik.listen.book.utils.CollectUtils
import dalsanex.ixrovik.listen.book.utils.ProgramChapterHelper
import dalsanex.ixrovik.listen.book.utils.SectionUtils
import dalsanex.ixrovik.listen.common.LocalDataManager
import dalsanex.ixrovik.listen.mediaplayer.CurrentMediaHolder
import dalsanex.ixrovik.listen.mediaplayer.model.MediaPlayerInfo
import dalsanex.ixrovik.listen.mediaplayer.utils.PlayerCoverUtils
import dalsanex.ixrovik.mediaplayer.PlayerManager
import dalsanex.ixrovik.mediaplayer.base.MusicItem
import dalsanex.ixrovik.xlog.Xloger
import dalsanex.ixrovik.xlog.XlogerWrapper

import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequest
import com.google.gson.reflect.TypeToken

import db.EntityConverter

import executor.CallbackExecutor

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import json.JsonHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Each Observable here does its blocking work on Schedulers.io() and delivers to the main thread,
 * and every LiveData update uses postValue, which may be called from any thread. Many private
 * helpers take a vm argument, and every call site in this class passes this same instance.
 */
class PlayerViewModelV6 : BaseDisposableViewModel() {

    /**
     * Holds the URL last passed to getMaskColorAndCover, posted whether colouring succeeded or
     * fell back to defaults, so it can be null or empty.
     */
    val coverUrl = MutableLiveData<String?>()
    /**
     * Receives the enriched MediaPlayerInfo from either detail flow on success, and null whenever
     * that flow ends in error.
     */
    val mediaPlayerInfo = MutableLiveData<MediaPlayerInfo?>()
    /**
     * Holds the colour pair from MagicColorUtil.getMaskColors for the cover, or
     * MagicColorUtil.getDefaultMaskColors when the URL is empty or the image fails to load.
     */
    val maskColorAndCover = MutableLiveData<Pair<Int, Int>>()
    /**
     * Has the shape ((isCollected, collectedFlag), collectNum), where the two last values are
     * echoed unchanged from the getCollectStatus caller.
     */
    val collectStatus = MutableLiveData<Pair<Pair<Boolean, Boolean>, Long>>()
    /**
     * Set to the holder's current item when requestResourceDetail starts, and to the chapter at
     * playIndex after a resource switch.
     */
    val currentPlayItem = MutableLiveData<ResourceChapterItem?>()
    /**
     * Written only by getPlayerExtInfoChangeRes; the online detail flow stores its page info on
     * MediaPlayerInfo instead.
     */
    val playerPageInfo = MutableLiveData<PlayerPageInfo?>()
    /**
     * Holds the fetched ad, or null when no ad exists or the lookup fails.
     */
    val topIconAd = MutableLiveData<ClientAdvert?>()

    /**
     * Posted only when both the continue recommendation and the urge info requests succeed.
     */
    val continueRecommendInfo = MutableLiveData<ContinueRecommendInfo>()

    // ── 工具 ───────────────────────────────────────────────────

    private fun showMessage(msg: String?) {
        // Null or empty messages are dropped, so no toast is shown for them.
        if (!TextUtils.isEmpty(msg)) ToastUtils.showShort(msg)
    }

    /**
     * 切换资源时的资源详情（Observable 源）：线上有数据则使用线上数据，否则读取本地缓存。
     */
    private fun detailSource(
        parentId: Long,
        entityType: Int,
        vm: PlayerViewModelV6,
        initSection: Long,
        mode: Int,
        parentType: Int,
        emitter: ObservableEmitter<MediaPlayerInfo>,
    ) {
        // The same fixed arguments are sent here and in fetchDetailOnline; r can be null, and
        // every check below allows for that.
        val r = ServerInterfaceManager.getResourceDetailPage(
            256,
            parentId,
            entityType,
            5L,
            1,
        )
        // 状态 1 时获取离线续播推荐
        if (r != null && r.status == 1) {
            // Status 1 starts the offline recommendation before the data check runs. For programs
            // initSection is a chapter id, and for books it is a section number, which
            // continueOffline routes accordingly.
            vm.continueOffline(parentId, entityType, initSection)
        }
        if (r?.data != null) {
            // When data is present, any status other than 0, including the 1 handled above, ends
            // the stream with CustomerException carrying the server status and message.
            if (r.status != 0) {
                throw CustomerException(r.status, r.msg)
            }
            // The cast assumes a successful response always carries a ResourceDetailPageModel.
            emitter.onNext(MediaPlayerInfo(mode, parentType, detailPageModel = r.data as ResourceDetailPageModel))
            emitter.onComplete()
        } else {
            // When there is no server data, the copy saved with flag 1 is tried first, then the
            // plain cached copy. If neither exists, the CustomerException below is turned into
            // onError by Observable.create, and the subscriber then posts null.
            val local = ResourceDetailHelper.getLocalDetail(
                entityType, parentId, 1,
            )
            if (local != null) {
                emitter.onNext(MediaPlayerInfo(mode, parentType, detailPageModel = local))
                emitter.onComplete()
            } else {
                val detailLocal = ResourceDetailHelper.getLocalDetail(entityType, parentId)
                    ?: throw CustomerException(-1, "")
                emitter.onNext(MediaPlayerInfo(mode, parentType, detailPageModel = detailLocal))
                emitter.onComplete()
            }
        }
    }

    /**
     * 收藏状态（Observable 源）。
     */
    private fun collectStatusSource(
        categoryId: Int,
        parentId: Long,
        emitter: ObservableEmitter<Boolean>,
    ) {
        // Emits exactly one value and completes. The id and category are passed to CollectUtils in
        // the opposite order from this method's parameters.
        emitter.onNext(CollectUtils.isCollected(parentId, categoryId))
        emitter.onComplete()
    }

    /**
     * 播放页资源详情（Observable 源）：先尝试远端，再本地兜底。
     */
    private fun fetchDetailOnline(
        parentId: Long,
        entityType: Int,
        mode: Int,
        parentType: Int,
        emitter: ObservableEmitter<MediaPlayerInfo>,
    ) {
        val r = ServerInterfaceManager.getResourceDetailPage(
            256,
            parentId,
            entityType,
            5L,
            1,
        )
        // Unlike detailSource, this source never fails. A status-0 response with data wins;
        // anything else falls through to the local copies.
        if (r != null && r.status == 0) {
            val detail = r.data
            if (detail != null) {
                emitter.onNext(
                    MediaPlayerInfo(
                        mode,
                        parentType,
                        detailPageModel = detail,
                    ),
                )
                emitter.onComplete()
                return
            }
        }
        val localDetail = ResourceDetailHelper.getLocalDetail(
            entityType, parentId, 1,
        )
        // isOffLineLocal is true only when the server answered with status 1 and the detail came
        // from cache; continueOfflineIfNeeded reads that flag.
        if (localDetail != null) {
            emitter.onNext(
                MediaPlayerInfo(
                    mode,
                    parentType,
                    detailPageModel = localDetail,
                    isOffLineLocal = r != null && r.status == 1,
                ),
            )
            emitter.onComplete()
        } else {
            val detailLocal = ResourceDetailHelper.getLocalDetail(entityType, parentId)
            if (detailLocal != null) {
                emitter.onNext(
                    MediaPlayerInfo(
                        mode,
                        parentType,
                        detailPageModel = detailLocal,
                        isOffLineLocal = r != null && r.status == 1,
                    ),
                )
                emitter.onComplete()
            } else {
                // When no copy exists, one info with a null detailPageModel is still emitted, so
                // later steps must handle a missing detail.
                emitter.onNext(
                    MediaPlayerInfo(
                        mode,
                        parentType,
                        detailPageModel = null,
                        isOffLineLocal = r != null && r.status == 1,
                    ),
                )
                emitter.onComplete()
            }
        }
    }

    /**
     * 离线情况下，续播推荐
     */
    private fun continueOfflineIfNeeded(vm: PlayerViewModelV6, parentId: Long, entityType: Int, info: MediaPlayerInfo) {
        val playItem = CurrentMediaHolder.getCurrentPlayItem()
        // Unlike continueOffline, both the chapter id and the chapter section of the current play
        // item are sent here.
        if (info.isOffLineLocal && playItem != null) {
            vm.getContinueRecommendOffline(parentId, entityType, playItem.chapterId, playItem.chapterSection)
        }
    }

    /**
     * 专辑封面（临时封面）
     */
    private fun applyTempCover(
        entityType: Int,
        coverUrl: String?,
        info: MediaPlayerInfo) {

        val playItem = CurrentMediaHolder.getCurrentPlayItem()
        // This applies to programs only. The cover already used on the page wins, and otherwise
        // the server chapter cover URL is used. resolveCoverUrl later reads this tempCover.
        if (entityType == 2 && playItem != null) {
            if (StringUtil.isNotEmpty(coverUrl)) {
                info.tempCover = coverUrl
            } else {
                info.tempCover = ServerInterfaceManager.getChapterCoverUrl(1, playItem.chapterId)
            }
        }
    }

    private fun refreshCoverIfChanged(
        vm: PlayerViewModelV6,
        entityType: Int,
        coverUrl: String?,
        info: MediaPlayerInfo,
    ) {
        // Example: requestResourceDetail passes "" when the local step failed; a resolved cover of
        // "a.jpg" or null then differs from it, so colouring runs again, and a null cover yields
        // the default colours.
        val displayCover = vm.resolveCoverUrl(entityType, info)
        // 比较缓存的封面和线上的封面是否一致
        if (displayCover != coverUrl) {
            XlogerWrapper.getLogger(Xloger)
                .d("LrLog_Play_Trace",
                    "[PlayerViewModelV6:requestResourceDetailOnline]:缓存和线上封面不一样，重新取色")
            vm.getMaskColorAndCover(displayCover)
        }
    }
    /**
     * 处理章节顺序。
     */
    private fun applySort(entityType: Int, info: MediaPlayerInfo) {
        // Books keep the server sort. For other types the sort stored with the local program
        // detail, looked up by detail id or 0 when there is none, takes priority over the current
        // sort, and the default is 0.
        if (entityType != 1) {
            val programDao = LocalDataManager.getInstance()
            val programRadioResultInfo: SBServerProgramDetail? = EntityConverter.convert(
                programDao.queryProgramDetail(entityType, info.detailPageModel?.detail?.id ?: 0L),
            )
            info.detailPageModel?.detail?.sort =
                programRadioResultInfo?.ablumn?.sort ?: (info.detailPageModel?.detail?.sort ?: 0)
        }
    }

    /**
     * 查询收藏状态
     */
    private fun postCollectStatus(
        vm: PlayerViewModelV6,
        parentId: Long,
        parentType: Int,
        info: MediaPlayerInfo?,
    ) {
        // collectedFlag is always false here; the favourite count comes from the detail, or is 0
        // when the detail is missing.
        vm.getCollectStatus(
            parentId,
            parentType,
            false,
            info?.detailPageModel?.detail?.collectionCount ?: 0L,
        )
    }

    /**
     * 预取当前播放章节所在页的章节列表
     */
    private fun refreshPlayItemInfo(
        vm: PlayerViewModelV6,
        parentId: Long,
        parentType: Int,
        section: Long,
        info: MediaPlayerInfo,
    ) {
        // Runs on the IO thread inside the chain, because prefetchSectionList makes blocking
        // server calls.
        vm.prefetchSectionList(info.detailPageModel, parentId, parentType, section)
    }

    /**
     * 缓存资源详情
     */
    private fun saveRecentHistory(
        entityType: Int,
        parentId: Long,
        info: MediaPlayerInfo,
    ) {
        // Saves the enriched detail under flag 1, the same flag the local lookups try first on the
        // next load.
        ResourceDetailHelper.saveDetail(entityType, parentId, info.detailPageModel, 1)
    }

    private fun setPlayerPage(
        vm: PlayerViewModelV6,
        parentId: Long,
        entityType: Int,
        info: MediaPlayerInfo,
    ) {
        // This is a blocking server call on the IO thread. Without a current play item, the
        // default page info is stored.
        info.playerPageInfo = vm.getPlayerPageInfo(parentId, entityType)
    }
    /**
     * 拉取章节列表，确定播放位置和进度
     */
    private fun loadPlayList(
        entityType: Int,
        initSection: Long,
        vm: PlayerViewModelV6,
        parentId: Long,
        parentType: Int,
        dataType: Int,
        info: MediaPlayerInfo,
    ) {
        // With no detail, nothing is set, and musicItems, playIndex and seekTo keep their values
        // from the MediaPlayerInfo constructor.
        val res: ResourceDetail? = info.detailPageModel?.detail
        res?.let { resource ->
            if (entityType == 1) {
                val sort = resource.sort
                // Converts the section into a position in the requested order. Example: with 200
                // sections, initSection 30 and a non-zero sort, offset is 200 − 30 + 1 = 171; with
                // sort 0 it stays 30.
                val offset = if (sort == 0) initSection else (resource.sections - initSection + 1)
                // Pages hold 50 chapters. Offset 171 gives (170 / 50) + 1 = 4, and offset 30 gives
                // (29 / 50) + 1 = 1.
                val page = ((offset - 1) / 50) + 1L
                val resourceChapter = ServerInterfaceManager.getBookChapterList(
                    273,
                    resource.id,
                    page.toInt(),
                    sort,
                    resource.sections,
                    0,
                )
                if (!CollectionUtil.isEmpty(resourceChapter)) {
                    val mediaItems = mutableListOf<MusicItem<*>>()
                    for (chapter in resourceChapter) {
                        // Each chapter records the page it belongs to under the resource's sort,
                        // so later paging can find it.
                        val chapterPage = SectionUtils.getPage(chapter.section, resource.sort, resource.sections)
                        val item = ResourceChapterItem.BookChapterItem.convert(
                            resource.id, resource.name, resource.cover, chapter, chapterPage,
                        )
                        mediaItems.add(MusicItem(null, 1, item))
                    }
                    info.musicItems = mediaItems
                    // Books are matched by chapterSection, so initSection must be a section number
                    // here. When there is no match, index 0 is used.
                    val playIndex = vm.getPlayIndex(initSection, mediaItems)
                    info.playIndex = playIndex
                    XlogerWrapper.getLogger(Xloger)
                        .d("LrLog_Play_Trace", "[PlayerViewModelV6:requestDetailChangeRes]playIndex=$playIndex,entityType=$entityType")
                    val firstChapterItem: Long? = if (mediaItems.isEmpty()) {
                        0L
                    } else {
                        (mediaItems.getOrNull(info.playIndex.toInt())?.data as? ResourceChapterItem)?.chapterId
                    }
                    val lrAudioPlayPosition = LocalDataManager.getInstance()
                        .querySyncRecentListen(parentId, if (parentType == 2) 2 else 4)
                    lrAudioPlayPosition?.let { position ->
                        if (firstChapterItem != null && position.sonId == firstChapterItem) {
                            info.seekTo = position.playpos * 1000L
                        }
                    }
                }
            } else {
                val type = if (resource.albumType == 2) 272 else 273
                // When no chapter is given, ascending order opens page 1 and descending order
                // opens the last page. Example: 120 sections gives 120 / 50 = 2, plus 1 for the
                // remainder, so page 3. With a chapter id, page −1 is sent together with
                // initSection.
                val page = if (initSection <= 0L) {
                    if (SectionUtils.isAscSort(resource.sort)) {
                        1
                    } else {
                        val sections = resource.sections
                        sections / 50 + (if (sections % 50 > 0) 1 else 0)
                    }
                } else {
                    -1
                }
                val resourceChapter = ServerInterfaceManager.getProgramChapterList(
                    type,
                    AlbumChapterRequestParam(
                        resource.id,
                        page,
                        50,
                        resource.sort,
                        initSection,
                    ),
                )
                if (!CollectionUtil.isEmpty(resourceChapter)) {
                    val programItems = mutableListOf<MusicItem<*>>()
                    var playIndex = 0
                    resourceChapter!!.forEachIndexed { index, chapter ->
                        if (initSection == chapter.audioId) {
                            playIndex = index
                        }
                        val item = ResourceChapterItem.ProgramChapterItem.convert(
                            resource.id, resource.name, resource.cover, chapter, 1,
                        )
                        // A dataType of 2 is carried into each MusicItem;
                        // getContinueRecommendOffline later skips items of that type.
                        programItems.add(MusicItem(null, if (dataType == 2) 2 else 1, item))
                    }
                    var lrPlayIndex = playIndex.toLong()
                    // Clamps the index into the list. Because the list is non-empty here, the
                    // lookup below cannot go out of range.
                    if (lrPlayIndex >= programItems.size || lrPlayIndex < 0) lrPlayIndex = 0
                    XlogerWrapper.getLogger(Xloger)
                        .d("LrLog_Play_Trace", "[PlayerViewModelV6:requestDetailChangeRes]playIndex=$lrPlayIndex,entityType=$entityType")
                    info.musicItems = programItems
                    info.playIndex = lrPlayIndex
                    val lrResourceChapterItem = info.musicItems
                        ?.takeIf { it.isNotEmpty() }
                        ?.let { it[info.playIndex.toInt()].data as ResourceChapterItem }
                    val lrAudioPlayPosition = LocalDataManager.getInstance()
                        .querySyncRecentListen(parentId, if (parentType == 2) 2 else 4)
                    if (lrResourceChapterItem != null) {
                        // A recent-listen record is used only if both its chapter and its resource
                        // match. Otherwise the signed-in user's per-chapter record is used.
                        if (lrAudioPlayPosition != null
                            && lrAudioPlayPosition.sonId == lrResourceChapterItem.chapterId
                            &&
                            lrAudioPlayPosition.bookId == parentId
                        ) {
                            val playPosition = (lrAudioPlayPosition.playpos * 1000).toLong()
                            info.seekTo = playPosition
                        } else {
                            val chapterRecord = LocalDataManager.getInstance()
                                .queryChapterRecord(
                                    AccountHelper.getUserId(),
                                    parentType,
                                    parentId,
                                    lrResourceChapterItem.chapterId,
                                )
                            var playPosition = if (chapterRecord != null) {
                                (chapterRecord.getPlayPosition() * 1000).toLong()
                            } else {
                                0L
                            }
                            // A saved position at or past the chapter's end restarts from 0.
                            // Example: timeLength 600 and a stored position of 600 give 600000 ≥
                            // 600000, so the position becomes 0.
                            if (playPosition >= lrResourceChapterItem.timeLength * 1000) {
                                playPosition = 0L
                            }
                            info.seekTo = playPosition
                        }
                    } else {
                        lrAudioPlayPosition?.let {
                            info.seekTo = it.playpos * 1000L
                        }
                    }
                }
            }
        }
    }

    /**
     * 设置当前播放条目的临时封面
     */
    private fun setTempCoverForPlayItem(
        entityType: Int,
        info: MediaPlayerInfo)
    {
        // This applies to programs only, and the bounds check allows an index outside the list.
        // The chapter cover from the new queue replaces any earlier tempCover, so playItemChanged
        // colours with it.
        if (entityType == 2
            && info.playIndex.toInt() < (info.musicItems?.size ?: 0)
        ) {
            val resourceChapterItem =
                info.musicItems?.get(info.playIndex.toInt())?.data as? ResourceChapterItem
            if (resourceChapterItem != null) {
                info.tempCover = ServerInterfaceManager.getChapterCoverUrl(
                    1,
                    resourceChapterItem.chapterId,
                )
            }
        }
    }

    /**
     * 当前的播放条目变更
     */
    private fun playItemChanged(
        vm: PlayerViewModelV6,
        parentType: Int,
        info: MediaPlayerInfo,
    ) {
        // This step relies on loadPlayList having filled musicItems. A null list or a bad index
        // throws inside doOnNext, RxJava turns that into onError, and handleError posts null.
        val resourceChapterItem =
            info.musicItems!![info.playIndex.toInt()].data as ResourceChapterItem
        vm.currentPlayItem.postValue(resourceChapterItem)
        // Programs colour from the chapter's cover, using tempCover, while books colour from the
        // resource cover.
        vm.getMaskColorAndCover(
            if (parentType == 2) {
                PlayerCoverUtils.getChapterCover(
                    resourceChapterItem,
                    info.detailPageModel?.detail,
                    info.tempCover,
                )
            } else {
                PlayerCoverUtils.getResourceCover(
                    info.detailPageModel
                        ?.detail,
                )
            },
        )
    }

    /**
     * 获取并更新收藏状态
     */
    private fun postCollectStatusChange(
        vm: PlayerViewModelV6,
        parentId: Long,
        parentType: Int,
        info: MediaPlayerInfo?,
    ) {
        // Runs on a resource switch. It behaves like postCollectStatus: collectedFlag is false,
        // and the count falls back to 0.
        vm.getCollectStatus(
            parentId,
            parentType,
            false,
            info?.detailPageModel?.detail?.collectionCount ?: 0L,
        )
    }

    /**
     * 预取当前播放章节所在页的章节列表
     */
    private fun refreshPlayItemInfoChange(
        vm: PlayerViewModelV6,
        parentId: Long,
        parentType: Int,
        initSection: Long,
        info: MediaPlayerInfo,
    ) {
        // Here initSection is what was requested, but prefetchSectionList prefers the section of
        // whatever the player controller is currently playing.
        vm.prefetchSectionList(info.detailPageModel, parentId, parentType, initSection)
    }

    /**
     * 缓存资源详情
     */
    private fun saveRecentHistoryChange(
        entityType: Int,
        parentId: Long,
        info: MediaPlayerInfo,
    ) {
        // Stores the switched-to detail under flag 1, so a later requestResourceDetail picks it up
        // from cache.
        ResourceDetailHelper.saveDetail(entityType, parentId, info.detailPageModel, 1)
    }

    /**
     * 获取价格信息
     */
    private fun applyPriceInfo(entityType: Int, parentId: Long, info: MediaPlayerInfo) {
        val priceJson = ServerInterfaceManager.getEntityPriceJson(entityType, parentId)
        // The price JSON is parsed with Gson's TypeToken into EntityPrice. A null detail leaves
        // the price unset, but the server request is made anyway.
        info.detailPageModel?.detail?.priceInfo =
            JsonHelper().fromJson(priceJson, object : TypeToken<EntityPrice>() {}.type) as EntityPrice?
    }

    /**
     * 封面取色（Observable 源）
     */
    private fun maskColorSource(coverUrl: String?, emitter: ObservableEmitter<Pair<Int, Int>>) {
        // An empty URL fails at once, so the subscriber falls back to the default colours.
        if (coverUrl.isNullOrEmpty()) {
            emitter.onError(Throwable())
        } else {
            // Fresco loads and decodes the image asynchronously and calls back on
            // CallbackExecutor, so the value is emitted from that executor and not from the IO
            // thread.
            Fresco.getImagePipeline()
                .fetchDecodedImage(ImageRequest.fromUri(coverUrl), null)
                .subscribe(object : BaseBitmapDataSubscriber() {
                    override fun onNewResultImpl(bitmap: Bitmap?) {
                        if (bitmap != null) {
                            // The colour pair is computed inside the callback, while Fresco still
                            // holds the bitmap.
                            emitter.onNext(MagicColorUtil.getMaskColors(bitmap))
                        } else {
                            emitter.onError(Throwable())
                        }
                    }

                    override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                        // Load failures carry no detail; the subscriber only needs to know that
                        // colouring failed.
                        emitter.onError(Throwable())
                    }
                }, CallbackExecutor.getInstance())
        }
    }

    /**
     * 本地资源详情（Observable 源）
     */
    private fun requestDetailLocal(
        entityType: Int,
        parentId: Long,
        emitter: ObservableEmitter<MediaPlayerInfo>,
    ) {
        // Uses the same order as the other sources: the copy saved with flag 1 first, then the
        // plain cached copy. If neither exists, the thrown exception makes requestResourceDetail
        // go online with an empty cover.
        val local = ResourceDetailHelper.getLocalDetail(entityType, parentId, 1)
        if (local != null) {
            emitter.onNext(MediaPlayerInfo(detailPageModel = local))
            emitter.onComplete()
        } else {
            val detailLocal = ResourceDetailHelper.getLocalDetail(entityType, parentId)
                ?: throw CustomerException(-1, "")
            emitter.onNext(MediaPlayerInfo(detailPageModel = detailLocal))
            emitter.onComplete()
        }
    }

    private fun applyTempCoverFromPlayItem(entityType: Int, info: MediaPlayerInfo) {
        // Unlike applyTempCover, this step always uses the server chapter cover, because no
        // earlier cover exists yet in the local-first step.
        val playItem = CurrentMediaHolder.getCurrentPlayItem()
        if (entityType == 2 && playItem != null) {
            info.tempCover = ServerInterfaceManager.getChapterCoverUrl(1, playItem.chapterId)
        }
    }

    private fun applyCacheMaskCover(entityType: Int, info: MediaPlayerInfo) {
        // The resolved cover is kept on info so the online step can compare it later and skip
        // colouring the same image twice.
        val cover = resolveCoverUrl(entityType, info)
        info.cacheMaskCoverUrl = cover
        getMaskColorAndCover(cover)
    }

    fun getCollectStatus(parentId: Long, categoryId: Int, collectedFlag: Boolean, collectNum: Long) {
        // Emits whether the resource is in favourites. On error, the status is posted as false,
        // while collectedFlag and collectNum are echoed unchanged.
        Observable.create<Boolean> { emitter -> collectStatusSource(categoryId, parentId, emitter) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .let { upstream ->
                addDisposable(subscribeObserver(upstream,
                    { statusOk: Boolean ->
                        collectStatus.postValue(Pair(Pair(statusOk, collectedFlag), collectNum))
                    },
                    { _ ->
                        collectStatus.postValue(Pair(Pair(false, collectedFlag), collectNum))
                    },
                ))
            }
    }

    /**
     * 离线时获取续播推荐，节目传章节 id，其余传章节序号
     */
    fun continueOffline(parentId: Long, categoryId: Int, sectionLong: Long) {
        // Programs send the value as a chapter id with section 0. Other types send chapter id 0
        // and the value truncated to Int as the section.
        if (categoryId == 2) {
            getContinueRecommendOffline(parentId, categoryId, sectionLong, 0)
        } else {
            getContinueRecommendOffline(parentId, categoryId, 0, sectionLong.toInt())
        }
    }

    /**
     * 获取续播推荐，当前播放条目的 dataType 为 2 时不获取
     */
    fun getContinueRecommendOffline(parentId: Long, categoryId: Int, chapterId: Long, sectionInt: Int) {
        // Items queued with dataType 2 never get a recommendation.
        if (PlayerManager.getInstance().getPlayerController()?.getCurrentMusicItem()?.dataType == 2) {
            return
        }
        // The coroutine is tied to viewModelScope, so it is cancelled when the view model is
        // cleared. Both requests run one after the other on Dispatchers.IO.
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val continuePlayInfo = ServerInterfaceManager.getContinueRecommend(
                    0,
                    1,
                    1,
                    parentId,
                    categoryId,
                    chapterId,
                    sectionInt,
                )
                val bookUrgedInfo = ServerInterfaceManager.getBookUrgedInfo(
                    categoryId, parentId)
                // This needs status 0 and a non-empty itemList. Otherwise nothing is posted and
                // the earlier recommendation stays.
                val continueRecommend = continuePlayInfo.takeIf {
                    it != null && it.status == 0
                            && (it.data as? ContinueRecommendInfo)?.itemList.isNullOrEmpty().not()
                }
                if (continueRecommend != null) {
                    val urgedInfo = bookUrgedInfo.takeIf {
                        it != null && it.status == 0 && it.data != null
                    }
                    // Without usable urge info, the recommendation is dropped rather than posted
                    // with partial fields.
                    if (urgedInfo == null) return@withContext

                    val continuePlayData = continueRecommend.data as ContinueRecommendInfo
                    val urgedInfoData = urgedInfo.data as BookUrgedInfo
                    continuePlayData.entityId = parentId
                    continuePlayData.entityType = categoryId
                    continuePlayData.urgenceCount = urgedInfoData.urgenceCount
                    continuePlayData.isUrgence = urgedInfoData.isUrgence
                    // Name and cover come from the current play item. The cover falls back from
                    // parentCover to cover to bestCover, and then to an empty string.
                    val localItem = CurrentMediaHolder.getCurrentPlayItem()
                    continuePlayData.entityName = localItem?.parentName ?: ""
                    continuePlayData.cover =
                        localItem?.parentCover
                            ?: localItem?.cover ?: localItem?.bestCover ?: ""
                    continueRecommendInfo.postValue(continuePlayData)
                }
            }
        }
    }

    fun resolveCoverUrl(entityType: Int, mediaPlayerInfo: MediaPlayerInfo): String? {
        // Programs take the chapter cover of the holder's current item, with tempCover as input.
        // Other types take the resource cover from the detail.
        return if (entityType == 2) {
            PlayerCoverUtils.getChapterCover(
                CurrentMediaHolder.getCurrentPlayItem(),
                mediaPlayerInfo.detailPageModel?.detail,
                mediaPlayerInfo.tempCover,
            )
        } else {
            PlayerCoverUtils.getResourceCover(mediaPlayerInfo.detailPageModel?.detail)
        }
    }

    fun getMaskColorAndCover(currentCover: String?) {
        // Each call starts its own subscription. If calls overlap, the results are posted in
        // completion order, so the last one to finish decides the colours.
        Observable.create(ObservableOnSubscribe<Pair<Int, Int>> { emitter ->
            maskColorSource(currentCover, emitter)
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .let { upstream ->
                addDisposable(subscribeObserver(upstream,
                    { pair: Pair<Int, Int> ->
                        coverUrl.postValue(currentCover)
                        // The URL is posted before the colours so that observers see a matching
                        // pair.
                        maskColorAndCover.postValue(pair)
                    },
                    {
                        // On failure the URL is still posted, with the default colours.
                        coverUrl.postValue(currentCover)
                        maskColorAndCover.postValue(MagicColorUtil.getDefaultMaskColors()
                        )
                    },
                ))
            }
    }


    /**
     * Performs a linear search for the first item whose chapterSection equals initSection.
     * Example: sections [51, 52, 53] with initSection 52 return 1, and no match or an empty list
     * returns 0.
     */
    fun getPlayIndex(initSection: Long, mediaItems: List<MusicItem<*>>?): Long {
        if (mediaItems.isNullOrEmpty()) {
            XlogerWrapper.getLogger(Xloger).d("LrLog_Play_Trace", "PlayerViewModelV6->getPlayIndex队列为空")
            return 0
        }
        var playIndex: Long = 0
        for (i in mediaItems.indices) {
            // The cast assumes that every queued item carries a ResourceChapterItem.
            val chapterSection =
                (mediaItems[i].data as ResourceChapterItem).chapterSection.toLong()

            XlogerWrapper.getLogger(Xloger).d(
                "LrLog_Play_Trace",
                "PlayerViewModelV6->getPlayIndex：initSection=$initSection,chapterSection=$chapterSection",
            )
            if (initSection == chapterSection) {
                playIndex = i.toLong()
                break
            }
        }
        XlogerWrapper.getLogger(Xloger).d("LrLog_Play_Trace", "PlayerViewModelV6->getPlayIndex2:playIndex=$playIndex")
        return playIndex
    }

    /**
     * 获取播放页扩展信息，没有当前播放条目时取默认信息
     */
    fun getPlayerPageInfo(
        parentId: Long,
        categoryId: Int,
    ): PlayerPageInfo? {
        // Without a current play item, the default page info is returned. Otherwise categoryId 2
        // is sent as 2 and every other value as 1, together with the current chapter id.
        val resourceChapterItem =
            CurrentMediaHolder.getCurrentPlayItem() ?: return ServerInterfaceManager.getDefaultPlayerPageInfo(1L)
        return ServerInterfaceManager.getPlayerPageInfo(
            1L,
            if (categoryId == 2) 2 else 1,
            parentId,
            resourceChapterItem.chapterId,
        )
    }

    fun getPlayerExtInfoChangeRes(categoryId: Int, parentId: Long) {

        // A null page info reaches the empty error handler, so playerPageInfo keeps its old value.
        Observable.create(
            ObservableOnSubscribe<PlayerPageInfo> { emitter ->
                playerExtInfoSource(parentId, categoryId, emitter)
            },
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .let { composed ->
                addDisposable(
                    subscribeObserver(composed,
                        { info: PlayerPageInfo ->
                            playerPageInfo.postValue(info)
                        }, { },
                    ),
                )
            }
    }

    /**
     * 获取顶部图标广告
     */
    fun getTopIconAd(
        isBook: Boolean,
        detail: ResourceDetail?,
    ) {
        // A missing detail skips the ad request entirely, and topIconAd keeps its old value.
        if (detail == null) return
        Observable.create<ClientAdvert> { emitter ->
            advertSource(isBook, detail, emitter)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .let { upstream ->
                subscribeObserver(upstream,
                    { advert: ClientAdvert -> topIconAd.postValue(advert) },
                    { topIconAd.postValue(null) },
                )
            }
    }

    private fun advertSource(
        isBook: Boolean,
        detail: ResourceDetail,
        emitter: ObservableEmitter<ClientAdvert>,
    ) {
        // The lookup uses the detail's id, typeId and advertControlType. It runs on the IO thread.
        val advert = TopIconAdManager
            .getInstance()
            .getTopIconAd(
                isBook,
                detail.id,
                detail.typeId,
                detail.advertControlType,
            )
        if (advert != null) {
            emitter.onNext(advert)
            emitter.onComplete()
        } else {
            // When there is no ad, the error path posts null, which clears any ad shown for an
            // earlier resource.
            emitter.onError(Throwable())
        }
    }

    /**
     * 播放页扩展信息（Observable 源）
     */
    private fun playerExtInfoSource(
        parentId: Long,
        categoryId: Int,
        emitter: ObservableEmitter<PlayerPageInfo>,
    ) {
        // Shares getPlayerPageInfo with the online detail flow, so the rules for the default
        // versus the chapter page apply here too.
        val pageInfo = getPlayerPageInfo(parentId, categoryId)
        if (pageInfo != null) {
            emitter.onNext(pageInfo)
            emitter.onComplete()
        } else {
            emitter.onError(Throwable("获取失败"))
        }
    }

    /**
     * 切换资源：请求详情，拉取章节列表并确定播放位置
     */
    fun requestDetailChangeRes(
        mode: Int,
        parentId: Long,
        parentType: Int,
        initSection: Long,
        dataType: Int,
    ): DisposableObserver<MediaPlayerInfo> {

        // Programs map to 2 and everything else to 1, matching the mapping in the other entry
        // flows.
        val entityType = if (parentType == 2) {
            2
        } else {
            1
        }

        // The steps run in this order because each reads what the one before it wrote: price and
        // sort first, then the queue and play index, then the tempCover, and only then the chapter
        // announcement and colouring.
        return Observable.create(ObservableOnSubscribe<MediaPlayerInfo> { emitter -> detailSource(parentId, entityType, this@PlayerViewModelV6, initSection, mode, parentType, emitter) })
            .doOnNext { info -> applyPriceInfo(entityType, parentId, info) }
            .doOnNext { info -> applySort(entityType, info) }
            .doOnNext { info ->
                loadPlayList(
                    entityType,
                    initSection,
                    this@PlayerViewModelV6,
                    parentId,
                    parentType,
                    dataType,
                    info,
                )
            }
            .doOnNext { info -> setTempCoverForPlayItem(entityType, info) }
            .doOnNext { info -> playItemChanged(this@PlayerViewModelV6, parentType, info) }
            .doOnNext { info -> postCollectStatusChange(this@PlayerViewModelV6, parentId, parentType, info) }
            .doOnNext { info -> refreshPlayItemInfoChange(this@PlayerViewModelV6, parentId, parentType, initSection, info) }
            .doOnNext { info -> saveRecentHistoryChange(entityType, parentId, info) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .let { composed ->
                val observer = subscribeObserver(
                    composed,
                    { info: MediaPlayerInfo -> handleSuccess(parentType, info) },
                    { throwable -> handleError(throwable) },
                )
                // The observer is also registered with addDisposable, and it is returned so the
                // caller can dispose only this request.
                addDisposable(observer)
                observer
            }
    }

    private fun handleSuccess(
        parentType: Int,
        info: MediaPlayerInfo,
    ) {
        // The detail is posted first, and the ad request then uses the same detail. isBook is true
        // for every parentType other than 2.
        mediaPlayerInfo.postValue(info)
        // 获取顶部图标广告
        getTopIconAd(
            parentType != 2,
            info.detailPageModel?.detail,
        )
    }

    /**
     * Only CustomerException messages are shown; any other error just clears the detail.
     */
    private fun handleError(t: Throwable?) {
        mediaPlayerInfo.postValue(null)
        if (t is CustomerException) {
            showMessage(t.message)
        }
    }

    /**
     * Failures in the online flow always give feedback: the server message, or a generic
     * playback-failed text.
     */
    private fun handleOnlineError(t: Throwable?) {
        mediaPlayerInfo.postValue(null)
        if (t is CustomerException) {
            showMessage(t.message)
        } else {
            showMessage("播放失败")
        }
    }

    /**
     * 先用本地详情取色，再请求线上详情
     */
    fun requestResourceDetail(mode: Int, parentId: Long, parentType: Int, section: Long) {
        // The current chapter is published at once, before any detail has loaded.
        currentPlayItem.postValue(CurrentMediaHolder.getCurrentPlayItem())
        val entityType = if (parentType != 2) 1 else 2

        // Whichever way the local step ends, the online request follows. On success it gets the
        // cover already used for colouring, and on failure it gets "".
        Observable.create(ObservableOnSubscribe<MediaPlayerInfo> { emitter -> requestDetailLocal(entityType, parentId, emitter) })
            .doOnNext { info -> applyTempCoverFromPlayItem(entityType, info) }
            .doOnNext { info -> applyCacheMaskCover(entityType, info) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .let { composed ->
                addDisposable(
                    subscribeObserver(
                        composed,
                        { info: MediaPlayerInfo ->
                            requestResourceDetailOnline(mode, parentId, parentType, section, info.cacheMaskCoverUrl)
                        },
                        { _ ->
                            requestResourceDetailOnline(mode, parentId, parentType, section, "")
                        },
                    ),
                )
            }
    }

    /**
     * 请求线上资源详情，补全价格、封面、章节顺序、收藏状态和播放页信息
     *
     * @param coverUrl 本地详情已取色的封面
     */
    fun requestResourceDetailOnline(
        mode: Int,
        parentId: Long,
        parentType: Int,
        section: Long,
        coverUrl: String?,
    ) {
        val entityType = if (parentType != 2) 1 else 2
        // This source never errors by itself, so a missing online detail still reaches
        // handleSuccess with a null detail. Exceptions thrown by later steps reach
        // handleOnlineError.
        Observable.create<MediaPlayerInfo> { emitter -> fetchDetailOnline(parentId, entityType, mode, parentType, emitter) }
            .doOnNext { info -> applyPriceInfo(entityType, parentId, info) }
            .doOnNext { info -> continueOfflineIfNeeded(this@PlayerViewModelV6, parentId, entityType, info) }
            .doOnNext { info -> applyTempCover(entityType, coverUrl, info) }
            .doOnNext { info -> refreshCoverIfChanged(this@PlayerViewModelV6, entityType, coverUrl, info) }
            .doOnNext { info -> applySort(entityType, info) }
            .doOnNext { info -> postCollectStatus(this@PlayerViewModelV6, parentId, parentType, info) }
            .doOnNext { info -> refreshPlayItemInfo(this@PlayerViewModelV6, parentId, parentType, section, info) }
            .doOnNext { info -> saveRecentHistory(entityType, parentId, info) }
            .doOnNext { info -> setPlayerPage(this@PlayerViewModelV6, parentId, entityType, info) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .let { composed ->
                addDisposable(
                    subscribeObserver(
                        composed,
                        { info: MediaPlayerInfo -> handleSuccess(parentType, info) },
                        { throwable -> handleOnlineError(throwable) },
                    ),
                )
            }
    }

    /**
     * 预取当前播放章节所在页的章节列表，节目的列表会缓存
     */
    fun prefetchSectionList(model: ResourceDetailPageModel?, parentId: Long, parentType: Int, section: Long) {
        // With no detail, nothing is fetched.
        val detail = model?.detail ?: return
        val item = PlayerManager.getInstance().getPlayerController()?.getCurrentMusicItem()?.data as? ResourceChapterItem
        // The section of the player controller's current item wins over the argument, so
        // prefetching follows what is actually playing.
        val currentSection: Int = item?.chapterSection ?: section.toInt()
        if (parentType == 2) {
            // Only programs cache the fetched page, stored by sort order through
            // ProgramChapterHelper.
            val list = ServerInterfaceManager.getProgramChapterList(
                273,
                AlbumChapterRequestParam(
                    detail.id,
                    SectionUtils.getPage(currentSection, detail.sort, detail.sections),
                    50,
                    detail.sort,
                ),
            )
            ProgramChapterHelper.saveChapters(detail.sort, list)
        } else {
            // For books the fetched page is not kept by this method.
            ServerInterfaceManager.getBookChapterList(
                273,
                parentId,
                SectionUtils.getPage(currentSection, detail.sort, detail.sections),
                detail.sort,
                detail.sections,
                0,
            )
        }
    }
    // ── The forms the player page calls ───────────────────────────

    fun getMediaPlayerInfoData(): MutableLiveData<MediaPlayerInfo?> = mediaPlayerInfo

    /**
     * This getter and the ones below return the LiveData fields themselves, so observers get the
     * same instances the flows post to.
     */
    fun getMaskColorData(): MutableLiveData<Pair<Int, Int>> = maskColorAndCover

    fun getMaskCoverData(): MutableLiveData<String?> = coverUrl

    fun getCollectData(): MutableLiveData<Pair<Pair<Boolean, Boolean>, Long>> = collectStatus

    fun getContinueRecommendData(): MutableLiveData<ContinueRecommendInfo> = continueRecommendInfo

    fun getTopAdData(): MutableLiveData<ClientAdvert?> = topIconAd

    fun getPlayerPageInfoData(): MutableLiveData<PlayerPageInfo?> = playerPageInfo

    fun getChapterChangeData(): MutableLiveData<ResourceChapterItem?> = currentPlayItem

    /**
     * This entry point goes local first and then online, through requestResourceDetail.
     */
    fun requestMediaPlayerInfo(mode: Int, parentId: Long, parentType: Int, section: Long) =
        requestResourceDetail(mode, parentId, parentType, section)

    /**
     * Returns the disposable observer created by requestDetailChangeRes.
     */
    fun loadMediaPlayerInfo(mode: Int, parentId: Long, parentType: Int, section: Long, dataType: Int) =
        requestDetailChangeRes(mode, parentId, parentType, section, dataType)

    /**
     * parentType is passed on as categoryId, so 2 selects the program page info.
     */
    fun requestPlayerPageInfo(parentType: Int, parentId: Long) = getPlayerExtInfoChangeRes(parentType, parentId)

    fun requestTopAd(isBook: Boolean, detail: ResourceDetail?) = getTopIconAd(isBook, detail)

    /**
     * collectedFlag and collectNum are echoed into collectStatus unchanged.
     */
    fun updateCollectState(parentId: Long, categoryId: Int, collectedFlag: Boolean, collectNum: Long) =
        getCollectStatus(parentId, categoryId, collectedFlag, collectNum)

    /** Colours the page after a program's new audio: its own cover from the server first. Runs on the caller's thread. */
    fun requestProgramCoverMask(item: ResourceChapterItem?) {
        // With a null item, tempCover is null, and the cover is resolved from the last posted
        // detail alone.
        val tempCover = item?.let { ServerInterfaceManager.getChapterCoverUrl(1, it.chapterId) }
        getMaskColorAndCover(PlayerCoverUtils.getChapterCover(item, mediaPlayerInfo.value?.detailPageModel?.detail, tempCover))
    }
}
