/*
 * Connects a builder to the native effect library. It keeps a weak handle to the IntegratedEffect
 * it created. It reads and toggles a global native config switch, fetches the effect items
 * configured for this device's key, and forwards item lists to the native parameter call.
 */
package com.tencent.qqmusic.mediaplayer.tmeaudioeffect.integrated

import android.os.Bundle
import com.qqmusic.libtmesseffect.TMESSEffectJNI
import com.qqmusic.libtmesseffect.tmesseffect.paramitem.TMESSEffectParam
import com.tencent.qqmusic.mediaplayer.tmeaudioeffect.AudioEffectConfigure
import com.tencent.qqmusic.mediaplayer.tmeaudioeffect.common.BaseAudioListenerBuilder
import java.lang.ref.WeakReference

abstract class BaseIntegratedEffectBuilder : BaseAudioListenerBuilder() {
    /**
     * Held weakly so the builder does not keep the effect alive. It is set only by onEffectCreated
     * and stays null before that.
     */
    var mEffectWeakReference: WeakReference<IntegratedEffect>? = null

    /**
     * Returns the native result code. The sample rate and channel arrays are one-element
     * out-parameters whose values are dropped here.
     */
    fun addEffectItemList(effectItemList: ArrayList<TMESSEffectParam>): Int {
        val outputSampleRate = IntArray(1)
        val outputChannels = IntArray(1)
        return TMESSEffectJNI.TSE_set_param(
            0L,
            effectItemList.toTypedArray(),
            outputSampleRate,
            outputChannels
        )
    }

    open fun onEffectCreated(effect: IntegratedEffect, createExtra: Bundle) {
        mEffectWeakReference = WeakReference(effect)
    }

    /**
     * Not backed by a field: each get and set goes straight to the native config switch.
     */
    var superSoundSwitch: Boolean
        get(): Boolean {
            return TMESSEffectJNI.TSE_use_config_get_switch()
        }
        set(enabled: Boolean) {
            TMESSEffectJNI.TSE_use_config_set_switch(enabled)
        }

    fun getAllEffectItemList(): ArrayList<TMESSEffectParam> {
        val list = ArrayList<TMESSEffectParam>()
        // Copied into a fresh ArrayList so callers can change the list they receive.
        list.addAll(TMESSEffectJNI.TSE_use_config_get(AudioEffectConfigure.getDeviceKey()))
        return list
    }
}
