package presenter

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.zhy.http.okhttp.OkHttpUtils
import config.AppConfig
import contract.LoadMorePresenter
import contract.LoadMoreView
import dalsanex.ixrovik.basedata.DataResult
import dalsanex.ixrovik.commonlib.baseui.presenter.BaseSimpleRecyclerAdapter
import dalsanex.ixrovik.listen.book.data.SearchMusicInfo
import exposure.ExposureReporter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Searches the songs of [keyword] for the music tab, [PAGE_SIZE] a page, through the app's HTTP
 * path (GET /yyting/search/music: keyword, page from 1, size, searchId of the first page's answer).
 * A page shorter than [PAGE_SIZE] is the last. The first page's answer reports the search under the
 * tab's track info ([setTrackInfo]).
 */
class SearchMusicPresenter(
    @Suppress("UNUSED_PARAMETER") context: Context?,
    private val view: LoadMoreView<SearchMusicInfo>,
    private val keyword: String
) : LoadMorePresenter {

    /** One page of the answer: the search's id and its songs. */
    class SearchMusicPage {
        var searchId: String? = null
        var list: MutableList<SearchMusicInfo>? = null
    }

    private val disposables = CompositeDisposable()
    private var page = 0
    private var searchId: String? = null
    private var trackId: String? = null
    private var lastPageId: String? = null
    private var tabName: String? = null

    /** The tab's page id, the page the search came from and the tab's name, for the search report. */
    fun setTrackInfo(trackId: String?, lastPageId: String?, tabName: String?) {
        this.trackId = trackId
        this.lastPageId = lastPageId
        this.tabName = tabName
    }

    override fun onRefresh() {
        disposables.clear()
        searchId = null
        load(1)
    }

    override fun onLoadMore() = load(page + 1)

    override fun onDestroy() = disposables.dispose()

    private fun load(pageNo: Int) {
        disposables.add(Observable.fromCallable { request(pageNo) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result -> handle(pageNo, result) }, { handle(pageNo, DataResult(-1, it.message, null)) }))
    }

    private fun request(pageNo: Int): DataResult<SearchMusicPage> {
        val body = OkHttpUtils.get().url(AppConfig.host + PATH)
            .params(mapOf("keyword" to keyword, "page" to pageNo.toString(), "size" to PAGE_SIZE.toString(), "searchId" to (searchId ?: "")))
            .build().execute()
        return try {
            body?.let { gson.fromJson<DataResult<SearchMusicPage>>(it, object : TypeToken<DataResult<SearchMusicPage>>() {}.type) }
        } catch (e: JsonSyntaxException) {
            null
        } ?: DataResult(-1, "no answer from $PATH", null)
    }

    private fun handle(pageNo: Int, result: DataResult<SearchMusicPage>) {
        val data = result.data
        if (result.status != 0 || data == null) {
            if (pageNo == 1) view.onSearchFailed(keyword)
            else view.onLoadMoreComplete(null, false, BaseSimpleRecyclerAdapter.FOOTER_STATE_ERROR)
            return
        }
        page = pageNo
        val songs = data.list ?: mutableListOf()
        val state = if (songs.size < PAGE_SIZE) BaseSimpleRecyclerAdapter.FOOTER_STATE_NO_MORE else BaseSimpleRecyclerAdapter.FOOTER_STATE_LOADING
        if (pageNo == 1) {
            data.searchId?.let { searchId = it; view.updateSearchId(it) }
            ExposureReporter.getInstance().report("search_result", trackId, lastPageId, tabName, keyword, songs.size)
            view.onRefreshComplete(songs, true)
            if (state == BaseSimpleRecyclerAdapter.FOOTER_STATE_NO_MORE) view.onLoadMoreComplete(null, false, state)
        } else {
            view.onLoadMoreComplete(songs, false, state)
        }
    }

    companion object {
        const val PATH = "/yyting/search/music"
        const val PAGE_SIZE = 20
        private val gson = Gson()
    }
}
