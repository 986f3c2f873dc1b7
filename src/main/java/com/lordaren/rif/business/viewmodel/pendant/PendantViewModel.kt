/*
 * Connects a pendant module to the UI. The view model registers itself as the module's listener in
 * onCreate and unregisters in onCleared. Each listener callback posts true on its own LiveData,
 * and read-only getters pass through the module's current web and native pendant data. The UI
 * observes a change signal and then reads the matching getter, because the LiveData carry only a
 * flag and not the pendants. It also reports click and exposure statistics for native pendants,
 * and reports each pendant id's exposure at most once.
 */
package com.lordaren.rif.business.viewmodel.pendant

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lordaren.rif.business.module.pendant.IPendantModule
import com.lordaren.rif.business.module.pendant.PendantListener
import com.lordaren.rif.business.module.pendant.model.NativePendantModel
import com.lordaren.rif.framework.core.data.VMContext
import com.lordaren.rif.framework.core.statistics.StatisticsReporter
import com.lordaren.rif.framework.viewmodel.BaseViewModel
import com.lordaren.rif.framework.viewmodel.VisibilityProxy
import com.lordaren.rif.service.statistics.builder.EventBuilder

class PendantViewModel(
    context: VMContext
) : BaseViewModel(context), PendantListener {
    companion object {
        private const val TAG = "PendantViewModel"
        private const val VISIBILITY_PROXY_WEB = "web"
        private const val VISIBILITY_PROXY_NATIVE = "native"

        const val VISIBILITY_FLAG_WEB_CLOSE = "close"
        const val VISIBILITY_FLAG_NATIVE_DATA = "data"
        /**
         * Has the same value "data" as VISIBILITY_FLAG_NATIVE_DATA, so the two flags cannot be
         * told apart by value alone.
         */
        const val VISIBILITY_FLAG_WEB_DATA = "data"
    }

    private val pendantModule: IPendantModule? by this.context.modules(IPendantModule::class.java)

    /**
     * Holds the pendant ids whose exposure was already reported. The set lives only as long as
     * this view model, so a new instance reports the same ids again.
     */
    private val nativePendantExposureRecords by lazy { HashSet<Int>() }

    val webVisibilityProxy by lazy { VisibilityProxy(VISIBILITY_PROXY_WEB) }

    val nativeVisibilityProxy by lazy { VisibilityProxy(VISIBILITY_PROXY_NATIVE) }

    private val webPendantChangedLiveData by lazy { MutableLiveData<Boolean>() }
    private val nativePendantsChangedLiveData by lazy { MutableLiveData<Boolean>() }
    private val nativePendantsUpdatedLiveData by lazy { MutableLiveData<Boolean>() }

    override fun onCleared() {
        super.onCleared()
        // Undoes the registration made in onCreate, so the module stops calling back into a
        // cleared view model.
        pendantModule?.removeListener(this)
    }

    override fun onCreate() {
        super.onCreate()
        pendantModule?.addListener(this)
    }

    override fun onNativePendantsChanged() {
        super.onNativePendantsChanged()
        // postValue lets the module call back from any thread. Several posts made before the main
        // thread handles them are delivered as one.
        nativePendantsChangedLiveData.postValue(true)
    }

    override fun onNativePendantsUpdated() {
        super.onNativePendantsUpdated()
        nativePendantsUpdatedLiveData.postValue(true)
    }

    override fun onWebPendantChanged() {
        super.onWebPendantChanged()
        webPendantChangedLiveData.postValue(true)
    }

    /**
     * Read from the module on each access, and null when no module is registered.
     */
    val updatedNativePendants get() = pendantModule?.updatedNativePendants

    val nativePendants get() = pendantModule?.nativePendants

    val onNativePendantUpdated: LiveData<Boolean>
        get() = nativePendantsUpdatedLiveData

    val onNativePendantChanged: LiveData<Boolean>
        get() = nativePendantsChangedLiveData

    val webPendant get() = pendantModule?.webPendant

    val onWebPendantChanged: LiveData<Boolean>
        get() = webPendantChangedLiveData

    /**
     * For a click event, the pendant type goes in int1 and its id in int2, both as strings.
     */
    fun reportOnClickNativeModel(model: NativePendantModel) {
        StatisticsReporter.report(
            EventBuilder.create(
                "main_interface_of_live"
            ).module(
                "pendant"
            ).position(
                null
            ).action(
                "click"
            ).build(), this
        ).append(
            "int1", model.type.toString()
        ).append(
            "int2", model.id.toString()
        ).launch()
    }

    fun reportOnExposureNativeModel(model: NativePendantModel) {
        // Each pendant's exposure is reported only once.
        if (nativePendantExposureRecords.contains(model.id)) {
            return
        }
        nativePendantExposureRecords.add(model.id)

        StatisticsReporter.report(EventBuilder.create(
            "main_interface_of_live"
        ).module(
            "pendant"
        ).position(
            null
        ).action(
            "exposure"
        ).build(), this
        ).append(
            "int1", model.type.toString()
        ).append(
            "int2", model.id.toString()
        ).launch()
    }
}
