/*
 * Maps the EarLooper interface onto the shared EarBackModule singleton. initEarLoop sets up the
 * ear-back library, the audio manager and the module once, with an AtomicBoolean making later
 * calls return early. turnEarLoop runs that setup on first use, then stores the user's on/off
 * choice and switches ear return through EarBackHelper. setVolume goes straight to the module
 * without checking initialization.
 */
package com.lordaren.rif.provider.audio.core.engine.earlooper

import android.content.Context
import com.tencent.karaoke.recordsdk.common.AudioManagerUtil
import com.lordaren.karaoke.lib_earback.EarBackModule
import com.lordaren.karaoke.lib_earback.EarBackUserWill
import com.lordaren.karaoke.lib_earback.base.EarBackInitializer
import com.lordaren.karaoke.lib_earback.helper.EarBackHelper
import com.lordaren.rif.service.log.Logger
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

class EarLooperImpl(val context: Context) : EarLooper {
    private val weakContext: WeakReference<Context> by lazy { WeakReference(context) }

    private var initialized = AtomicBoolean(false)

    override fun setVolume(volume: Float) {
        Logger.info(TAG, "[setEarLooperVolume] volume:$volume")
        EarBackModule.instance.setEarBackVolume(volume)
    }

    override fun initEarLoop() :EarLooper {
        Logger.info(TAG, "[initEarLoop] ")

        // initialized is set only after all three setup calls return, so if one of them throws,
        // the next call retries the whole sequence.
        if(initialized.get()){
            Logger.info(TAG, "[initEarLoop ] duplicate init ")
            return this
        }
        // 耳返的初始化
        EarBackInitializer.init(weakContext.get())
        AudioManagerUtil.initAudioManager(weakContext.get())
        EarBackModule.instance.initModule()

        initialized.set(true)
        Logger.info(TAG, "[initEarLoop] #1")
        return this
    }

    override fun turnEarLoop(isTurnOn: Boolean) {
        Logger.info(TAG, "[turnEarLoop] isTurnOn#0:$isTurnOn")
        if(!initialized.get()){
            initEarLoop()
        }

        // The same flag drives both the stored user will and the actual switch, so the two always
        // match.
        EarBackModule.instance.setUserWill(if(isTurnOn) EarBackUserWill.On else EarBackUserWill.Off )
        Logger.info(TAG, "[turnEarLoop] isTurnOn#1:$isTurnOn")
        EarBackHelper.switchEarBack(EarBackModule.instance, isTurnOn)
    }




    companion object{
        private const val TAG = "EarLooperImpl"
    }
}
