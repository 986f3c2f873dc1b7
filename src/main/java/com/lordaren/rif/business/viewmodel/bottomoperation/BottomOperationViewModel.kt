/*
 * Keeps the ordered list of bottom operation buttons and publishes its changes to the view through
 * four LiveData streams. As a listener registered in onCreate, onDataSetChanged rebuilds
 * originModels from the module's DownButtonItem list, mapping each operation type to a model
 * class. outerVisibleCount splits that list into an outer group (the first N models) and a panel
 * group (the rest). Single-model changes wait in updatedModels until getUpdatedModels drains them
 * per group. Clicks pass through handleOperation, which emits an event, closes the panel for panel
 * clicks and clears the dot tip.
 */
package com.lordaren.rif.business.viewmodel.bottomoperation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.lordaren.rif.business.module.bottomoperation.BottomOperationListener
import com.lordaren.rif.business.module.bottomoperation.IBottomOperationModule
import com.lordaren.rif.business.viewmodel.bottomoperation.model.OperationEvent
import com.lordaren.rif.business.viewmodel.bottomoperation.model.OperationGroupType
import com.lordaren.rif.business.viewmodel.bottomoperation.model.OperationModel
import com.lordaren.rif.business.viewmodel.bottomoperation.model.StateOperationModel
import com.lordaren.rif.business.viewmodel.bottomoperation.model.custom.AnnouncementOM
import com.lordaren.rif.business.viewmodel.bottomoperation.model.custom.BackgroundOM
import com.lordaren.rif.business.viewmodel.bottomoperation.model.custom.ConvenientGiftOM
import com.lordaren.rif.business.viewmodel.bottomoperation.model.custom.FeedbackOM
import com.lordaren.rif.business.viewmodel.bottomoperation.model.custom.GiftOM
import com.lordaren.rif.business.viewmodel.bottomoperation.model.custom.InformOM
import com.lordaren.rif.business.viewmodel.bottomoperation.model.custom.LinkOM
import com.lordaren.rif.business.viewmodel.bottomoperation.model.custom.MediaControllerOM
import com.lordaren.rif.business.viewmodel.bottomoperation.model.custom.MessageOM
import com.lordaren.rif.business.viewmodel.bottomoperation.model.custom.MicrophoneOM
import com.lordaren.rif.business.viewmodel.bottomoperation.model.custom.MoreOM
import com.lordaren.rif.business.viewmodel.bottomoperation.model.custom.PKOM
import com.lordaren.rif.business.viewmodel.bottomoperation.model.custom.RoomManagerOM
import com.lordaren.rif.business.viewmodel.bottomoperation.model.custom.ShareOM
import com.lordaren.rif.business.viewmodel.bottomoperation.model.custom.SongOM
import com.lordaren.rif.config.AppBuildConfig
import com.lordaren.rif.framework.core.data.VMContext
import com.lordaren.rif.framework.core.statistics.StatisticsReporter
import com.lordaren.rif.framework.module.rtc.IRtcModule
import com.lordaren.rif.framework.viewmodel.BaseViewModel
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.statistics.builder.EventBuilder

import kotlin.math.min

import proto_room_down_button_webapp.DownButtonItem

class BottomOperationViewModel(context: VMContext) : BaseViewModel(context), BottomOperationListener {

    companion object {
        private const val TAG = "BottomOperationViewModel"
    }

    /**
     * Every use goes through ?., so without this module refresh and listener calls do nothing and
     * the outer cap counts as 0.
     */
    private val bottomOperationModule by context.modules(IBottomOperationModule::class.java)

    private val rtcModule: IRtcModule? by context.modules(IRtcModule::class.java)
    /**
     * Number of leading originModels shown outside the panel; at 0 the outer group is empty and
     * every model falls in the panel group.
     */
    private var outerVisibleCount = 0

    /**
     * Receives the originModels list itself rather than a copy, so observers hold the same list
     * that later adds and removes change.
     */
    private val dataSetChangedLiveData by lazy { MutableLiveData<List<OperationModel>>() }
    /**
     * Only ever set to true; it tells the view to call getUpdatedModels.
     */
    private val dataSetUpdatedLiveData by lazy { MutableLiveData<Boolean>() }
    private val panelVisibilityLiveData by lazy { MutableLiveData<Boolean>() }
    private val handleOperationLiveData by lazy { MutableLiveData<OperationEvent>() }

    private val originModels by lazy { arrayListOf<OperationModel>() }
    /**
     * A set, so updating an equal model several times before a drain leaves one pending entry.
     */
    private val updatedModels by lazy { hashSetOf<OperationModel>() }

    /**
     * Types 1, 8 and 9, negatives and anything above 17 map to null and are dropped by
     * onDataSetChanged.
     */
    private fun generateModel(item: DownButtonItem): OperationModel? {
        return when (item.emOperationType) {
            0 -> MoreOM(item)
            2 -> MicrophoneOM(item)
            3 -> ShareOM(item)
            4 -> SongOM(item)
            5 -> PKOM(item)
            6 -> LinkOM(item)
            7 -> GiftOM(item)
            17 -> ConvenientGiftOM(item)
            16 -> RoomManagerOM(item)
            15 -> MessageOM(item)
            14 -> MediaControllerOM(item)
            13 -> InformOM(item)
            12 -> FeedbackOM(item)
            11 -> BackgroundOM(item)
            10 -> AnnouncementOM(item)
            else -> null
        }
    }

    private fun printModels() {
        Logger.f(TAG, "[printModels]\n${originModels.joinToString(separator = "\n")}")
    }

    /**
     * Sorting after each add keeps the outer/panel split on a stable order; onDataSetChanged keeps
     * the module's order instead.
     */
    fun addModel(model: OperationModel) {
        originModels.add(model)
        originModels.sort()
        dataSetChangedLiveData.postValue(originModels)
    }

    /**
     * Only the first match is returned if several models share a type.
     */
    fun findModel(type: Int): OperationModel? {
        return originModels.firstOrNull { it.type == type }
    }

    fun findModel(uuid: String): OperationModel? {
        return originModels.firstOrNull { it.uuid == uuid }
    }

    fun getOnDataSetChanged(): LiveData<List<OperationModel>> {
        return dataSetChangedLiveData
    }

    fun getOnDataSetUpdated(): LiveData<Boolean> {
        return dataSetUpdatedLiveData
    }

    fun getOnHandleOperation(): LiveData<OperationEvent> {
        return handleOperationLiveData
    }

    fun getOnPanelVisibilityChanged(): LiveData<Boolean> {
        return panelVisibilityLiveData
    }

    /**
     * Example: with 7 models and outerVisibleCount 4, group 1 is models 0..3 and group 2 is models
     * 4..6. With 3 models, group 1 is all 3 and group 2 is empty. Type 0 returns a copy of the
     * whole list.
     */
    fun getOriginModels(@OperationGroupType type: Int = 0): List<OperationModel> {
        return when (type) {
            0 -> ArrayList(originModels)

            // models shown outside the panel
            1 -> {
                if (originModels.size < outerVisibleCount) {
                    ArrayList(originModels)
                } else {
                    originModels.take(outerVisibleCount)
                }
            }

            // models kept inside the panel
            2 -> {
                if (originModels.size < outerVisibleCount) {
                    emptyList()
                } else {
                    originModels.drop(outerVisibleCount)
                }
            }

            else -> throw IllegalArgumentException("Illegal type: $type")
        }
    }

    /**
     * Draining: each returned model is removed from updatedModels, so a pending update is handed
     * out once. A model no longer in originModels has index -1 and lands in the outer group
     * whenever outerVisibleCount is 0 or more.
     */
    fun getUpdatedModels(@OperationGroupType type: Int = 0): List<OperationModel> {
        val models = arrayListOf<OperationModel>()
        when (type) {
            0 -> {
                models.addAll(updatedModels)
                updatedModels.clear()
            }

            1 -> {
                // Matches are gathered first and removed afterwards so the set is not changed
                // while it is being iterated.
                val tempList = arrayListOf<OperationModel>()
                updatedModels.forEach {
                    if (originModels.indexOf(it) < outerVisibleCount) {
                        tempList.add(it)
                    }
                }
                models.addAll(tempList)
                updatedModels.removeAll(tempList)
            }

            2 -> {
                val tempList = arrayListOf<OperationModel>()
                updatedModels.forEach {
                    if (originModels.indexOf(it) >= outerVisibleCount) {
                        tempList.add(it)
                    }
                }
                models.addAll(tempList)
                updatedModels.removeAll(tempList)
            }

            else -> throw IllegalArgumentException("Illegal type: $type")
        }
        return models
    }

    /**
     * fromOuter false means the click came from inside the panel, so the panel is closed. The dot
     * tip is cleared on the first click only, and updateModel queues the model for a redraw.
     */
    fun handleOperation(model: OperationModel, fromOuter: Boolean) {
        handleOperationLiveData.postValue(OperationEvent(model, fromOuter))
        if (!fromOuter) {
            updatePanelVisibility(false)
        }
        if (model.dotTips) {
            model.dotTips = false
            updateModel(model)
        }
    }

    /**
     * Pairs with addListener in onCreate so the module no longer calls back into a cleared
     * ViewModel.
     */
    override fun onCleared() {
        super.onCleared()
        bottomOperationModule?.removeListener(this)
    }

    override fun onCreate() {
        super.onCreate()
        bottomOperationModule?.addListener(this)
    }

    /**
     * 底单operationItems更新
     */
    override fun onDataSetChanged() {
        // When the module or its item list is null, originModels is left as it was, but the outer
        // count is still reapplied below.
        bottomOperationModule?.getOperationItems()?.let { operationItems ->
            val list = arrayListOf<OperationModel>()
            operationItems.forEach {
                generateModel(it)?.let { model -> list.add(model) }
            }
            originModels.clear()
            originModels.addAll(list)
            dataSetChangedLiveData.postValue(originModels)
            if (AppBuildConfig.DEBUG) {
                printModels()
            }
        }
        // Reapplies the module's current cap to the stored count. Example: setOuterVisibleCount(5)
        // under cap 4 stores 4; a later cap of 6 still gives min(6, 4) = 4.
        setOuterVisibleCount(outerVisibleCount)
    }

    /**
     * 主动请求底单数据
     */
    fun refreshOperations() {
        Logger.f(TAG, "[refreshOperations]")
        bottomOperationModule?.refreshOperations()
    }

    fun removeModel(model: OperationModel) {
        originModels.remove(model)
        dataSetChangedLiveData.postValue(originModels)
    }

    /**
     * 营收打点：送礼礼物点击
     */
    fun reportOnClickBOConvenientGift() {
        // The report is built with this ViewModel as its second argument, and launch sends it.
        StatisticsReporter.createReport(
            EventBuilder
                .page("main_interface_of_live")
                .module("gift_giving")
                .subModule("quick_gift_button")
                .action("click")
                .build(), this
        ).launch()
    }

    /**
     * 营收打点：更多入口点击
     */
    fun reportOnClickEntry(subModule: String) {
        StatisticsReporter.createReport(
            EventBuilder
                .page("main_interface_of_live")
                .module("more_actions")
                .subModule(subModule)
                .action("click")
                .build(), this
        ).launch()
    }

    /**
     * A cap of 0 or less means no cap. Example: count 6 with cap 4 gives 4; with cap 0 it gives 6.
     */
    fun setOuterVisibleCount(count: Int) {
        val maxCnt = bottomOperationModule?.getMaxOuterCount() ?: 0
        outerVisibleCount = if (maxCnt > 0) {
            min(maxCnt, count)
        } else {
            count
        }
        Logger.f(TAG, "[setOuterVisibleCount] count:$count, maxCnt:$maxCnt, visibleCnt:$outerVisibleCount")
    }

    fun updateModel(model: OperationModel) {
        // postValue can merge several posts made before the main thread runs into one delivery,
        // which is why getUpdatedModels hands out every pending model at once.
        updatedModels.add(model)
        dataSetUpdatedLiveData.postValue(true)
    }

    /**
     * 收起展开PanelView
     */
    fun updatePanelVisibility(visible: Boolean) {
        Logger.f(TAG, "[updatePanelVisibility] $visible")
        // postValue lets this be called from any thread; the observer gets the value on the main
        // thread.
        panelVisibilityLiveData.postValue(visible)
    }

    /**
     * Turns the microphone off when it is on, else on, and shows the new state on [model].
     * @return whether the microphone is on now
     */
    fun switchMicrophone(model: StateOperationModel?): Boolean {
        // The mic is turned on when it is off or when rtcModule is null. With a null rtcModule,
        // enableMic is skipped, yet the model is still marked enabled and true is returned.
        val enable = rtcModule?.isMicEnable() != true
        rtcModule?.enableMic(enable)
        model?.let {
            it.state = if (enable) StateOperationModel.STATE_ENABLED else StateOperationModel.STATE_DISABLED
            updateModel(it)
        }
        return enable
    }
}
