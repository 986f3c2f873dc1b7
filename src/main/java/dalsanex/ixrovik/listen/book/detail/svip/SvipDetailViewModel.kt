/*
 * Loads the detail page of one resource for the SVIP detail screen and publishes it through
 * LiveData. The data can come from a dispatch prefetch, from ResourceDataCache or from the server.
 * loadDetail picks the source. Cache and server reads run on a computation thread, and their
 * results come back on the main thread to the companion handlers, which write the view model's
 * LiveData. A server result is written back to ResourceDataCache, so a later cache read can hit.
 * refreshDetail skips the prefetch and the cache and goes straight to the server.
 */
package dalsanex.ixrovik.listen.book.detail.svip

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import dalsanex.ixrovik.listen.book.data.ResourceDetailPageModel
import dalsanex.ixrovik.listen.book.server.ServerInterfaceManager
import dalsanex.ixrovik.listen.book.utils.ResourceUtil
import cl.LogConfig
import cl.LogFactory
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import j7.ResourceDataCache
import k7.DetailPrefetcher
import k7.DetailRecorder
import k7.DetailTypeUtil

class SvipDetailViewModel : ViewModel() {
    companion object {
        private const val TAG = "SvipDetailVM"
        // 详情请求的数据位掩码
        @JvmField
        val bitMask = "11111".toInt(2).toLong()

        /**
         * Calls the server synchronously and emits exactly one terminal event. The detail is
         * emitted and the stream completed only when status is 0 and detail is non-null. Otherwise
         * it emits an error with the server message or a fallback text, and a thrown exception
         * becomes onError too. For ebooks it sends 1L and 50 and sets listenPos to 1, otherwise
         * zeros.
         */
        private fun fetchDetail(resType: Int, id: Long, isEbook: Boolean, emitter: ObservableEmitter<ResourceDetailPageModel>) {
            try {
                val result = ServerInterfaceManager.getResourceDetailPage(256, id, resType, bitMask.toInt(), 0, if (isEbook) 1L else 0L, if (isEbook) 50 else 0)
                val data = result?.data
                if (result != null && result.status == 0 && data?.detail != null) {
                    data.listenPos = if (isEbook) 1L else 0L
                    data.refreshDetail = false
                    emitter.onNext(data)
                    emitter.onComplete()
                } else {
                    emitter.onError(Exception(result?.msg ?: "加载失败"))
                }
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }

        /**
         * Saves the result to ResourceDataCache before publishing it, so the cache branch of a
         * later loadDetail finds it, then refreshes the manage-dialog flag for the loaded id.
         */
        private fun handleDetailLoaded(resType: Int, id: Long, type: Int, viewModel: SvipDetailViewModel, it: ResourceDetailPageModel) {
            ResourceDataCache.save(resType, id, it)
            DetailRecorder.record(id, type, it)
            viewModel.loadMessageData.value = null
            viewModel.isDetailLoaded = false
            viewModel.detailData.value = it
            viewModel.updateManageDialog(it.detail?.id ?: 0L)
        }

        /**
         * The error is always logged, even when it is not shown. For example, a first server load
         * after a cache miss passes isAutoFetch false, so its failure is always shown.
         */
        private fun handleLoadError(isAutoFetch: Boolean, viewModel: SvipDetailViewModel, e: Throwable) {
            // 自动刷新失败时不覆盖已展示的缓存，只吞掉错误
            if (!isAutoFetch || viewModel.detailData.value?.detail == null) {
                viewModel.errorData.value = e
                viewModel.loadMessageData.value = e.message ?: "加载失败"
            }
            LogFactory.create(LogConfig.DEFAULT).d(TAG, "loadDetail error: $e")
        }

        /**
         * A miss is signalled as an error, not an empty stream, so the subscriber's error branch
         * can fall back to the network.
         */
        private fun readCache(resType: Int, id: Long, emitter: ObservableEmitter<ResourceDetailPageModel>) {
            val cached = ResourceDataCache.load(resType, id)
            if (cached?.detail != null) {
                emitter.onNext(cached)
                emitter.onComplete()
            } else {
                emitter.onError(Exception("cache_miss"))
            }
        }

        /**
         * Refreshes with isAutoFetch true, so a failed refresh leaves the cached detail on screen.
         */
        private fun handleCacheHit(viewModel: SvipDetailViewModel, id: Long, type: Int, resType: Int, it: ResourceDetailPageModel) {
            viewModel.showDetail(it)
            viewModel.fetchFromServer(id, type, resType, true)
        }

        /**
         * The cause is ignored. The fetch passes isAutoFetch false, so a server failure here
         * reaches errorData and loadMessageData.
         */
        private fun handleCacheMiss(viewModel: SvipDetailViewModel, id: Long, type: Int, resType: Int, e: Throwable) {
            viewModel.fetchFromServer(id, type, resType, false)
        }
    }

    /**
     * Read by updateManageDialog. loadDetail and refreshDetail set it before any fetch is started.
     */
    private var type = 0
    /**
     * Each subscription is added here, so onCleared cancels pending loads before they touch the
     * LiveData.
     */
    private val disposables = CompositeDisposable()
    val detailData = MutableLiveData<ResourceDetailPageModel>()
    val detail: LiveData<ResourceDetailPageModel> get() = detailData

    private val loadMessageData = MutableLiveData<String?>()
    val loadMessage: LiveData<String?> get() = loadMessageData
    /**
     * Same LiveData as loadMessage, so both names see the same updates.
     */
    val errorMessage: LiveData<String?> get() = loadMessageData

    private val errorData = MutableLiveData<Throwable>()
    val error: LiveData<Throwable> get() = errorData
    /**
     * Same source as error.
     */
    val loadError: LiveData<Throwable> get() = errorData

    private val manageDialogData = MutableLiveData<Boolean>()
    val manageDialog: LiveData<Boolean> get() = manageDialogData
    /** Whether the resource is in the collection, under the name the page reads it by. */
    val collectState: LiveData<Boolean> get() = manageDialogData

    /**
     * showDetail (prefetch or cache) sets it to true, and a server result sets it back to false.
     */
    var isDetailLoaded = false
        private set

    private var refreshLoad = false

    /** Whether the detail on screen came from [refreshDetail] (after a sign-in or a purchase), not a first load. */
    fun isRefreshLoad(): Boolean = refreshLoad

    /**
     * Goes straight to the server, skipping the prefetch and the cache.
     */
    fun refreshDetail(id: Long, type: Int, resType: Int, isAutoFetch: Boolean) {
        this.type = type
        refreshLoad = true
        fetchFromServer(id, type, resType, isAutoFetch)
    }

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    /**
     * Example: with a prefetch hit and detailSource "server", the prefetch is shown and no fetch
     * follows. With detailSource null, a background refresh follows. With no prefetch and only
     * cacheMode set, the server is fetched without showing the cache. With both empty, the cache
     * is read first.
     */
    fun loadDetail(id: Long, type: Int, cacheMode: String?, detailSource: String?) {
        this.type = type
        refreshLoad = false
        loadMessageData.value = null
        val resType = DetailTypeUtil.toResourceType(type)
        val hasDispatchPrefetch = !cacheMode.isNullOrEmpty() || !detailSource.isNullOrEmpty()
        val prefetched = DetailPrefetcher.getPrefetched(cacheMode, id, type, "svip")
            ?.takeIf { it.detail != null }
        if (prefetched != null) {
            showDetail(prefetched)
            LogFactory.create(LogConfig.DEFAULT).d("_LrLog", "svip detailSource=$detailSource")
            if (detailSource != "server") {
                fetchFromServer(id, type, resType, true)
            }
            return
        }
        LogFactory.create(LogConfig.DEFAULT).d("_LrLog", "svip hasDispatchPrefetch=$hasDispatchPrefetch")
        if (hasDispatchPrefetch) {
            // 有缓存/预拉取：不展示缓存，直接拉取刷新后展示
            fetchFromServer(id, type, resType, false)
        } else {
            // 无调度预取：尝试从 ResourceDataCache 读缓存，命中展示并刷新，未命中则拉取
            fetchFromCache(id, type, resType)
        }
    }

    /**
     * Reads on a computation thread and delivers on the main thread, since the handlers use
     * LiveData setValue, which must be called on the main thread.
     */
    private fun fetchFromCache(id: Long, type: Int, resType: Int) {
        Observable.create<ResourceDetailPageModel> { emitter -> readCache(resType, id, emitter) }
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { handleCacheHit(this, id, type, resType, it) },
                { e -> handleCacheMiss(this, id, type, resType, e) }
            )
            .let { disposables.add(it) }
    }

    /**
     * Same threading as fetchFromCache. isAutoFetch decides only whether a failure is shown.
     */
    private fun fetchFromServer(id: Long, type: Int, resType: Int, isAutoFetch: Boolean) {
        val isEbook = DetailTypeUtil.isEbook(type)
        Observable.create<ResourceDetailPageModel> { emitter -> fetchDetail(resType, id, isEbook, emitter) }
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { handleDetailLoaded(resType, id, type, this, it) },
                { e -> handleLoadError(isAutoFetch, this, e) }
            )
            .let { disposables.add(it) }
    }

    private fun showDetail(detail: ResourceDetailPageModel) {
        loadMessageData.value = null
        isDetailLoaded = true
        detailData.value = detail
        updateManageDialog(detail.detail?.id ?: 0L)
    }

    /**
     * An id of 0, which is the fallback when detail is null, skips the update. Uses bookType 0 for
     * book types and 2 otherwise.
     */
    private fun updateManageDialog(bookId: Long) {
        if (bookId <= 0) return
        val bookType = if (PublishTypeUtil.isBookType(type)) 0 else 2
        manageDialogData.postValue(ResourceUtil.shouldShowManageDialog(bookId, bookType))
    }

}
