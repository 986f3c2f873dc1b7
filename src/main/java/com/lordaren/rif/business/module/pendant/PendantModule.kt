/*
 * Keeps a room's pendant state: an optional web pendant and a sorted list of native pendants
 * capped by a limit the server can supply. The first request starts when show info arrives, and
 * each response or error schedules another request after updateInterval seconds, so the data is
 * polled for as long as the module lives. A response can update the limit and the interval,
 * replace the web pendant, and merge the server's native pendants with local ones through
 * addNativePendants. Changes go to listeners through the dispatch helpers.
 */
package com.lordaren.rif.business.module.pendant

import com.lordaren.rif.business.module.pendant.custom.PicturePendantModel
import com.lordaren.rif.business.module.pendant.model.NativePendantComparator
import com.lordaren.rif.business.module.pendant.model.NativePendantModel
import com.lordaren.rif.business.module.pendant.model.WebPendantModel
import com.lordaren.rif.framework.core.data.RoomProcessCallback
import com.lordaren.rif.framework.module.BaseModule
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.thread.RxSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import proto_pendant_comm.PendantInfo
import proto_pendant_webapp.ClientDisplayPendantReq

class PendantModule :
    BaseModule<PendantListener, IPendantModule>(),
    IPendantModule,
    RoomProcessCallback {
    companion object {
        private const val TAG = "PendantModule"
        /**
         * The cap in use until a response supplies a positive iNativePendantLimit.
         */
        private const val MAX_NATIVE_PENDANT_COUNT = 5
        /**
         * The polling delay in seconds, replaced by a positive lReqInterval from a response.
         */
        private const val UPDATE_INTERVAL = 30L
    }

    /**
     * Non-null and not disposed while a request is in flight; requestData returns early in that
     * case.
     */
    private var getPendantDataDisposable: Disposable? = null
    private var scheduleUpdateDisposable: Disposable? = null

    private object ScheduleErrorHandler : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            Logger.e(TAG, "[scheduleUpdate] $t")
        }
    }

    // region 数据
    private var webPendantModel: WebPendantModel? = null

    override var maxNativePendantCount: Int = MAX_NATIVE_PENDANT_COUNT
        private set

    private var updateInterval: Long = UPDATE_INTERVAL

    private val nativePendantModels = ArrayList<NativePendantModel>()

    /**
     * Models replaced by updateNativePendant; it is a HashSet, so a model equal to an existing
     * entry is not added twice.
     */
    private val updatedPendants by lazy { HashSet<NativePendantModel>() }
    // endregion

    private fun convert2Model(info: PendantInfo?): NativePendantModel? = when (info?.emPendantType) {
        // Only emPendantType 0 maps to a model; other types and a null info give null, and
        // mapNotNull in requestData drops them.
        0 -> PicturePendantModel(info)
        else -> null
    }

    private fun dispatchNativeChanged() {
        Logger.d(TAG, "[dispatchNativeChanged] models:${nativePendantModels.joinToString()}")
        listeners.forEach { it.onNativePendantsChanged() }
    }

    private fun dispatchNativeUpdated() {
        listeners.forEach { it.onNativePendantsUpdated() }
    }

    private fun dispatchWebChanged() {
        Logger.d(TAG, "[dispatchWebChanged] model:$webPendantModel")
        listeners.forEach { it.onWebPendantChanged() }
    }

    private fun scheduleUpdate() {
        // True when no timer was ever started or the last one is disposed, so at most one timer is
        // pending at a time.
        if (scheduleUpdateDisposable?.isDisposed != false) {
            // One-shot timer that calls requestData on the main thread; requestData schedules the
            // next timer, which forms the polling loop.
            Observable.timer(updateInterval, TimeUnit.SECONDS)
                .observeOn(RxSchedulers.mainThreadScheduler)
                .subscribe({ requestData() }, ScheduleErrorHandler)
                .let {
                    scheduleUpdateDisposable = it
                    addDisposable(it)
                }
        }
    }

    // region 生命周期
    override fun onCreate() {
        super.onCreate()
        // Registers for room process events so that onShowInfoReceived below is delivered;
        // onDestroy removes the registration.
        addProcessCallback(this, true)
    }

    override fun onDestroy() {
        super.onDestroy()
        removeProcessCallback(this)
    }

    override fun onShowInfoReceived() {
        super<RoomProcessCallback>.onShowInfoReceived()
        requestData()
    }
    // endregion

    override fun addListener(listener: PendantListener) {
        super.addListener(listener)
        // Replays current state so a listener added after data arrived still receives both change
        // events.
        webPendantModel?.run { listener.onWebPendantChanged() }
        if (nativePendantModels.isNotEmpty()) {
            listener.onNativePendantsChanged()
        }
    }

    override val webPendant: WebPendantModel?
        get() = webPendantModel

    /**
     * Returns the backing list itself, so callers see later changes to it.
     */
    override val nativePendants: List<NativePendantModel>
        get() = nativePendantModels

    override fun findNativePendant(id: Int) =
        nativePendantModels.takeIf { it.isNotEmpty() }?.firstOrNull { it.id == id }

    override fun removeNativePendant(model: NativePendantModel) {
        if (nativePendantModels.remove(model)) {
            dispatchNativeChanged()
        } else {
            Logger.e(TAG, "[removeNativePendant] failed! Can't find model:$model")
        }
    }

    override fun addNativePendant(model: NativePendantModel) {
        nativePendantModels.add(model)
        nativePendantModels.sortWith(NativePendantComparator)
        // Sorting comes first, so the model that falls off is the one NativePendantComparator puts
        // last; with a cap of 5, a sixth model that sorts last is removed again and no event is
        // sent.
        if (nativePendantModels.size > maxNativePendantCount) {
            // save last one!
            val last = nativePendantModels.last()
            nativePendantModels.removeAt(nativePendantModels.size - 1)
            if (last == model) {
                // not dispatch
                Logger.e(TAG, "[addNativePendant] failed! Abandoned model:$model")
                return
            }
        }
        dispatchNativeChanged()
    }

    override fun addNativePendants(list: List<NativePendantModel>) {
        // Keeps the tail of the list: with a cap of 5 and 7 models, drop(2) keeps the last 5.
        if (list.size > maxNativePendantCount) {
            // keep only the last maxNativePendantCount models
            list.drop(list.size - maxNativePendantCount).let {
                // List equality is element by element; an equal list skips the clear and the
                // change event.
                if (nativePendantModels != it) {
                    nativePendantModels.clear()
                    nativePendantModels.addAll(it)
                } else {
                    Logger.i(TAG, "[addNativePendants] same native pendants, ignore.")
                    return
                }
            }
        } else {
            if (nativePendantModels != list) {
                nativePendantModels.clear()
                nativePendantModels.addAll(list)
            } else {
                Logger.i(TAG, "[addNativePendants] same native pendants, ignore.")
                return
            }
        }
        dispatchNativeChanged()
    }

    override fun updateNativePendant(model: NativePendantModel) {
        // Matching is by id, not by equality, so a new instance with the same id takes the old
        // one's place in the list.
        val index = nativePendantModels.indexOfFirst { it.id == model.id }
        if (index >= 0) {
            nativePendantModels[index] = model
            updatedPendants.add(model)
            dispatchNativeUpdated()
        } else {
            Logger.e(TAG, "[updateNativePendant] failed! Can't find model:$model")
        }
    }

    override val updatedNativePendants: Set<NativePendantModel>
        get() = updatedPendants

    override fun requestData() {
        // Skips the call while a previous request has not finished or been disposed.
        if (getPendantDataDisposable?.isDisposed == false) return
        ClientDisplayPendantReq().apply {
            emPlatformId = context.platformId()
            strRoomId = context.roomId()
        }.let {
            PendantRequest()
                .request(
                    it,
                    {
                        it.iNativePendantLimit.let {
                            // A zero or negative value keeps the current limit; the interval below
                            // follows the same rule.
                            if (it > 0) {
                                maxNativePendantCount = it
                            }
                        }
                        it.lReqInterval.let {
                            if (it > 0) {
                                updateInterval = it
                            }
                        }
                        it.stWebPendantInfo?.let {
                            WebPendantModel.obtain(it)?.let {
                                // Dispatches only when the new model differs by equals from the
                                // one held.
                                if (webPendantModel != it) {
                                    webPendantModel = it
                                    dispatchWebChanged()
                                } else {
                                    Logger.i(TAG, "[requestData] same web pendant, ignore.")
                                }
                            }
                        }
                        it.vctNativePendants?.mapNotNull { convert2Model(it) }?.let { list ->
                            ArrayList<NativePendantModel>().let {
                                it.addAll(list)
                                // Local models whose sourceType is not 0 are kept and merged with
                                // the server list; with 3 server models, 4 kept local models and a
                                // cap of 5, the 7 sorted entries are cut to the first 5 by take.
                                it.addAll(nativePendantModels.filter { it.sourceType != 0 })
                                it.sortWith(NativePendantComparator)
                                addNativePendants(it.take(maxNativePendantCount))
                            }
                        }
                        // Both the success path and the error path schedule the next poll, so a
                        // failure does not stop updates.
                        scheduleUpdate()
                    },
                    {
                        Logger.e(TAG, "[requestData] $it")
                        scheduleUpdate()
                    },
                ).let {
                    getPendantDataDisposable = it
                    addDisposable(it)
                }
        }
    }
}
