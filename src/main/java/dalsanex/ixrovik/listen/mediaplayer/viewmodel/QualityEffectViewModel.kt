/*
 * Loads the quality and effect options for the chapter that is playing, turns them into two
 * display modules, and publishes the result through LiveData. loadQualityEffects stores its
 * arguments so that the retry handlers in createStateLayout can repeat the same request, shows
 * loading, and subscribes to the list request. A success goes to handleQualityInfo, which builds
 * the modules, writes the limit-free values to preferences and posts them. buildModuleInfos reads
 * the current item's download state and stored selections, builds the effect rows before the
 * quality rows because the quality rows carry whether the selected effect can apply, and then
 * orders the two modules. Module style 1001 is quality and 1002 is effect; child styles 2001 to
 * 2004 mark the kind of row.
 */
package dalsanex.ixrovik.listen.mediaplayer.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import dalsanex.ixrovik.baseutil.utils.NetWorkUtil
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.commonlib.baseui.viewmodel.BaseUIStateViewModel
import dalsanex.ixrovik.lib.download.entity.DownloadAudioBean
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.book.server.DislikeApi
import dalsanex.ixrovik.listen.mediaplayer.PlayingChapterHolder
import dalsanex.ixrovik.listen.mediaplayer.PlayerEffectManager
import dalsanex.ixrovik.listen.mediaplayer.ui.model.EffectItem
import dalsanex.ixrovik.listen.mediaplayer.ui.model.QualityEffectInfo
import dalsanex.ixrovik.listen.mediaplayer.ui.model.QualityEffectItem
import dalsanex.ixrovik.listen.mediaplayer.ui.model.QualityEffectListInfo
import dalsanex.ixrovik.listen.mediaplayer.ui.model.QualityEffectModuleInfo
import dalsanex.ixrovik.listen.mediaplayer.ui.model.QualityItem
import dalsanex.ixrovik.listen.mediaplayer.utils.QualityEffectConfigManager
import dalsanex.ixrovik.listen.mediaplayer.utils.QualityEffectConfigManager.ConfigStoreScope
import dalsanex.ixrovik.listen.mediaplayer.utils.QualityEffectUtils
import dalsanex.ixrovik.listen.usercenter.server.DownloadTaskService
import dalsanex.ixrovik.mediaplayer.base.MusicItem
import dalsanex.ixrovik.pro.R
import json.JsonSerializer
import kotlin.Pair
import preferences.SpHelper
import uistate.ErrorState
import uistate.LoadingState
import uistate.NetErrorState
import uistate.StateLayout

class QualityEffectViewModel : BaseUIStateViewModel() {

    /**
     * Written only by handleQualityInfo, with postValue, after each successful load.
     */
    val effectInfoLiveData = MutableLiveData<QualityEffectInfo>()

    /** The panel reads the lists under this name. */
    val infoLiveData: MutableLiveData<QualityEffectInfo> get() = effectInfoLiveData

    /**
     * The last request arguments, kept so the error-state retry handlers can send the same request
     * again.
     */
    private var showQualityFirst: Boolean = false
    private var resourceType: Int = 0
    private var albumId: Long = 0
    private var trackId: Long = 0
    private var chapterOffset: Long = 0

    override fun createStateLayout(
        context: Context,
        callback: (() -> Unit)?,
    ): StateLayout {
        return StateLayout.Builder()
            .addState(loadingState(), LoadingState())
            .addState(netErrorState(), NetErrorState {
                // A retry without a network only shows a toast; with one, it reloads with the
                // stored arguments and shows loading again.
                if (!NetWorkUtil.isNetworkConnected()) {
                    ToastUtil.showToast(R.string.tips_net_error)
                } else {
                    loadQualityEffects(showQualityFirst, resourceType, albumId, trackId, chapterOffset)
                }
            })
            .addState(errorState(), ErrorState {
                if (!NetWorkUtil.isNetworkConnected()) {
                    ToastUtil.showToast(R.string.tips_net_error)
                } else {
                    loadQualityEffects(showQualityFirst, resourceType, albumId, trackId, chapterOffset)
                }
            })
            .build()
    }

    fun loadQualityEffects(
        showQualityFirst: Boolean,
        resourceType: Int,
        albumId: Long,
        trackId: Long,
        chapterOffset: Long,
        showLoading: Boolean = true
    ) {
        // These are stored before the request is made, so a retry after a failure uses the failed
        // request's arguments.
        this.showQualityFirst = showQualityFirst
        this.resourceType = resourceType
        this.albumId = albumId
        this.trackId = trackId
        this.chapterOffset = chapterOffset
        if (showLoading) {
            showState(loadingState())
        }
        val observable = DislikeApi.getResQualityEffectList(272, resourceType, albumId, trackId, chapterOffset)
        // The disposable is registered with the view model. A failure picks the state that matches
        // the connection at that moment: errorState when the network is up, and netErrorState when
        // it is not.
        addDisposable(
            subscribeWithComposite(observable, { info ->
                handleQualityInfo(info, showQualityFirst)
            }, {
                if (NetWorkUtil.isNetworkConnected()) {
                    showState(errorState())
                } else {
                    showState(netErrorState())
                }
            })
        )
    }

    /** The panel's form of [loadQualityEffects]: effects first when it was opened from the effect entrance. */
    fun loadData(
        isEffectEntrance: Boolean,
        entityType: Int,
        entityId: Long,
        tmeId: Long,
        chapterId: Long,
        showLoading: Boolean = true
    ) = loadQualityEffects(isEffectEntrance, entityType, entityId, tmeId, chapterId, showLoading)

    /** Shows the loading and error states over [contentView]. */
    fun observeUIState(contentView: android.view.View, owner: androidx.lifecycle.LifecycleOwner) =
        bindUIState(contentView, owner, null)

    /**
     * The content is shown before the value is posted. postValue hands the value to the main
     * thread, so this works whichever thread the success callback runs on.
     */
    private fun handleQualityInfo(info: QualityEffectListInfo, showQualityFirst: Boolean) {
        showContent()
        val moduleInfos = buildModuleInfos(info, showQualityFirst)
        val qualityEffectInfo = QualityEffectInfo(info.limitFreeTime, info.limitFreeExpirationTime, moduleInfos)
        // Each successful load overwrites both stored limit-free values with the ones from the
        // response.
        SpHelper.putInt("limit_free_time", qualityEffectInfo.limitFreeTime)
        SpHelper.putLong("limit_free_expiration_time", qualityEffectInfo.limitFreeExpirationTime)
        effectInfoLiveData.postValue(qualityEffectInfo)
    }

    private fun buildModuleInfos(
        info: QualityEffectListInfo,
        showQualityFirst: Boolean
    ): List<QualityEffectModuleInfo> {
        val moduleInfos = mutableListOf<QualityEffectModuleInfo>()
        val current = PlayingChapterHolder.getCurrentMusicItem()

        // The saved download quality is looked up only for downloaded items; for other items it
        // stays null and resolveDefaultQuality reads the player's current quality instead.
        val isDownloaded = QualityEffectUtils.isItemDownloaded(current)
        val selectedEffectType = getSelectedEffectType(current, isDownloaded)
        val savedQualityType = if (isDownloaded) {
            getSavedQualityType(current)
        } else {
            null
        }
        val defaultQualityType = resolveDefaultQuality(current, savedQualityType)
        val effectItems = buildEffectItems(info.effectList, selectedEffectType, isDownloaded)
        // 1002: effect module
        val selectedEffect = effectItems.firstOrNull {
            it.moduleStyle == 1002 && selectedEffectType != null && it.type == selectedEffectType
        }
        // This is true when no effect row matches the stored type, or when the matching row has
        // available equal to 1. The value is copied into every quality row.
        val canApplySelected = selectedEffect == null || selectedEffect.available == 1
        val qualityResult = buildQualityModule(canApplySelected, info.qualityList, savedQualityType, defaultQualityType)
        val qualityItems = qualityResult.second
        // The title row is flagged when the chosen quality type is 2, 3 or 4, and not for type 1
        // or any other type.
        val selectedIsHighQuality = qualityResult.first == 2 || qualityResult.first == 3 || qualityResult.first == 4
        // 2001: effect title row
        val title = effectItems.firstOrNull { it.childStyle == 2001 }
        title?.selectedIsHighQuality = selectedIsHighQuality
        // The stored effect is moved to the top, after the title row, only when an effect type is
        // stored and it can apply.
        if (selectedEffectType != null && canApplySelected) {
            effectItems.sortWith(Comparator { item1, item2 -> compareEffectItems(item1, item2) })
        }
        // 1001: quality module
        val qualityModuleInfo = QualityEffectModuleInfo(1001, qualityItems, info.limitFreeTime, info.limitFreeExpirationTime)
        val effectModuleInfo = QualityEffectModuleInfo(1002, effectItems, info.limitFreeTime, info.limitFreeExpirationTime)
        // This checks that a type-4 quality row is selected. If one is, the quality module always
        // comes first.
        val is4kSelected = qualityItems.any { it.childStyle == 2003 && it.type == 4 && it.isSelected }
        // When the flag is true and no type-4 row is selected, the effect module goes first; in
        // every other case the quality module leads.
        if (showQualityFirst && !is4kSelected) {
            moduleInfos.add(effectModuleInfo)
            moduleInfos.add(qualityModuleInfo)
        } else {
            moduleInfos.add(qualityModuleInfo)
            moduleInfos.add(effectModuleInfo)
        }
        return moduleInfos
    }

    /**
     * The result is empty, with no title row, when the list is null or empty. Otherwise the title
     * row comes first, followed by the available non-sleep effects in input order. After them
     * comes at most one combined sleep row, which holds every available sleep effect.
     */
    private fun buildEffectItems(
        effectList: List<EffectItem>?,
        selectedEffectType: Int?,
        isDownloaded: Boolean
    ): MutableList<QualityEffectItem> {
        val result = mutableListOf<QualityEffectItem>()
        if (effectList.isNullOrEmpty()) {
            return result
        }
        val sleepItems = mutableListOf<QualityEffectItem>()
        result.add(
            QualityEffectItem(
                moduleStyle = 1002,
                childStyle = 2001
            )
        )
        effectList.filterNotNull().forEach { effectItem ->
            if (effectItem.available != 1) {
                return@forEach
            }
            val isSelected = selectedEffectType != null && effectItem.type == selectedEffectType
            if (QualityEffectItem.isSleepEffect(effectItem.type)) {
                // 2004: sleep effect row
                sleepItems.add(
                    QualityEffectItem(
                        1002,
                        effectItem.type,
                        effectItem.name,
                        effectItem.sourceType,
                        effectItem.size,
                        effectItem.description,
                        effectItem.tag,
                        effectItem.available,
                        2004,
                        isSelected
                    )
                )
                return@forEach
            }
            if (QualityEffectItem.isSoundSuperEffect(effectItem.type) ||
                QualityEffectItem.isSoundTheaterEffect(effectItem.type) ||
                QualityEffectItem.isSoundOpenEffect(effectItem.type) ||
                QualityEffectItem.isSoundWarmSoftEffect(effectItem.type) ||
                QualityEffectItem.isSoundSurround3DEffect(effectItem.type)
            ) {
                addEffectItem(effectItem, isSelected, result)
            } else {
                addEffectItem(effectItem, isSelected, result)
            }
        }
        // Example: sleep types A and B with B stored, so the combined row shows B and is selected.
        // If neither is stored, A is marked selected inside effectTypeList and shown, but the
        // combined row itself is unselected, because canApply needs a stored match.
        if (sleepItems.isNotEmpty()) {
            val selectedEffect = sleepItems.firstOrNull { it.isSelected }
            var currentEffect = selectedEffect
            if (currentEffect == null) {
                currentEffect = sleepItems.first()
                currentEffect.isSelected = true
            }
            val canApply = selectedEffect != null && selectedEffect.available == 1
            result.add(
                QualityEffectItem(
                    1002,
                    currentEffect.type,
                    currentEffect.name,
                    currentEffect.sourceType,
                    currentEffect.size,
                    currentEffect.description,
                    currentEffect.tag,
                    currentEffect.available,
                    2004,
                    canApply,
                    effectTypeList = sleepItems
                )
            )
        }
        return result
    }

    /**
     * For a downloaded item, a stored effect counts only when the chapter's config scope is not
     * NONE, and type 0 is treated as nothing stored. For any other item, the stored type is
     * returned as it is.
     */
    private fun getSelectedEffectType(item: MusicItem<*>?, isDownLoaded: Boolean): Int? {
        if (isDownLoaded) {
            val chapterItem = item?.data as? ResourceChapterItem
            if (chapterItem != null && QualityEffectConfigManager.getChapterScope(chapterItem) != ConfigStoreScope.NONE) {
                val json = SpHelper.getString("selected_effect_item", "")
                val effectItem = JsonSerializer().fromJson(json, QualityEffectItem::class.java)
                return if (effectItem == null || effectItem.type == 0) {
                    null
                } else {
                    effectItem.type
                }
            }
        } else {
            val json = SpHelper.getString("selected_effect_item", "")
            val effectItem = JsonSerializer().fromJson(json, QualityEffectItem::class.java)
            return effectItem?.type
        }
        // This is reached for a downloaded item that has no chapter data or whose chapter scope is
        // NONE.
        return null
    }

    /**
     * The third argument gets the saved download quality from buildModuleInfos, and here it works
     * as a lower bound on quality type. The first value in the returned pair is the quality type
     * that ends up selected.
     */
    private fun buildQualityModule(
        canApplySelected: Boolean,
        qualityList: List<QualityItem>?,
        selectedEffectType: Int?,
        defaultQualityType: Int
    ): Pair<Int, MutableList<QualityEffectItem>> {
        // With no list and no lower bound, there are no quality rows at all, not even the title
        // row, and type 1 is reported.
        if ((qualityList.isNullOrEmpty() && selectedEffectType == null)) {
            return Pair(1, mutableListOf())
        }
        // Example: list types 1, 2 and 3 with a bound of 2 keep types 2 and 3.
        val filteredQualityList = if (selectedEffectType != null) {
            qualityList?.filterNotNull()?.filter { it.type >= selectedEffectType } ?: emptyList()
        } else {
            qualityList?.filterNotNull() ?: emptyList()
        }
        // Placeholder rows are made only when the server sent no quality list at all. A list that
        // is not empty but has every type filtered out gives a module with only its title row.
        val items = if (filteredQualityList.isEmpty() &&
            selectedEffectType != null &&
            (qualityList == null || qualityList.isEmpty())
        ) {
            createQualityItems(selectedEffectType)
        } else {
            filteredQualityList
        }
        val result = mutableListOf<QualityEffectItem>()
        // 2002: quality title row
        result.add(
            QualityEffectItem(
                moduleStyle = 1001,
                childStyle = 2002
            )
        )
        var hasSelectedQuality = false
        // This stays 1 when no row ends up selected.
        var selectedQualityType = 1
        val batchCanApply = canApplySelected
        items.forEach { item ->
            val isSelected = item.type == defaultQualityType
            val child = toQualityEffectItem(item, isSelected, batchCanApply)
            result.add(child)
            if (isSelected) {
                hasSelectedQuality = true
                selectedQualityType = item.type
            }
        }
        // selectableItems leaves out the 2002 title row. A single row is always selected;
        // otherwise the row one type below the default is tried. Example: rows 1, 2 and 3 with
        // default 4 select type 3. If there is no such row, nothing is selected.
        if (!hasSelectedQuality) {
            val selectableItems = result.filter { it.childStyle == 2003 }
            if (selectableItems.size == 1) {
                val selectedItem = selectableItems.first()
                selectedItem.isSelected = true
                selectedQualityType = selectedItem.type
            } else {
                val selectedItem = selectableItems.firstOrNull { it.type == defaultQualityType - 1 }
                if (selectedItem != null) {
                    selectedItem.isSelected = true
                    selectedQualityType = selectedItem.type
                }
            }
        }
        return Pair(selectedQualityType, result)
    }

    /**
     * A downloaded item without chapter data, or with scope NONE, uses the saved download quality,
     * or 1 when there is none. A downloaded chapter that has a scope uses its stored quality type,
     * or the recorded type if none is stored. Any other item uses the player's current quality
     * type.
     */
    private fun resolveDefaultQuality(current: MusicItem<*>?, selectedEffectType: Int?): Int {
        val defaultQualityType: Int
        if (QualityEffectUtils.isItemDownloaded(current)) {
            val chapterItem = current?.data as? ResourceChapterItem
            if (chapterItem == null || QualityEffectConfigManager.getChapterScope(chapterItem) == ConfigStoreScope.NONE) {
                defaultQualityType = selectedEffectType ?: 1
            } else {
                val qualityType = QualityEffectConfigManager.getChapterQualityType(chapterItem)
                defaultQualityType = qualityType ?: QualityEffectUtils.getRecordQualityType(current)
            }
        } else {
            defaultQualityType = PlayerEffectManager.getCurrentQualityType()
        }
        return defaultQualityType
    }

    /**
     * Only types 1 to 3 at or above the bound are kept. A bound of 2 gives rows 2 and 3, and a
     * bound of 4 gives none. Each placeholder has size 0.
     */
    private fun createQualityItems(selectedEffectType: Int): List<QualityItem> {
        return listOf(1, 2, 3)
            .filter { it >= selectedEffectType }
            .map { qualityType ->
                QualityItem(
                    qualityType,
                    QualityEffectItem.getQualityNameByType(qualityType),
                    0L,
                    "",
                    0
                )
            }
    }

    /**
     * A row is marked selected only if it matches the stored type and its available is 1.
     */
    private fun addEffectItem(
        effectItem: EffectItem,
        isSelected: Boolean,
        effectList: MutableList<QualityEffectItem>
    ) {
        // 2003: selectable item row
        effectList.add(
            QualityEffectItem(
                1002,
                effectItem.type,
                effectItem.name,
                effectItem.sourceType,
                effectItem.size,
                effectItem.description,
                effectItem.tag,
                effectItem.available,
                2003,
                isSelected && effectItem.available == 1
            )
        )
    }

    /**
     * Quality rows always get sourceType 0 and available 0, and they pass canApplySelected through
     * unchanged.
     */
    private fun toQualityEffectItem(
        it: QualityItem,
        isSelected: Boolean,
        canApplySelected: Boolean,
    ): QualityEffectItem {
        return QualityEffectItem(
            1001,
            it.type,
            it.name,
            0,
            it.size,
            it.description,
            it.tag,
            0,
            2003,
            isSelected,
            canApplySelected
        )
    }

    /**
     * The quality in the download record for this chapter comes first. When there is no record or
     * no chapter data, the item's extra "quality" value is used, and it counts only if it is an
     * Int.
     */
    private fun getSavedQualityType(item: MusicItem<*>?): Int? {
        val chapterItem = item?.data as? ResourceChapterItem
        if (chapterItem != null) {
            val missionId = DownloadAudioBean.createMissionId(
                chapterItem.parentType,
                chapterItem.parentId,
                chapterItem.chapterId
            )
            val audio = DownloadTaskService.getDownloadAudioRecord(missionId)
            if (audio != null) {
                return audio.qualityType
            }
        }

        return item?.extraMap?.get("quality") as? Int
    }

    // Title row first, then selected items before unselected ones.
    private fun compareEffectItems(item1: QualityEffectItem, item2: QualityEffectItem): Int {
        // A result of 0 leaves two items in their existing order, because sortWith on a
        // MutableList is stable; only the title row and the selected items move.
        return if (item1.childStyle == 2001) {
            -1
        } else if (item2.childStyle == 2001) {
            1
        } else if (item1.isSelected && !item2.isSelected) {
            -1
        } else if (!item1.isSelected && item2.isSelected) {
            1
        } else {
            0
        }
    }
}
