/*
 * Shows a RecyclerView list of audio quality and sound effect rows and turns each choice into
 * player state. Each update method runs much the same sequence: switch the effect engine through
 * QualityEffectUtils, write or blank the chosen item's JSON under the preference key
 * selected_effect_item, clear QualityEffectConfigManager configs unless the chapter has a cached
 * effect, post an EffectChangeEvent or QualityChangeEvent on EventBus, move isSelected between
 * rows, then call PlayerEffectManager.updateEffectState. The stored JSON is the state shared
 * between calls; updateByUseOtherEffect reads it to find the effect to cancel before it overwrites
 * it.
 */
package dalsanex.ixrovik.listen.mediaplayer.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager

import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.databinding.LayoutQualityEffectViewBinding
import dalsanex.ixrovik.listen.mediaplayer.PlayerEffectManager
import dalsanex.ixrovik.listen.mediaplayer.ui.adapter.QualityEffectAdapter
import dalsanex.ixrovik.listen.mediaplayer.ui.model.QualityEffectItem
import dalsanex.ixrovik.listen.mediaplayer.ui.model.QualityEffectModuleInfo
import dalsanex.ixrovik.listen.mediaplayer.utils.QualityEffectConfigManager
import dalsanex.ixrovik.listen.mediaplayer.utils.QualityEffectUtils
import dalsanex.ixrovik.mediaplayer.base.MusicItem
import dalsanex.ixrovik.pro.R

import cl.LogConfig
import cl.LogFactory

import mb.EffectChangeEvent
import mb.QualityChangeEvent

import o40.JsonSerializer

import org.greenrobot.eventbus.EventBus

import ug.SpHelper

import wf.PlayerManager

/**
 * The three JvmOverloads constructors let the view be built from code or inflated from XML; row
 * data and selection live in the adapter, so callers drive the view only through its public update
 * methods.
 */
class QualityEffectView @JvmOverloads constructor (
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflating with attachToParent true makes the layout a child of this FrameLayout, so no
     * addView call is needed.
     */
    private val binding: LayoutQualityEffectViewBinding =
        LayoutQualityEffectViewBinding.inflate(
        LayoutInflater.from(context), this, true)

    /**
     * The adapter owns the row list; every update method finds rows through getData and redraws
     * them with notifyItemChanged.
     */
    private val adapter = QualityEffectAdapter(context)

    /**
     * The adapter and a vertical LinearLayoutManager are attached once, so setData only has to
     * swap the data.
     */
    init {
        binding.recycleView.adapter = adapter
        binding.recycleView.layoutManager = LinearLayoutManager(context)
    }

    companion object {
    }

    /**
     * Replaces the rows and passes both trial-limit values from the same module info, so the list
     * and its trial state always come from one source.
     */
    fun setData(moduleInfo: QualityEffectModuleInfo) {
        adapter.setDataList(moduleInfo.list)
        adapter.setTrialLimit(
            moduleInfo.limitFreeTime,
            moduleInfo.limitFreeExpirationTime
        )
    }

    /**
     * 清空选中音效
     */
    fun clearSelectedEffect(needReplaceUrl: Boolean, musicItem: MusicItem<*>?) {
        // The disabling event is posted before the rows are cleared, so listeners hear of the
        // change even when no row is selected.
        EventBus.getDefault().post(EffectChangeEvent(false, needReplaceUrl))
        // An empty string marks "no effect" here; updateByUseOtherEffect later reads this key to
        // find the previous effect.
        SpHelper.putString("selected_effect_item", "")
        // 章节有缓存音效配置时，不进行数据清空
        if (!QualityEffectUtils.isChapterHasCacheUsingEffect(musicItem)) {
            // 正常清空配置
            QualityEffectConfigManager.clearAllConfigs()
        }

        // filter copies the selected rows into a new list first, so setting isSelected inside the
        // loop cannot disturb the filtering; every selected row is cleared, not just the first.
        val selectedItems =
            adapter.getData().filter { it.isSelected }
        selectedItems.forEach {
            it.isSelected = false
            adapter.notifyItemChanged(adapter.getData().indexOf(it))
        }
        // State is pushed to the player only after the preference and the rows are reset, so it
        // sees the cleared selection.
        PlayerEffectManager.updateEffectState(musicItem)
    }

    /**
     * 更新睡眠音效选择
     */
    fun updateSleepEffectSelection(
        needReplaceUrl: Boolean,
        musicItem: MusicItem<*>?
    ) {
        // With no sleep holder bound, the method does nothing at all: no cancel, no event, no
        // preference write.
        val holder =
            adapter.sleepHolder
        if (holder != null) {
            // Returns early when the sleep row's extra view has no selected sleep item, so only an
            // effect that is really chosen gets cancelled by name.
            val selectedItem =
                holder.moreView.getSelectedSleepEffectItem() ?: return

            // 更新播放器
            QualityEffectUtils.cancelEffectByName(selectedItem.name)

            // After the named sleep effect is stopped, the shared reset runs: event, blank
            // preference, config clear and row deselect.
            updateByCancelSleepEffect(
                needReplaceUrl,
                musicItem
            )
        }
    }

    /**
     * 睡眠音效取消选中
     */
    private fun updateByCancelSleepEffect(
        needReplaceUrl: Boolean,
        musicItem: MusicItem<*>?
    ) {
        // Same reset sequence as clearSelectedEffect; this private copy serves only the sleep
        // cancel path.
        EventBus.getDefault().post(EffectChangeEvent(false, needReplaceUrl))
        SpHelper.putString("selected_effect_item", "")
        // 章节有缓存音效配置时，不进行数据清空
        if (!QualityEffectUtils.isChapterHasCacheUsingEffect(musicItem)) {
            // 正常清空配置
            QualityEffectConfigManager.clearAllConfigs()
        }

        val selectedItems =
            adapter.getData().filter { it.isSelected }
        selectedItems.forEach {
            it.isSelected = false
            adapter.notifyItemChanged(adapter.getData().indexOf(it))
        }
        PlayerEffectManager.updateEffectState(musicItem)
    }

    /**
     * 更新取消音效
     */
    fun updateByCancelEffect(needReplaceUrl: Boolean, musicItem: MusicItem<*>?) {
        // Unlike clearSelectedEffect, this path first stops the voice enhancement effect through
        // QualityEffectUtils before resetting state.
        LogFactory.getLogger(LogConfig).debug(
            "LrLog_Quality_Effect_Trace",
            "[QualityEffectView.updateByCancelEffect]:取消音效，更新ui和本地数据"
        )

        // 调用SDK取消音效
        QualityEffectUtils.cancelSuperSoundEffect()

        // The event is posted after the engine call, so listeners react to an effect that has
        // already been stopped.
        EventBus.getDefault().post(EffectChangeEvent(false, needReplaceUrl))
        SpHelper.putString("selected_effect_item", "")
        // 章节有缓存音效配置时，不进行数据清空
        if (!QualityEffectUtils.isChapterHasCacheUsingEffect(musicItem)) {
            // 正常清空配置
            QualityEffectConfigManager.clearAllConfigs()
        }

        // As in the other cancel paths, every selected row is cleared, whatever kind of row it is.
        val selectedItems =
            adapter.getData().filter { it.isSelected }
        selectedItems.forEach {
            it.isSelected = false
            adapter.notifyItemChanged(adapter.getData().indexOf(it))
        }
        PlayerEffectManager.updateEffectState(musicItem)
    }

    /**
     * 取消SDK音效
     */
    fun updateByCancelSdkQualityEffect(
        needReplaceUrl: Boolean,
        musicItem: MusicItem<*>?,
        effectItem: QualityEffectItem
    ) {
        // The SDK effect to cancel is chosen from the flags on effectItem, not from the stored
        // preference.
        LogFactory.getLogger(LogConfig).debug(
            "LrLog_Quality_Effect_Trace",
            "[QualityEffectView.cancelSdkEffect]:取消SDK音效，更新ui和本地数据"
        )

        // Branches are checked in order and only the first true flag acts; if no flag is set, no
        // engine call is made, but the reset below still runs.
        when {
            effectItem.isSoundTheaterEffect -> {
                QualityEffectUtils.cancelTheaterEffect()
            }
            effectItem.isSoundOpenEffect -> {
                QualityEffectUtils.cancelOpenSoundEffect()
            }
            effectItem.isSoundWarmSoftEffect -> {
                QualityEffectUtils.cancelWarmSoftEffect()
            }
            effectItem.isSoundSurround3DEffect -> {
                QualityEffectUtils.cancelSurround3DEffect()
            }
        }

        // The reset below runs for every effectItem, matched or not.
        EventBus.getDefault().post(EffectChangeEvent(false, needReplaceUrl))
        SpHelper.putString("selected_effect_item", "")
        // 章节有缓存音效配置时，不进行数据清空
        if (!QualityEffectUtils.isChapterHasCacheUsingEffect(musicItem)) {
            // 正常清空配置
            QualityEffectConfigManager.clearAllConfigs()
        }

        val selectedItems =
            adapter.getData().filter { it.isSelected }
        selectedItems.forEach {
            it.isSelected = false
            adapter.notifyItemChanged(adapter.getData().indexOf(it))
        }
        PlayerEffectManager.updateEffectState(musicItem)
    }

    /**
     * 使用SDK音效
     */
    fun updateBySdkUseEffect(
        needReplaceUrl: Boolean,
        musicItem: MusicItem<*>?,
        effectItem: QualityEffectItem
    ) {
        // Mirrors updateByCancelSdkQualityEffect: the same four flags, in the same order, choose
        // which SDK effect to turn on.
        LogFactory.getLogger(LogConfig).debug(
            "LrLog_Quality_Effect_Trace",
            "[QualityEffectView.useSdkEffect]:使用SDK音效，更新ui和本地数据，needReplaceUrl=$needReplaceUrl"
        )
        // 调用SDK启用选中的音效
        when {
            // The first matching flag wins; an item with none of these flags enables nothing but
            // is still saved and shown as selected.
            effectItem.isSoundTheaterEffect -> {
                QualityEffectUtils.enableTheaterEffect()
            }
            effectItem.isSoundOpenEffect -> {
                QualityEffectUtils.enableOpenSoundEffect()
            }
            effectItem.isSoundWarmSoftEffect -> {
                QualityEffectUtils.enableWarmSoftEffect()
            }
            effectItem.isSoundSurround3DEffect -> {
                QualityEffectUtils.enableSurround3DEffect()
            }
        }
        // 保存音效配置
        val item = JsonSerializer().toJson(effectItem)
        // The whole item is stored as JSON so updateByUseOtherEffect can rebuild it later and
        // cancel the right effect.
        SpHelper.putString("selected_effect_item", item)
        if (!QualityEffectUtils.isChapterHasCacheUsingEffect(musicItem)) {
            // 正常清空配置
            QualityEffectConfigManager.clearAllConfigs()
        }
        // The toast names the chosen effect through the enabled_effect_toast format string.
        val tips = AppContextHolder.getApplication().getString(R.string.enabled_effect_toast, effectItem.name)
        ToastUtil.showIconToast(context, R.drawable.icon_quality_effect_toast, tips)
        // 注意：不修改effectItem内容
        EventBus.getDefault().post(EffectChangeEvent(true, needReplaceUrl, effectItem))

        // The old row is deselected before the new one is selected. Example: row A is selected and
        // row B has type 5; choosing type 5 clears A, then sets B. If A and B are the same row, it
        // ends up selected.
        adapter.getData().firstOrNull { it.isSelected }
            .also { updateUsedState(false, it) }
        adapter.getData().firstOrNull { it.type == effectItem.type }
            .also { updateUsedState(true, it) }
        // 播放器暂停时自动播放
        if (!needReplaceUrl) {
            // Playback is resumed here only when needReplaceUrl is false.
            val controller =
                PlayerManager.getInstance().controller
            // A missing controller, or one that is already playing, is left alone.
            if (controller != null && !controller.isPlaying) {
                controller.play(1)
            }
        }
        PlayerEffectManager.updateEffectState(musicItem)
    }

    /**
     * 使用睡眠音效
     */
    fun updateByUseSleepEffect(
        needReplaceUrl: Boolean,
        musicItem: MusicItem<*>?,
        effectItem: QualityEffectItem
    ) {
        // also runs on null as well, so enableEffectByName is called on every invocation, even when
        // no row is selected. updateUsedState then ignores the null.
        adapter.getData().firstOrNull { it.isSelected }
            .also {
                // The effect is enabled by its name, effectItem.name, not by the row found by
                // firstOrNull.
                QualityEffectUtils.enableEffectByName(effectItem.name)
                updateUsedState(false, it)
            }

        // The first row whose type counts as a sleep effect takes over the chosen variant's type,
        // name and description in place, so one list row stands for whichever sleep variant was
        // picked.
        adapter.getData().firstOrNull { QualityEffectItem.isSleepEffect(it.type) }
            .also {
                // The safe calls skip the copy when the list has no sleep row; updateUsedState
                // then ignores the null.
                it?.type = effectItem.type
                it?.name = effectItem.name
                it?.description = effectItem.description
                updateUsedState(true, it)
            }

        // Keeps the sleep row's extra view in step with the row that was just rewritten.
        adapter.sleepHolder?.moreView?.setSelectedItem(effectItem)

        // 注意：不修改effectItem内容
        EventBus.getDefault().post(EffectChangeEvent(true, needReplaceUrl, effectItem))

        // 保存音效配置
        val item = JsonSerializer().toJson(effectItem)
        // Saved after the event is posted, unlike updateBySdkUseEffect, which saves before it.
        SpHelper.putString("selected_effect_item", item)
        if (!QualityEffectUtils.isChapterHasCacheUsingEffect(musicItem)) {
            // 正常清空配置
            QualityEffectConfigManager.clearAllConfigs()
        }
        // The toast shows the shared sleep label, not the name of the chosen variant.
        val sleepName = AppContextHolder.getApplication().getString(R.string.sleep_name)
        val tips = AppContextHolder.getApplication().getString(R.string.enabled_effect_toast, sleepName)
        ToastUtil.showIconToast(context, R.drawable.icon_quality_effect_toast, tips)
        // 播放器暂停时自动播放
        if (!needReplaceUrl) {
            // Same resume rule as the other use paths: only when needReplaceUrl is false and a
            // paused controller exists.
            val controller =
                PlayerManager.getInstance().controller
            if (controller != null && !controller.isPlaying) {
                controller.play(1)
            }
        }

        PlayerEffectManager.updateEffectState(musicItem)
    }

    /**
     * 使用其他音效
     */
    fun updateByUseOtherEffect(
        needReplaceUrl: Boolean,
        musicItem: MusicItem<*>?,
        effectItem: QualityEffectItem
    ) {
        // The previous effect must be read before the preference is overwritten further down, or
        // this method could not tell what to cancel.
        val isUsingChapterEffect =
            QualityEffectUtils.isChapterHasCacheUsingEffect(musicItem)
        val previousEffect =
            if (isUsingChapterEffect) {
                // 使用章节配置
                val chapterItem = musicItem?.data as? ResourceChapterItem
                // On the chapter path the stored item is used only when musicItem's data is a
                // ResourceChapterItem whose scope is not NONE; otherwise nothing is cancelled.
                if (chapterItem != null &&
                    QualityEffectConfigManager.getChapterScope(chapterItem) != QualityEffectConfigManager.ConfigStoreScope.NONE
                ) {
                    val configStr =
                        SpHelper.getString("selected_effect_item", "")
                    // A stored item with type 0 is dropped on this path, leaving previousEffect
                    // null.
                    JsonSerializer().fromJson(configStr, QualityEffectItem::class.java)
                        ?.takeUnless { it.type == 0 }
                } else { null }
            } else {
                // 使用全局配置
                val configStr =
                    SpHelper.getString("selected_effect_item", "")
                // The global path takes the stored item without the type check that the chapter
                // path applies.
                JsonSerializer().fromJson(configStr, QualityEffectItem::class.java)
            }

        // Only one branch runs. Sleep is tested first, then voice enhancement, theater, open
        // sound, warm soft and 3D surround. A previous item with none of these flags is not
        // cancelled.
        if (previousEffect?.isSleepEffect == true) {
            LogFactory.getLogger(LogConfig).debug(
                "LrLog_Quality_Effect_Trace",
                "[QualityEffectView.useOtherEffect]:上次为睡眠音效，取消使用"
            )
            // 当前使用的是睡眠音效，需要手动取消，并恢复原音
            QualityEffectUtils.cancelEffectByName(previousEffect.name)
        } else if (previousEffect?.isSoundSuperEffect == true) {
            LogFactory.getLogger(LogConfig).debug(
                "LrLog_Quality_Effect_Trace",
                "[QualityEffectView.useOtherEffect]:上次为人声增强，取消使用"
            )
            // 当前使用的是SDK人声增强音效，需要手动取消，并恢复原音
            QualityEffectUtils.cancelSuperSoundEffect()
        } else if (previousEffect?.isSoundTheaterEffect == true) {
            LogFactory.getLogger(LogConfig).debug(
                "LrLog_Quality_Effect_Trace",
                "[QualityEffectView.useOtherEffect]:上次为大剧院，取消使用"
            )
            // 当前使用的是SDK大剧院音效，需要手动取消，并恢复原音
            QualityEffectUtils.cancelTheaterEffect()
        } else if (previousEffect?.isSoundOpenEffect == true) {
            LogFactory.getLogger(LogConfig).debug(
                "LrLog_Quality_Effect_Trace",
                "[QualityEffectView.useOtherEffect]:上次为开阔宽音，取消使用"
            )
            // 当前使用的是SDK开阔宽音音效，需要手动取消，并恢复原音
            QualityEffectUtils.cancelOpenSoundEffect()
        } else if (previousEffect?.isSoundWarmSoftEffect == true) {
            LogFactory.getLogger(LogConfig).debug(
                "LrLog_Quality_Effect_Trace",
                "[QualityEffectView.useOtherEffect]:上次为温暖轻柔，取消使用"
            )
            // 当前使用的是SDK温暖轻柔音效，需要手动取消，并恢复原音
            QualityEffectUtils.cancelWarmSoftEffect()
        } else if (previousEffect?.isSoundSurround3DEffect == true) {
            LogFactory.getLogger(LogConfig).debug(
                "LrLog_Quality_Effect_Trace",
                "[QualityEffectView.useOtherEffect]:上次为3D环绕，取消使用"
            )
            // 当前使用的是SDK3D环绕音效，需要手动取消，并恢复原音
            QualityEffectUtils.cancelSurround3DEffect()
        }

        // The new item replaces the previous one only after the previous one has been cancelled.
        val item = JsonSerializer().toJson(effectItem)
        SpHelper.putString("selected_effect_item", item)
        if (!QualityEffectUtils.isChapterHasCacheUsingEffect(musicItem)) {
            // 正常清空配置
            QualityEffectConfigManager.clearAllConfigs()
        }

        // This path posts the event before moving the selection, and it does not resume playback.
        EventBus.getDefault().post(EffectChangeEvent(true, needReplaceUrl, effectItem))

        adapter.getData().firstOrNull { it.isSelected }
            .also { updateUsedState(false, it) }
        adapter.getData().firstOrNull { it.type == effectItem.type }
            .also { updateUsedState(true, it) }

        // The toast is shown after the rows are redrawn, unlike the SDK use paths, which show it
        // first.
        val tips = AppContextHolder.getApplication().getString(R.string.enabled_effect_toast, effectItem.name)
        ToastUtil.showIconToast(context, R.drawable.icon_quality_effect_toast, tips)
        PlayerEffectManager.updateEffectState(musicItem)
    }

    /**
     * 使用音质
     */
    fun updateByUseQuality(
        needReplaceUrl: Boolean,
        musicItem: MusicItem<*>?,
        effectItem: QualityEffectItem
    ) {
        // Qualities use their own toast text and are saved through PlayerEffectManager, not under
        // selected_effect_item.
        val tips = AppContextHolder.getApplication().getString(R.string.enabled_quality_toast, effectItem.name)
        ToastUtil.showIconToast(
            context,
            R.drawable.icon_quality_effect_toast,
            tips
        )
        // Type and tag are saved together, so the player can find the chosen quality again.
        PlayerEffectManager.saveSelectedQuality(effectItem.type, effectItem.tag)
        if (!QualityEffectUtils.isChapterHasCacheUsingEffect(musicItem)) {
            // 正常清空配置
            QualityEffectConfigManager.clearAllConfigs()
        }
        // A QualityChangeEvent is posted instead of an EffectChangeEvent, so listeners can tell a
        // quality switch from an effect switch.
        EventBus.getDefault().post(QualityChangeEvent(needReplaceUrl, effectItem))

        // Quality and effect rows share one adapter, so this clears the first selected row of any
        // kind.
        adapter.getData().firstOrNull { it.isSelected }
            .also { updateUsedState(false, it) }
        adapter.getData().firstOrNull { it.type == effectItem.type }
            .also { updateUsedState(true, it) }

        PlayerEffectManager.updateEffectState(musicItem)
    }

    /**
     * 使用人声增强音效
     */
    fun updateByAddSuperEffect(
        needReplaceUrl: Boolean,
        musicItem: MusicItem<*>?,
        effectItem: QualityEffectItem
    ) {
        // Turns on voice enhancement directly; updateByUseOtherEffect later cancels it through the
        // isSoundSuperEffect flag of the stored item.
        LogFactory.getLogger(LogConfig).debug(
            "LrLog_Quality_Effect_Trace",
            "[QualityEffectView.updateByUseEffect]:使用人生增强音效，更新ui和本地数据，needReplaceUrl=$needReplaceUrl"
        )

        // Enables voice enhancement without first cancelling another SDK effect.
        QualityEffectUtils.enableSuperSoundEffect()

        val item = JsonSerializer().toJson(effectItem)
        // The stored JSON lets updateByUseOtherEffect find this effect later.
        SpHelper.putString("selected_effect_item", item)
        if (!QualityEffectUtils.isChapterHasCacheUsingEffect(musicItem)) {
            // 正常清空配置
            QualityEffectConfigManager.clearAllConfigs()
        }
        val tips = AppContextHolder.getApplication().getString(R.string.enabled_effect_toast, effectItem.name)
        ToastUtil.showIconToast(
            context,
            R.drawable.icon_quality_effect_toast,
            tips
        )
        // 注意：不修改effectItem内容
        EventBus.getDefault().post(EffectChangeEvent(true, needReplaceUrl, effectItem))

        // Same deselect-then-select order as in updateBySdkUseEffect.
        adapter.getData().firstOrNull { it.isSelected }
            .also { updateUsedState(false, it) }
        adapter.getData().firstOrNull { it.type == effectItem.type }
            .also { updateUsedState(true, it) }

        // Playback resumes only when needReplaceUrl is false and a paused controller exists.
        if (!needReplaceUrl) {
            val controller =
                PlayerManager.getInstance().controller
            if (controller != null && !controller.isPlaying) {
                controller.play(1)
            }
        }

        // Called last, so the player sees the saved preference and the final row state.
        PlayerEffectManager.updateEffectState(musicItem)
    }

    /**
     * 更新使用状态
     */
    private fun updateUsedState(used: Boolean, effectItem: QualityEffectItem?) {
        // A null row, for example when firstOrNull matched nothing, is ignored, so callers can
        // pass its result straight in.
        if (effectItem != null) {
            effectItem.isSelected = used
            // indexOf finds the row by equals, and the adapter redraws the row at the index it
            // returns.
            val index = adapter.getData().indexOf(effectItem)
            adapter.notifyItemChanged(index)
        }
    }

    /**
     * 试听结束update
     */
    fun updateByLimitTimeEnd() {
        // Only the first row with childStyle 2001 is redrawn; its data is not changed here.
        val item = adapter.getData().firstOrNull { it.childStyle == 2001 }
        if (item != null) {
            val index = adapter.getData().indexOf(item)
            adapter.notifyItemChanged(index)
        }
    }

    /**
     * 更新VIP身份
     */
    fun updateByVipChanged(isVip: Boolean) {
        // Only the field is updated. No notifyItemChanged is issued here, so the row shows the new
        // value the next time it is bound.
        val item = adapter.getData().firstOrNull { it.childStyle == 2001 }
        if (item != null) {
            item.selectedIsHighQuality = isVip
        }
    }

}
