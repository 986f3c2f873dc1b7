package dalsanex.ixrovik.mediaplayer.tme.effect

import com.tencent.qqmusic.mediaplayer.tmeaudioeffect.AudioEffectManager
import dalsanex.ixrovik.mediaplayer.utils.AppLogger

/**
 * Hears the sound SDK's effect modules turn on and off, and keeps [TmeAudioEffectManager]'s list of
 * modules in use.
 */
open class ModuleStateListener : AudioEffectManager.OnModuleStateChangedListener {

    override fun onEnabled(moduleId: String) {
        AppLogger.log("LrLog_REF_Play_Trace", "[ModuleStateListener.onEnabled]:moduleId=$moduleId")
        TmeAudioEffectManager.addEnabledModule(moduleId)
    }

    override fun onDisabled(moduleId: String) {
        AppLogger.log("LrLog_REF_Play_Trace", "[ModuleStateListener.onDisabled]:moduleId=$moduleId")
        TmeAudioEffectManager.removeEnabledModule(moduleId)
    }
}
