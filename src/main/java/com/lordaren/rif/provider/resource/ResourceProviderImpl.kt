/*
 * Keeps an in-memory cache of downloadable resources, grouped by type and then by id and backed by
 * a Room table, and fills it from the database and from the server. In onCreate it reads the
 * stored update timestamps and loads the database rows into the cache on a background scheduler.
 * If config allows and storage permission is granted, it then requests each registered type's
 * list. A server list is merged into the cache: changed md5s mark models as changed, and ids
 * missing from the list are deleted from disk and database. Models without a local path are then
 * downloaded in batches. Lookups return a cached path at once or start a fetch or download, and
 * each successful download writes its path back to the model and the database.
 */
package com.lordaren.rif.provider.resource

import android.Manifest
import android.content.Context
import android.util.SparseArray
import androidx.core.util.forEach
import androidx.room.Room
import com.blankj.utilcode.util.PermissionUtils
import com.lordaren.rif.config.ConfigManager
import com.lordaren.rif.config.resource.ResourceConfig
import com.lordaren.rif.provider.BaseProvider
import com.lordaren.rif.provider.resource.db.ResourceDatabase
import com.lordaren.rif.provider.resource.db.ResourceEntity
import com.lordaren.rif.provider.resource.model.ResTypeWrapper
import com.lordaren.rif.provider.resource.model.ResourceInfo
import com.lordaren.rif.provider.resource.model.ResourceModel
import com.lordaren.rif.service.ServiceManager
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.network.core.NetworkRequestConfig
import com.lordaren.rif.service.storage.SpHelper
import com.lordaren.rif.service.storage.StorageService
import com.lordaren.rif.service.thread.RxSchedulers
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.ObservableSource
import io.reactivex.Single
import io.reactivex.SingleOnSubscribe
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import proto_static_resource_webapp.GetStaticResourceListReq
import proto_static_resource_webapp.GetStaticResourceListRsp
import proto_static_resource_webapp.StaticResourceIndex

class ResourceProviderImpl(context: Context): BaseProvider<ResourceProvider>(context), ResourceProvider {
    /**
     * Outer key is the resource type and inner key is the resource id. It stays null until
     * loadCachedResource runs, and while it is null every lookup misses and every put made through
     * ?. is dropped.
     */
    private var cachedResModel: SparseArray<HashMap<Long, ResourceModel>>? = null

    /**
     * Each kind of background work has its own container so it can be cancelled separately;
     * onExitRoom replaces only fetchDisposable.
     */
    private var deleteDisposable: CompositeDisposable? = CompositeDisposable()
    private var fetchDisposable: CompositeDisposable? = CompositeDisposable()
    private var checkDisposable: CompositeDisposable? = CompositeDisposable()

    /**
     * Only types registered before onCreate get a timestamp loaded and a boot-time fetch, because
     * onCreate walks this map once.
     */
    private val supportedTypeMapper = SparseArray<ResTypeWrapper>()
    /**
     * Seeded from preferences in onCreate and sent as lLastUpdateTs. fetchTypeResource compares it
     * with a response's timestamp to skip unchanged lists, and a missing type reads as 0.
     */
    private val supportTypeUpdatedTime = HashMap<Int, Long>()
    /**
     * Copy-on-write because callers add types here while background subscriber callbacks remove
     * them.
     */
    private val deletingType = CopyOnWriteArrayList<Int>()

    /**
     * Built lazily on first use, which happens inside loadCachedResource on the background
     * scheduler started by onCreate.
     */
    private val resourceDB: ResourceDatabase by lazy {
        Room.databaseBuilder(context,
            ResourceDatabase::class.java, "RIF_RES_DB"
        ).build()
    }

    private val storage: StorageService? by lazy {
        ServiceManager.get(StorageService::class.java)
    }

    /**
     * Null when no StorageService is registered; reads then fall back to 0 and writes are skipped.
     */
    private val sp: SpHelper?
        get() = storage?.spHelper

    override fun onCreate() {
        super.onCreate()
        supportedTypeMapper.forEach { key, value ->
            supportTypeUpdatedTime[key] = sp?.getLong(LAST_RESOURCE_UPDATE_TIME + key, 0L) ?: 0L
            Logger.i(TAG, "[supportTypeUpdatedTime] type:$key, update at ${supportTypeUpdatedTime[key]}")
        }

        // The Single only reports that setup finished. An exception from the database load or from
        // building requests ends in OnCreateErrorConsumer, which only logs it.
        fetchDisposable?.add(Single.create(SingleOnSubscribe<Boolean> {
            loadCachedResource()

            val config = ConfigManager.getConfig(ResourceConfig::class.java)
            // The == true comparison makes a missing config behave like false.
            if (config?.downloadAfterBoot() == true) {
                Logger.i(TAG, "[onCreate] download resource after boot.")
                // Without write permission nothing is fetched at boot, though the cache is still
                // loaded.
                if (checkExternalPermission()) {
                    supportedTypeMapper.forEach { key, value ->
                        fetchTypeResource(key)
                    }
                }
            }

            it.onSuccess(true)
        }).subscribeOn(RxSchedulers.backgroundScheduler).subscribe(OnCreateSuccessConsumer, OnCreateErrorConsumer))
    }

    override fun registerTypeMapper(type: Int, folderName: String) {
        supportedTypeMapper.put(type, ResTypeWrapper(type, folderName))
    }

    override fun getTypeMapper(): SparseArray<ResTypeWrapper> {
        return supportedTypeMapper
    }

    override fun onEnterRoom() {
        super<ResourceProvider>.onEnterRoom()
    }

    override fun onExitRoom() {
        super<ResourceProvider>.onExitRoom()
        // A disposed CompositeDisposable also disposes anything added to it later, so a fresh one
        // replaces it to let later fetches run.
        fetchDisposable?.dispose()
        fetchDisposable = CompositeDisposable()
    }

    /**
     * Two cases finish at once: a type already being deleted, and a type with no cached map. In
     * both, the returned Completable does not wait for any deletion.
     */
    override fun clearResource(c: Int): Completable {
        Logger.i(TAG, "[clearResource] type:$c")
        if (deletingType.contains(c)) {
            Logger.w(TAG, "[clearResource] type:$c is deleting.")
            return Completable.complete()
        } else {
            // The mark is set at call time, before anyone subscribes, and only the subscriber's
            // error or complete callbacks remove it.
            deletingType.add(c)
        }

        val models = cachedResModel?.get(c)
        if (models == null) {
            Logger.w(TAG, "[clearResource] type:$c has no cached models.")
            deletingType.remove(c)
            return Completable.complete()
        }

        var task: Disposable? = null
        // For each model, the database row is deleted first, then its file or directory. Deleting
        // happens only when the returned Completable is subscribed.
        return Completable.create { t ->
            deleteDisposable?.add(Observable.fromIterable(models.values)
                .subscribeOn(RxSchedulers.backgroundScheduler)
                .subscribe({ r ->
                    val dao = resourceDB.resourceDao()
                    dao.delete(ResourceEntity.fromModel(r))

                    val resFile = File(r.resPath)
                    if (resFile.exists()) {
                        if (resFile.isDirectory) {
                            // File.delete removes a directory only when it is empty, so the direct
                            // children go first; deeper levels are not walked.
                            resFile.listFiles().forEach { it.delete() }
                        }
                        resFile.delete()
                    }
                }, { err ->
                    Logger.e(TAG, "[clearResource] clear type:$c err:$err")
                    deletingType.remove(c)
                    t.onError(err)
                }, {
                    // The map is emptied in place, so this type keeps the same map object in
                    // cachedResModel.
                    models.clear()
                    Logger.i(TAG, "[clearResource] type:$c has cleared.")
                    deletingType.remove(c)
                    t.onComplete()
                }).also { task = it })
        }.doFinally {
            // Removes the inner subscription from deleteDisposable once the Completable ends or is
            // disposed, so the container does not grow with each clear.
            task?.let { deleteDisposable?.remove(it) }
        }
    }

    /**
     * There are three outcomes. With no cached model, a server request for this one id is made and
     * its disposable returned. With a model but no path, a download is started or joined and a
     * ListenerDisposable returned. With a path, the listener is called synchronously and null
     * returned.
     */
    override fun getResourceAsync(type: Int, id: Long, listener: ResourceCallback) : Disposable? {
        val model = cachedResModel?.get(type)?.get(id)
        if (model == null) {
            Logger.i(TAG, "[getResourceAsync] type:$type, id:$id, no cache")
            return getSpecificResource(type, id, listener)
        }

        val resPath = model.resPath
        return if (resPath.isNullOrEmpty()) {
            Logger.i(TAG, "[getResourceAsync] type:$type, id:$id, wait for download")
            // Disposing only drops the listener; the download keeps running and the cache is still
            // updated when it finishes.
            val disposable = ListenerDisposable(listener)
            // A model already downloading is observed rather than downloaded a second time.
            if (!model.isDownloading()) {
                model.download(object : ResourceModel.ResourceModelCallback {
                    override fun onDownloadComplete(retCode: Int, resPath: String) {
                        updateCacheOnDownloadComplete(model, retCode, resPath)
                        val l = disposable.getListener()
                        l?.onResult(ResourceInfo(model.resType, model.resId, retCode, resPath))
                    }
                })
            } else  {
                model.observeDownload(object : ResourceModel.ResourceModelCallback {
                    override fun onDownloadComplete(retCode: Int, resPath: String) {
                        updateCacheOnDownloadComplete(model, retCode, resPath)
                        val l = disposable.getListener()
                        l?.onResult(ResourceInfo(model.resType, model.resId, retCode, resPath))
                    }
                })
            }
            disposable
        } else {
            Logger.i(TAG, "[getResourceAsync] $type $id at $resPath")
            listener.onResult(ResourceInfo(type, id, 0, resPath))
            null
        }
    }

    /**
     * Never waits. A miss returns null after starting a fetch or download, so a later call for the
     * same id may succeed.
     */
    override fun getResourceSync(type: Int, id: Long): ResourceInfo? {
        val value = cachedResModel?.get(type)?.get(id)
        if (value == null) {
            Logger.i(TAG, "[getResourceSync] type:$type, id:$id, no cache")
            // The id list is not put into the request; a non-null list only makes
            // fetchTypeResource process the response even when the timestamp has not moved.
            fetchTypeResource(type, arrayListOf(id))
            return null
        }

        val resPath = value.resPath
        return if (resPath.isNullOrEmpty()) {
            Logger.i(TAG, "[getResourceSync] type:$type, id:$id, wait for download")
            if (!value.isDownloading()) {
                // Starts the download with no callback, so this caller gets no result from it.
                value.download(null)
            }
            null
        } else {
            Logger.i(TAG, "[getResourceSync] $type $id at $resPath")
            ResourceInfo(type, id, 0, resPath)
        }
    }

    /**
     * Only the first call builds the cache. Later calls still query the table but keep the
     * existing cache.
     */
    private fun loadCachedResource() {
        val resources = resourceDB.resourceDao().getAll()

        if (cachedResModel == null) {
            cachedResModel = SparseArray()
            resources.forEach {
                val model = ResourceModel.parseResource(it)
                // Groups rows by type: the first row of a type creates its map and later rows are
                // added to it.
                val resModels = cachedResModel?.get(it.type)
                if (resModels == null) {
                    cachedResModel?.put(it.type, hashMapOf(model.resId to model))
                } else {
                    cachedResModel?.get(it.type)?.put(model.resId, model)
                }
            }
        }

        Logger.i(TAG, "[onCreate] cached models: $cachedResModel")
    }

    private fun checkExternalPermission(): Boolean {
        val grandAllDangerousPermission = PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        Logger.i(TAG, "[checkExternalPermission] granted:$grandAllDangerousPermission")
        return grandAllDangerousPermission
    }

    /**
     * Here d is the type and e the id; the request asks for that single id of that type.
     */
    private fun getSpecificResource(
        d: Int,
        e: Long,
        listener: ResourceCallback?
    ) : Disposable {
        Logger.i(TAG, "[getSpecificResource] type:$d, id:$e")

        val disposable = ListenerDisposable(listener)
        val fetchReq = GetStaticResourceListReq()
        fetchReq.lLastUpdateTs = supportTypeUpdatedTime[d] ?: 0L
        fetchReq.vecNeedTypes = arrayListOf(StaticResourceIndex().apply {
            vecNeedType = d
            vecIds = arrayListOf(e)
        })
        fetchDisposable?.add(ResourceListRequester().create(fetchReq)
            .subscribeOn(RxSchedulers.backgroundScheduler)
            .subscribe({ rsp ->
                val res = rsp.vecResources.firstOrNull {
                    it.emResourceType == d
                }
                val model = ResourceModel.parseResource(res)
                val resModel = cachedResModel?.get(d)
                if (resModel == null) {
                    // If the cache has not been loaded yet, this put is dropped but the download
                    // below still runs and reports to the listener.
                    cachedResModel?.put(d, hashMapOf(e to model))
                } else {
                    resModel[e] = model
                }
                // Downloads at once, whatever the cache holds, and reports through the
                // ListenerDisposable so a disposed caller is skipped.
                model.download(object : ResourceModel.ResourceModelCallback {
                    override fun onDownloadComplete(retCode: Int, resPath: String) {
                        updateCacheOnDownloadComplete(model, retCode, resPath)
                        val l = disposable.getListener()
                        l?.onResult(ResourceInfo(model.resType, model.resId, retCode, resPath))
                    }
                })
            }, {
                GetResourceErrorConsumer.accept(it)
                // No url could be had, so the listener hears the failure as a download would.
                disposable.getListener()?.onResult(ResourceInfo(d, e, ResResultCode.CODE_INVALID_URL, ""))
            }))

        return disposable
    }

    private fun fetchTypeResource(e: Int, d: List<Long>? = null) {
        Logger.i(TAG, "[fetchTypeResource] type:$e, ids:${d?.joinToString()}")
        val fetchReq = GetStaticResourceListReq()
        fetchReq.lLastUpdateTs = supportTypeUpdatedTime[e] ?: 0L
        fetchReq.vecNeedTypes = arrayListOf(StaticResourceIndex().apply {
            vecNeedType = e
        })
        // This request is configured with NetworkRequestConfig.setup(), unlike the one in
        // getSpecificResource.
        fetchDisposable?.add(ResourceListRequester().apply(NetworkRequestConfig().apply { setup() })
            .create(fetchReq)
            .subscribeOn(RxSchedulers.backgroundScheduler)
            .subscribe({ rsp ->
                if ((supportTypeUpdatedTime[e] ?: 0L) >= rsp.lLastUpdateTs && d == null) {
                    Logger.i(TAG, "[onCreate] no necessary to update.")
                    return@subscribe
                }
                parseResourceAndDownload(rsp, e)
            }, FetchErrorConsumer))
    }

    private fun parseResourceAndDownload(resp: GetStaticResourceListRsp, type: Int) {
        Logger.i(TAG, "[parseResourceAndDownload] $type")

        // Only the preference is written here; supportTypeUpdatedTime keeps the value read in
        // onCreate.
        sp?.putLong(LAST_RESOURCE_UPDATE_TIME + type, resp.lLastUpdateTs)
        val cachedCompareList = ArrayList<Long>()
        // Creates and registers an empty map for a type seen for the first time.
        val resModel: java.util.HashMap<Long, ResourceModel> = cachedResModel?.get(type) ?: HashMap<Long, ResourceModel>().also {
            cachedResModel?.put(type, it)
        }

        resp.vecResources.forEach { res ->
            if (type == res.emResourceType) {
                cachedCompareList.add(res.uResourceId)

                if (resModel.containsKey(res.uResourceId)) {
                    val cachedModel = resModel[res.uResourceId]
                    // Equal md5 keeps the model and its path as they are. Otherwise the model is
                    // told the remote changed and takes the new md5 and url.
                    if (cachedModel?.resZipMd5 == res.strResourceMD5) {
                        Logger.i(TAG, "[parseResourceAndDownload] res:${cachedModel?.resId} has no need to change.")
                        return@forEach
                    }

                    cachedModel?.remoteHasChanged()
                    cachedModel?.resType = res.emResourceType
                    cachedModel?.resZipMd5 = res.strResourceMD5
                    cachedModel?.resZipUrl = res.strResourceUrl
                } else {
                    val model = ResourceModel.parseResource(res)
                    resModel[res.uResourceId] = model
                }
            }
        }

        // remove unnecessary
        val notExists = ArrayList<Long>()
        // Any cached id absent from the response is removed. For example, with a cache {1,2,3} and
        // a response {1,3}, id 2 loses its files and its database row.
        resModel.values.forEach {
            if (!cachedCompareList.contains(it.resId)) {
                notExists.add(it.resId)

                val resFile = File(it.resPath)
                if (resFile.exists()) {
                    resFile.deleteRecursively()
                }

                val dao = resourceDB.resourceDao()
                dao.delete(ResourceEntity().apply {
                    resId = it.resId
                    resType = it.resType
                })
            }
        }
        // Removal happens after the loop because removing from a HashMap while iterating its
        // values throws ConcurrentModificationException.
        notExists.forEach {
            resModel.remove(it)
        }

        checkAndDownload(type)
    }

    /**
     * Only retCode 0 changes anything: it sets the path and inserts a full row. Any other code
     * leaves the model and the table as they were.
     */
    internal fun updateCacheOnDownloadComplete(model: ResourceModel, retCode: Int, resPath: String) {
        Logger.i(TAG, "[updateCacheOnDownloadComplete] ${model.resId} download complete:$retCode")
        if (retCode == 0) {
            model.resPath = resPath

            val dao = resourceDB.resourceDao()
            dao.insert(ResourceEntity().apply {
                this.resId = model.resId
                this.resType = model.resType
                this.resPath = model.resPath
                this.resZipMd5 = model.resZipMd5
                this.resZipUrl = model.resZipUrl
            })
        }
    }

    /**
     * Collects the models with no local path. With 10 of them, buffer gives batches of 4, 4 and 2,
     * and concatMap runs the batches one after another.
     */
    private fun checkAndDownload(type: Int) {
        cachedResModel?.get(type)?.let { models ->
            val unzipModels = ArrayList<ResourceModel>()
            models.values.forEach {
                if (it.resPath.isNullOrEmpty()) {
                    unzipModels.add(it)
                }
            }

            checkDisposable?.add(Observable.fromIterable(unzipModels)
                .buffer(DOWNLOAD_BUFFER)
                .observeOn(RxSchedulers.backgroundScheduler)
                .concatMap(ModelDownloadMapper(this))
                .subscribe())
        }
    }

    private val OnCreateSuccessConsumer = Consumer<Boolean> {
        Logger.i(TAG, "[onCreate] suc")
    }

    private val OnCreateErrorConsumer = Consumer<Throwable> {
        Logger.i(TAG, "[onCreate] err:$it")
    }

    private val FetchErrorConsumer = Consumer<Throwable> {
        Logger.e(TAG, "[onCreate] err:$it")
    }

    private val GetResourceErrorConsumer = Consumer<Throwable> {
        Logger.e(TAG, "[getResourceAsync] err:$it")
    }

    /**
     * Turns one batch into a chain of per-model Observables joined by concatArray, so the models
     * in a batch download one at a time.
     */
    private class ModelDownloadMapper constructor(private val provider: ResourceProviderImpl) : Function<List<ResourceModel>, Observable<String>> {
        override fun apply(it: List<ResourceModel>): Observable<String> {
            val list = ArrayList<ObservableSource<String>>()
            it.forEach { model ->
                val observable = Observable.create(ModelDownloadEmitter(model, this, list))
                list.add(observable)
            }
            return Observable.concatArray(*list.toTypedArray())
        }

        private class ModelDownloadEmitter constructor(
            private val model: ResourceModel,
            private val mapper: ModelDownloadMapper,
            private val list: List<ObservableSource<String>>
        ): ObservableOnSubscribe<String> {
            /**
             * Completes only from the download callback, whatever the retCode, so the next model
             * starts after this one reports.
             */
            override fun subscribe(emitter: ObservableEmitter<String>) {
                model.download(object : ResourceModel.ResourceModelCallback {
                    override fun onDownloadComplete(retCode: Int, resPath: String) {
                        mapper.provider.updateCacheOnDownloadComplete(model, retCode, resPath)
                        emitter.onNext(resPath)
                        emitter.onComplete()
                    }
                })
            }
        }
    }

    /**
     * Wraps a callback so that disposing drops the reference; pending download callbacks then find
     * null and skip the call. Repeated dispose calls do nothing.
     */
    private class ListenerDisposable(private var listener: ResourceCallback?) : Disposable {
        private var disposed = false

        fun getListener(): ResourceCallback? {
            return listener
        }

        override fun dispose() {
            if (disposed) {
                return
            }
            disposed = true
            listener = null
        }

        override fun isDisposed(): Boolean {
            return disposed
        }
    }

    companion object {
        private const val TAG = "ResourceProviderImpl"
        /**
         * Batch size used by checkAndDownload.
         */
        private const val DOWNLOAD_BUFFER = 4
        /**
         * Preference key prefix; the type number is appended to it.
         */
        private const val LAST_RESOURCE_UPDATE_TIME = "LAST_RESOURCE_UPDATE_TIME_"
    }
}
