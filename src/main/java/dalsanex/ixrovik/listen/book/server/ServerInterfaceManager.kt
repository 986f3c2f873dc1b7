package dalsanex.ixrovik.listen.book.server

import com.google.gson.Gson
import dalsanex.ixrovik.listen.usercenternew.data.MusicCollectInfo
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.zhy.http.okhttp.OkHttpUtils
import dalsanex.ixrovik.basedata.DataResult
import dalsanex.ixrovik.listen.book.CustomerException
import dalsanex.ixrovik.listen.book.data.AlbumChapterRequestParam
import dalsanex.ixrovik.listen.book.data.BabyInfo
import dalsanex.ixrovik.listen.book.data.ChildrenChannelDataResult
import dalsanex.ixrovik.listen.childrenradio.model.ChildrenRadioData
import dalsanex.ixrovik.listen.childrenradio.model.ChildrenRadioPlayerData
import dalsanex.ixrovik.listen.book.data.BookUrgedInfo
import dalsanex.ixrovik.listen.book.data.ChannelData
import dalsanex.ixrovik.listen.book.data.ContinueRecommendInfo
import dalsanex.ixrovik.listen.book.data.PlayerPageInfo
import dalsanex.ixrovik.listen.book.data.ListenEntityPath
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.book.data.ResourceDetailPageModel
import dalsanex.ixrovik.listen.book.data.CommonFeedDataResult
import dalsanex.ixrovik.listen.book.data.NovelDataResult
import dalsanex.ixrovik.listen.book.data.PageEntityInfo
import dalsanex.ixrovik.listen.book.data.PageMenuInfo
import dalsanex.ixrovik.listen.book.data.TextLinkResp
import dalsanex.ixrovik.listen.book.data.NovelSubModuleDataResult
import dalsanex.ixrovik.listen.book.data.RecommendInterestPageInfo
import dalsanex.ixrovik.commonlib.account.AccountManager

/**
 * The book and listen-bar server calls. Each runs on the calling thread (callers are on a
 * background scheduler) through the app's HTTP path and returns the parsed answer, or null when
 * the request fails or the answer is not JSON (requestNovelChannelData throws then). requestType is the caller's cache policy code,
 * passed on to the server as "type".
 */
object ServerInterfaceManager {

    private const val HOST = "https://api.listen.example"
    private val gson = Gson()

    /** A page of the listen bar tab's feed, from the cursor referId. */
    @JvmStatic
    fun getPageEntities(requestType: Int, tabId: Long, listenBarId: Long, referId: String?, size: Int): PageEntityInfo? =
        get(
            "/listen/page/entities",
            params(
                "type" to requestType,
                "tabId" to tabId,
                "listenBarId" to listenBarId,
                "referId" to referId,
                "size" to size
            ),
            PageEntityInfo::class.java
        )

    /** [getPageEntities] with the listen bar ahead of its tab, as the novel sub-channel asks. */
    @JvmStatic
    fun loadPageEntities(requestType: Int, listenBarId: Long, tabId: Long, referId: String?, size: Int): PageEntityInfo? =
        getPageEntities(requestType, tabId, listenBarId, referId, size)

    /** The head modules of a novel sub-channel, from the cursor referId. */
    @JvmStatic
    fun loadSubChannelModules(subChannelId: Long, requestType: Int, referId: String?): DataResult<NovelSubModuleDataResult> =
        getResult<NovelSubModuleDataResult>(
            "/listen/novel/subChannelModules",
            params(
                "subChannelId" to subChannelId,
                "recommendedSwitch" to AccountManager.recommendedSwitch(),
                "referId" to referId,
                "type" to requestType
            )
        ) ?: DataResult(-1, "no answer from /listen/novel/subChannelModules", null)

    /**
     * A swap ("换一换") of module [moduleId]: [size] entities of [entityType] of data type
     * [dataType] (4 for a rank module, else 3), after the cursor referId with the module's seed.
     */
    @JvmStatic
    fun changeRecommendInterest(
        requestType: Int, dataType: Int, moduleId: Long, referId: String?, randomSeed: Long, entityType: Int, size: Int
    ): DataResult<RecommendInterestPageInfo>? =
        getResult(
            "/listen/module/change",
            params("type" to requestType) + interestParams(dataType, moduleId, referId, randomSeed, entityType, size)
        )

    /** The recommendations that follow a feed page, from the cursor referId. */
    @JvmStatic
    fun getRecommendEntities(requestType: Int, tabId: Long, referId: String?, size: Int): PageEntityInfo? =
        get(
            "/listen/page/recommendEntities",
            params(
                "type" to requestType,
                "tabId" to tabId,
                "referId" to referId,
                "size" to size
            ),
            PageEntityInfo::class.java
        )

    /** The menu row of the listen bar tab. */
    @JvmStatic
    fun getPageMenus(requestType: Int, tabId: Long): PageMenuInfo? =
        get(
            "/listen/page/menus",
            params("type" to requestType, "tabId" to tabId),
            PageMenuInfo::class.java
        )

    /** A page of the channel feed of a listen-bar tab, from the cursor referId. */
    @JvmStatic
    fun getFeedChannelData(tabId: Long, referId: String?, size: Int, requestType: Int): DataResult<CommonFeedDataResult>? =
        getFeed("/listen/channel/feed", tabId, referId, size, requestType)

    /** A page of a listen bar's common feed, from the cursor referId. */
    @JvmStatic
    fun getCommonFeedData(listenBarId: Long, referId: String?, size: Int, requestType: Int): DataResult<CommonFeedDataResult>? =
        getFeed("/listen/common/feed", listenBarId, referId, size, requestType)

    /**
     * The novel channel page of a listen-bar tab: the selected channel group (-1 for the
     * default), the last chosen type, the channel page, and the cursor referId.
     */
    @JvmStatic
    fun requestNovelChannelData(
        tabId: Long, groupId: Long, selectType: String?, channelPage: Int, offset: Int, referId: String?, requestType: Int
    ): DataResult<NovelDataResult> =
        getResult<NovelDataResult>(
            "/listen/novel/channel",
            params(
                "tabId" to tabId,
                "groupId" to groupId,
                "selectType" to selectType,
                "channelPage" to channelPage,
                "offset" to offset,
                "referId" to referId,
                "type" to requestType
            )
        ) ?: throw CustomerException(-1, "no answer from /listen/novel/channel")

    /** The listen bar's channel navigation. */
    @JvmStatic
    fun getChannelNavigation(): DataResult<ChannelData>? =
        getResult("/listen/channel/navigation", emptyMap())

    /** The text links of a page (pageType) of a listen-bar tab. */
    @JvmStatic
    fun requestTextLinks(pageType: Int, tabId: Long): DataResult<TextLinkResp>? =
        getResult(
            "/listen/page/textLinks",
            params("pageType" to pageType, "tabId" to tabId)
        )

    /** The detail page of a book (entityType 1) or program (2). */
    @JvmStatic
    fun getResourceDetailPage(requestType: Int, id: Long, entityType: Int, moduleType: Long, withPrice: Int): DataResult<ResourceDetailPageModel>? =
        getDetailPage(requestType, id, entityType, moduleType, "withPrice" to withPrice)

    /**
     * Where [chapter] plays from in [quality] and [effect] (0 for none), as the server authorises
     * it for this listener: [type] 0 to play, [costInfo] the free-listening state, [extra] what the
     * request adds (nothing when null).
     */
    fun requestListenEntityPath(
        chapter: ResourceChapterItem, type: Int, quality: Int, effect: Int, costInfo: String, extra: String?
    ): DataResult<ListenEntityPath>? =
        getResult(
            "/listen/resource/entityPath",
            params(
                "type" to type,
                "entityType" to chapter.parentType,
                "entityId" to chapter.parentId,
                "chapterId" to chapter.chapterId,
                "quality" to quality,
                "effect" to effect,
                "costInfo" to costInfo
            ) + (extra?.let { mapOf("extra" to it) } ?: emptyMap())
        )

    /** [requestListenEntityPath] for a chapter that may be missing (no request then: null). */
    fun getListenEntityPath(
        chapter: ResourceChapterItem?, type: Int, quality: Int, effect: Int, costInfo: String, extra: String?
    ): DataResult<ListenEntityPath>? = chapter?.let { requestListenEntityPath(it, type, quality, effect, costInfo, extra) }

    /** The same, to play [chapter] in [quality] and [effect] with the listener's free-listening state. */
    fun getListenEntityPath(chapter: ResourceChapterItem, quality: Int, effect: Int): DataResult<ListenEntityPath>? =
        requestListenEntityPath(
            chapter, 0, quality, effect,
            dalsanex.ixrovik.commonlib.freeglobal.FreeGlobalManager.getCostInfo(),
            dalsanex.ixrovik.listen.book.utils.PlayUrlExtraProvider.getExtra()
        )

    /**
     * Whether the chapter ([parentType] 1 book, 2 program) may play, or play from its download, in
     * [quality] and [effect]: the server's answer and, when not, what to show (no answer: status -1,
     * no data).
     */
    fun checkBookResPlayDown(
        parentType: Int, parentId: Long, tmeId: Long, chapterId: Long, section: Number, quality: Int, effect: Int
    ): DataResult<dalsanex.ixrovik.listen.mediaplayer.ui.model.BookResPlayDown> =
        get<DataResult<dalsanex.ixrovik.listen.mediaplayer.ui.model.BookResPlayDown>>(
            "/listen/resource/playDownAuth",
            params(
                "entityType" to parentType,
                "entityId" to parentId,
                "tmeId" to tmeId,
                "chapterId" to chapterId,
                "section" to section,
                "quality" to quality,
                "effect" to effect
            ),
            object : TypeToken<DataResult<dalsanex.ixrovik.listen.mediaplayer.ui.model.BookResPlayDown>>() {}.type
        ) ?: DataResult(-1, null, null)

    /**
     * The detail page of a book (entityType 1) or program (2) with its first [size] chapters from
     * chapter [chapterId] (0: the start), as the mini bar asks for it.
     */
    @JvmStatic
    fun getResourceDetailPage(
        requestType: Int, id: Long, entityType: Int, moduleType: Int, withPrice: Int, chapterId: Long, size: Int
    ): DataResult<ResourceDetailPageModel>? =
        getDetailPage(requestType, id, entityType, moduleType.toLong(), "withPrice" to withPrice, "chapterId" to chapterId, "size" to size)

    /**
     * What the listener may like: [size] entities of [entityType] for data type [dataType] of
     * module [moduleId], after the cursor referId, with the app's seed.
     */
    @JvmStatic
    fun getRecommendInterests(
        dataType: Int, moduleId: Long, referId: String?, randomSeed: Long, entityType: Int, size: Int
    ): DataResult<RecommendInterestPageInfo>? =
        getResult("/listen/recommend/interests", interestParams(dataType, moduleId, referId, randomSeed, entityType, size))

    /** The parameters a module's entities are asked by: a swap's and the recommendations'. */
    private fun interestParams(
        dataType: Int, moduleId: Long, referId: String?, randomSeed: Long, entityType: Int, size: Int
    ): Map<String, String> =
        params(
            "dataType" to dataType,
            "id" to moduleId,
            "referId" to referId,
            "randomSeed" to randomSeed,
            "entityType" to entityType,
            "size" to size
        )

    /** The resource's detail page, under the name the player's recommendation dialog calls. */
    fun getResourceDetail(requestType: Int, id: Long, entityType: Int, moduleType: Long, withPrice: Int): DataResult<ResourceDetailPageModel>? =
        getResourceDetailPage(requestType, id, entityType, moduleType, withPrice)

    /**
     * The detail page of a book (entityType 1) or program (2) with its modules (a bit each) and
     * its first page of chapters: sorted by [sort], from chapter [fromId], [pageSize] of them.
     */
    @JvmStatic
    fun requestResourceDetail(
        requestType: Int, id: Long, entityType: Int, moduleType: Int, sort: Int, fromId: Long, pageSize: Int
    ): DataResult<ResourceDetailPageModel>? =
        getDetailPage(requestType, id, entityType, moduleType.toLong(), "sort" to sort, "fromId" to fromId, "pageSize" to pageSize)

    /** Upload tokens for [size] files of business [bizType] to the cloud store, one a file. */
    @JvmStatic
    fun getCosUploadTokens(bizType: Int, size: Int): DataResult<dalsanex.ixrovik.listen.tencentcos.model.CosTokensData>? =
        getResult(
            "/listen/cos/uploadTokens",
            params("bizType" to bizType, "size" to size)
        )

    /** The cover of a program's audio, or null when it has none. */
    @JvmStatic
    fun getChapterCoverUrl(requestType: Int, chapterId: Long): String? =
        getData<String>(
            "/listen/chapter/cover",
            params("type" to requestType, "id" to chapterId)
        )

    /** Page [page] (of 50) of a book's chapters in [sort] order; empty when it can't be had. */
    @JvmStatic
    fun getBookChapterList(requestType: Int, bookId: Long, page: Int, sort: Int, sections: Int, fromCache: Int): List<ResourceChapterItem.BookChapterItem> =
        getData<List<ResourceChapterItem.BookChapterItem>>(
            "/listen/book/chapters",
            params(
                "type" to requestType,
                "bookId" to bookId,
                "pageNum" to page,
                "sortType" to sort,
                "sections" to sections,
                "fromCache" to fromCache
            )
        ) ?: emptyList()

    /** A page of a program's audios as [param] asks, or null when it can't be had. */
    @JvmStatic
    fun getProgramChapterList(requestType: Int, param: AlbumChapterRequestParam): List<ResourceChapterItem.ProgramChapterItem>? =
        getData<List<ResourceChapterItem.ProgramChapterItem>>(
            "/listen/album/audios",
            params(
                "type" to requestType,
                "albumId" to param.albumId,
                "pageNum" to param.pageNum,
                "pageSize" to param.pageSize,
                "sortType" to param.sortType,
                "audioId" to param.audioId
            )
        )

    /** The price of a book or program as the server's JSON, or null. */
    @JvmStatic
    fun getEntityPriceJson(entityType: Int, id: Long): String? =
        getData<com.google.gson.JsonElement>(
            "/listen/entity/price",
            params("entityType" to entityType, "id" to id)
        )?.toString()

    /** What to recommend when a resource ends, from its chapter. */
    @JvmStatic
    fun getContinueRecommend(
        requestType: Int, srcType: Int, size: Int, entityId: Long, entityType: Int, chapterId: Long, section: Int
    ): DataResult<ContinueRecommendInfo>? =
        getResult(
            "/listen/recommend/continue",
            params(
                "type" to requestType,
                "srcType" to srcType,
                "size" to size,
                "entityId" to entityId,
                "entityType" to entityType,
                "chapterId" to chapterId,
                "section" to section
            )
        )

    /** How often the resource's author was urged to go on. */
    @JvmStatic
    fun getBookUrgedInfo(entityType: Int, entityId: Long): DataResult<BookUrgedInfo>? =
        getResult(
            "/listen/book/urgedInfo",
            params("entityType" to entityType, "entityId" to entityId)
        )

    /** The player page's extras for a chapter of a book (1) or program (2). */
    @JvmStatic
    fun getPlayerPageInfo(requestType: Long, entityType: Int, entityId: Long, chapterId: Long): PlayerPageInfo? =
        getData(
            "/listen/player/pageInfo",
            params(
                "type" to requestType,
                "entityType" to entityType,
                "entityId" to entityId,
                "chapterId" to chapterId
            )
        )

    /** The player page's extras when nothing plays. */
    @JvmStatic
    fun getDefaultPlayerPageInfo(requestType: Long): PlayerPageInfo? =
        getData("/listen/player/pageInfo", params("type" to requestType))

    /**
     * A page of the children's channel [tabId]: the feed of its tab [category] (0 the first tab)
     * with the picked filter (filterId, filterType; empty and 0 for none), from the cursor referId.
     */
    @JvmStatic
    fun getChildrenChannelData(
        tabId: Long, category: Int, filterId: String?, filterType: Int, referId: String?, size: Int
    ): DataResult<ChildrenChannelDataResult>? =
        getResult(
            "/listen/children/channel",
            params(
                "tabId" to tabId,
                "category" to category,
                "filterId" to filterId,
                "filterType" to filterType,
                "referId" to referId,
                "size" to size
            )
        )

    /** The children's radios, each with the period it plays now. */
    @JvmStatic
    fun getChildrenRadioList(): DataResult<ChildrenRadioData>? =
        getResult("/listen/children/radios", emptyMap())

    /**
     * The programme of children's radio [radioId] for today ([day] 0) or the next day (1), with fresh
     * play addresses; [refer] is where the radio was entered from (0 its player page).
     */
    @JvmStatic
    fun getChildrenRadioProgram(radioId: Long, day: Int, refer: Int = 0): DataResult<ChildrenRadioPlayerData>? =
        getResult(
            "/listen/children/radio/program",
            params("id" to radioId, "day" to day, "refer" to refer)
        )

    /** The signed-in user's baby (data null when none is set). */
    @JvmStatic
    fun getBabyInfo(): DataResult<BabyInfo>? =
        getResult("/listen/children/babyInfo", emptyMap())

    /** Saves the user's baby; the answer's status tells whether it was kept. */
    @JvmStatic
    fun setBabyInfo(babyInfo: BabyInfo): DataResult<Any>? =
        post(
            "/listen/children/babyInfo/set",
            params(
                "gender" to babyInfo.gender,
                "age" to babyInfo.age,
                "birthday" to babyInfo.birthdayTime
            )
        )

    /**
     * Where the lyric of a chapter is ([kind] 1 ordinary, 2 word-timed); a reply other than status 0
     * fails with its status (0 with no file: the chapter has none yet).
     */
    @JvmStatic
    fun getLrcPath(entityType: Int, entityId: Long, chapterId: Long, section: Int, kind: Int): io.reactivex.Observable<DataResult<dalsanex.ixrovik.listen.mediaplayer.ai.model.LrcPath>> =
        io.reactivex.Observable.fromCallable {
            val result: DataResult<dalsanex.ixrovik.listen.mediaplayer.ai.model.LrcPath> = getResult(
                "/yyting/lrc/lrcPath",
                params("entityType" to entityType, "entityId" to entityId, "chapterId" to chapterId,
                    "section" to section, "type" to kind)
            ) ?: throw CustomerException(-1, "no answer from /yyting/lrc/lrcPath")
            if (result.status != 0 || result.data?.filePath.isNullOrEmpty()) throw CustomerException(result.status, result.msg ?: "")
            result
        }

    /** Asks for the lyrics of a chapter ([kind] 1 ordinary). Blocking. */
    @JvmStatic
    fun urgeLrc(entityType: Int, entityId: Long, chapterId: Long, kind: Int): DataResult<Any>? =
        post(
            "/yyting/lrc/urge",
            params("entityType" to entityType, "entityId" to entityId, "chapterId" to chapterId, "type" to kind)
        )

    /** The medal the user was newly awarded, whose dialog is still to be shown. Blocking. */
    @JvmStatic
    fun getNewMedalTipsInfo(): DataResult<dalsanex.ixrovik.home.model.NewMedalTipsInfo>? =
        getResult("/yyting/medal/newRewardedMedal", emptyMap())

    /** Page [page] ([size] songs) of the user's collected songs of [type] (2 songs). Blocking. */
    fun getMusicCollectInfo(type: Int, page: Int, size: Int): MusicCollectInfo? =
        getResult<MusicCollectInfo>(
            "/yyting/bookshelf/collect/music",
            params("type" to type, "page" to page, "size" to size)
        )?.data

    /** The auto-complete rows of [keyword] from row [offset]. Blocking. */
    @JvmStatic
    fun getAutoSearch(keyword: String, offset: Int): DataResult<dalsanex.ixrovik.listen.search.data.LiveAutoData>? =
        getResult("/yyting/search/autoComplete", params("keyword" to keyword, "offset" to offset))

    /** Page [page] ([size] keys) of the hot keys of [requestType]'s cache policy and [hotType]'s page. */
    @JvmStatic
    fun getHotKeys(requestType: Int, page: Int, size: Int, hotType: Int): io.reactivex.Observable<dalsanex.ixrovik.commonlib.search.modle.HotKeyDataResult> =
        io.reactivex.Observable.fromCallable {
            get<dalsanex.ixrovik.commonlib.search.modle.HotKeyDataResult>(
                "/yyting/search/hotKeys",
                params("type" to requestType, "page" to page, "size" to size, "hotType" to hotType),
                dalsanex.ixrovik.commonlib.search.modle.HotKeyDataResult::class.java
            ) ?: throw CustomerException(-1, "no answer from /yyting/search/hotKeys")
        }.subscribeOn(io.reactivex.schedulers.Schedulers.io())

    private fun getFeed(path: String, id: Long, referId: String?, size: Int, requestType: Int): DataResult<CommonFeedDataResult>? =
        getResult(
            path,
            params(
                "id" to id,
                "referId" to referId,
                "size" to size,
                "type" to requestType
            )
        )

    /** The /listen/resource/detailPage query of a resource, with what the calling run adds after its four common keys. */
    private fun getDetailPage(
        requestType: Int, id: Long, entityType: Int, moduleType: Long, vararg extra: Pair<String, Any>
    ): DataResult<ResourceDetailPageModel>? =
        getResult(
            "/listen/resource/detailPage",
            params("type" to requestType, "id" to id, "entityType" to entityType, "moduleType" to moduleType, *extra)
        )

    /** A request's parameters in their order, each value as text (a missing one empty). */
    private fun params(vararg pairs: Pair<String, Any?>): Map<String, String> =
        pairs.associate { (key, value) -> key to (value?.toString() ?: "") }

    /** The data of a status-0 answer of [path], else null. */
    private inline fun <reified T> getData(path: String, params: Map<String, String>): T? =
        getResult<T>(path, params)?.takeIf { it.status == 0 }?.data

    private inline fun <reified T> getResult(path: String, params: Map<String, String>): DataResult<T>? =
        get(path, params, object : TypeToken<DataResult<T>>() {}.type)

    private fun <T> get(path: String, params: Map<String, String>, type: java.lang.reflect.Type): T? =
        parse(OkHttpUtils.get().url(HOST + path).params(params).build().execute(), type)

    private fun post(path: String, params: Map<String, String>): DataResult<Any>? =
        parse(OkHttpUtils.post().url(HOST + path).params(params).build().execute(), object : TypeToken<DataResult<Any>>() {}.type)

    private fun <T> parse(body: String?, type: java.lang.reflect.Type): T? {
        body ?: return null
        return try {
            gson.fromJson(body, type)
        } catch (e: JsonSyntaxException) {
            null
        }
    }
}
