/*
 * Keeps a super sound switch and a cached list of all effect items in step with the native
 * TMESSEffectJNI layer, and hands items to the integrated effect. init reads both from the native
 * side. setConfiguration with CONFIG_ALL takes a Bundle that may hold a new switch state, an item
 * list, or both. getConfiguration returns both wrapped in a SuperSoundConfigAll. After each list
 * update the switch is read back from native, so mEnabled ends up following the native state.
 */
package com.tencent.qqmusic.mediaplayer.tmeaudioeffect.supersound

import android.content.Context
import android.os.Bundle

import com.qqmusic.libtmesseffect.SSErrorCode
import com.qqmusic.libtmesseffect.TMESSEffectJNI
import com.qqmusic.libtmesseffect.tmesseffect.paramitem.TMESSEffectParam
import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListener
import com.tencent.qqmusic.mediaplayer.tmeaudioeffect.common.Utils4Json
import com.tencent.qqmusic.mediaplayer.tmeaudioeffect.integrated.BaseIntegratedEffectBuilder
import com.tencent.qqmusic.mediaplayer.tmeaudioeffect.integrated.IntegratedEffect
import com.tencent.qqmusic.mediaplayer.util.Logger

class SuperSoundEffectBuilder : BaseIntegratedEffectBuilder() {

    companion object {
        const val CONFIG_ALL = 1

        const val KEY_FILTERED_EFFECT_ITEM_LIST = "filtered_effect_item_list"

        const val KEY_EFFECT_PARAM = "effect_param"

        const val KEY_SUPER_SOUND_ENABLED = "super_sound_enabled"

        const val KEY_EFFECT_ITEM_LIST = "effect_item_list"

        const val KEY_ALL_CONFIG = "all_config"

        private const val TAG = "SuperSoundEffectBuilder"
    }

    /**
     * Snapshot from getAllEffectItemList, refreshed by init and setEffectItemList.
     * getConfiguration hands out this same reference.
     */
    private var mAllEffectItemList: ArrayList<TMESSEffectParam> = arrayListOf()

    /**
     * Local copy of the switch. setEnabled and setConfiguration change it without a native read,
     * while init and setEffectItemList set it from the native state.
     */
    private var mEnabled: Boolean = false

    override fun isEnabled(): Boolean {
        return mEnabled
    }

    override fun init(context: Context?) {
        mEnabled = TMESSEffectJNI.TSE_use_config_get_switch()
        mAllEffectItemList = getAllEffectItemList()
        Logger.i(TAG, "init super sound mEnabled = $mEnabled")
        Utils4Json.printEffectParamList(TAG, "init", mAllEffectItemList)
    }

    override fun onEffectCreated(effect: IntegratedEffect, createExtra: Bundle) {
        super.onEffectCreated(effect, createExtra)
        val filteredEffectItemList = createExtra.getParcelableArrayList<TMESSEffectParam>(KEY_FILTERED_EFFECT_ITEM_LIST)
        // Items from the creation extras are applied only when the switch is on and the list has
        // entries. A missing key gives null and is skipped.
        if (mEnabled && filteredEffectItemList != null && filteredEffectItemList.isNotEmpty()) {
            effect.addEffectItemList(filteredEffectItemList)
        }
    }

    /**
     * Writes the switch to native only on an actual change and returns true either way. Unlike
     * setConfiguration, it doesn't call handleEnableStateChanged.
     */
    override fun setEnabled(enable: Boolean): Boolean {
        if (mEnabled != enable) {
            mEnabled = enable
            setSuperSoundSwitch(enable)
        }
        return true
    }

    /**
     * Always null, so this builder supplies no audio listener of its own.
     */
    override fun createAudioEffect(extra: Bundle): IAudioListener? {
        return null
    }

    override fun setConfiguration(configuration: Int, data: Bundle) {
        when (configuration) {
            // 所有配置通知
            CONFIG_ALL -> {
                // 是否开启超级混合音效
                if (data.containsKey(KEY_SUPER_SOUND_ENABLED)) {
                    val enable = data.getBoolean(KEY_SUPER_SOUND_ENABLED)
                    if (mEnabled != enable) {
                        Logger.i(TAG, "setConfiguration enable = $enable")
                        mEnabled = enable
                        setSuperSoundSwitch(enable)
                        handleEnableStateChanged(enable)
                    }
                }
                // Handled after the switch, so setEffectItemList compares the freshly read native
                // switch with the state just set.
                if (data.containsKey(KEY_EFFECT_ITEM_LIST)) {
                    val effectItemList = data.getParcelableArrayList<TMESSEffectParam>(KEY_EFFECT_ITEM_LIST)
                    setEffectItemList(effectItemList)
                }
            }
        }
    }

    override fun getConfiguration(configuration: Int, extra: Bundle?): Bundle {
        val bundle = Bundle()
        when (configuration) {
            CONFIG_ALL -> {
                val all = SuperSoundConfigAll()
                all.enabled = mEnabled
                // Shares the cached list itself rather than a copy.
                all.effectItemList = mAllEffectItemList
                bundle.putParcelable(KEY_ALL_CONFIG, all)
            }
        }
        return bundle
    }

    override fun getId(): String {
        // The log tag doubles as the builder id.
        return TAG
    }

    override fun release() {
    }

    /**
     * A null list skips the apply step but still refreshes the cache and the switch. With a live
     * effect behind the weak reference, the items go straight to it. Otherwise addEffectItemList
     * is used, and a non-success code is only logged.
     */
    private fun setEffectItemList(effectItemList: ArrayList<TMESSEffectParam>?) {
        Logger.i(TAG, "setEffectItemList effectItemList = ${effectItemList?.size}")
        effectItemList?.let {
            val effect = mEffectWeakReference?.get()
            if (effect != null) {
                // 如果超级混合音效已经在执行了，则直接更新
                effect.addEffectItemList(it)
            } else {
                val ret = addEffectItemList(it)
                if (!SSErrorCode.TMESSE_ERR_SUCCESS.matches(ret)) {
                    Logger.e(TAG, "setEffectItemList failed ret = $ret")
                }
            }
        }
        mAllEffectItemList = getAllEffectItemList()
        // The native switch wins here. On a mismatch, mEnabled is updated and
        // handleEnableStateChanged runs, but nothing is written back to native.
        val enable = getSuperSoundSwitch()
        if (mEnabled != enable) {
            mEnabled = enable
            handleEnableStateChanged(enable)
        }
        Logger.i(TAG, "setEffectItemList enabled = $enable")
        Utils4Json.printEffectParamList(TAG, "setEffectItemList", mAllEffectItemList)
    }
}
