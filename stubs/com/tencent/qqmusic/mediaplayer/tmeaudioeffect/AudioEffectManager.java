// Stand-in for the maker's audio-effect SDK (not served; a sound processor, not rebuilt): it keeps
// which sound effects and modules are switched on and the loudness mode, and tells its module
// listeners; the sound itself plays unchanged. It has no effect resources, so its recommended and
// ambient-sound lists are empty.
package com.tencent.qqmusic.mediaplayer.tmeaudioeffect;

import com.qqmusic.libtmesseffect.SSRecommendItem;
import com.qqmusic.libtmesseffect.SSUGCEffectItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class AudioEffectManager {

    /** Told when an effect module turns on or off. */
    public interface OnModuleStateChangedListener {
        void onEnabled(String moduleId);

        void onDisabled(String moduleId);
    }

    /** The module every super-sound effect runs in. */
    public static final String MODULE_SUPER_SOUND = "SuperSound";

    private final List<OnModuleStateChangedListener> listeners = new CopyOnWriteArrayList<>();
    private final Set<String> selected = Collections.synchronizedSet(new HashSet<>());
    private final Map<Integer, String> superResolutionConfigs = new HashMap<>();
    private volatile int loudnessInsurerEnableState;
    private volatile boolean superSoundReady;
    private String pcmDumpRootDir;
    private int pcmDumperEnableState;

    public boolean initSuperSound() {
        superSoundReady = true;
        return true;
    }

    public boolean initSuperResolutionConfig(int id, String config) {
        superResolutionConfigs.put(id, config);
        return config != null && !config.isEmpty();
    }

    public List<SSRecommendItem> getSuperSoundRecommendItemList() {
        return new ArrayList<>();
    }

    public List<SSUGCEffectItem> getSuperSoundEncEffectItemList() {
        return new ArrayList<>();
    }

    public boolean selectSuperSoundEffect(int type, int id) {
        if (!superSoundReady) return false;
        boolean wasEmpty = selected.isEmpty();
        selected.add(type + ":" + id);
        if (wasEmpty) {
            for (OnModuleStateChangedListener l : listeners) l.onEnabled(MODULE_SUPER_SOUND);
        }
        return true;
    }

    public boolean unselectSuperSoundEffect(int type, int id) {
        boolean removed = selected.remove(type + ":" + id);
        if (removed && selected.isEmpty()) {
            for (OnModuleStateChangedListener l : listeners) l.onDisabled(MODULE_SUPER_SOUND);
        }
        return removed;
    }

    public boolean checkSuperSoundEffectSelected(int type, int id) {
        return selected.contains(type + ":" + id);
    }

    public int getLoudnessInsurerEnableState() {
        return loudnessInsurerEnableState;
    }

    public void setLoudnessInsurerEnableState(int state) {
        loudnessInsurerEnableState = state;
    }

    public void addOnModuleStateChangedListener(OnModuleStateChangedListener listener) {
        listeners.add(listener);
    }

    public void removeOnModuleStateChangedListener(OnModuleStateChangedListener listener) {
        listeners.remove(listener);
    }

    public void setPcmDumpRootDir(String dir) {
        pcmDumpRootDir = dir;
    }

    public void setPcmDumperEnableState(int state) {
        pcmDumperEnableState = state;
    }

    public void destroy() {
        selected.clear();
        listeners.clear();
        superSoundReady = false;
    }
}
