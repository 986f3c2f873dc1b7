/*
 * Abstract base for singing-mode players that also implements OnRecordListener. It keeps the
 * listener registries: channel-switch listeners, decode listeners split into an accompaniment list
 * (channel 1) and an original list (channel 2), one weakly held buffer-block listener per channel,
 * and single-slot delay, block, start and sync listeners. Subclasses implement start, resume, seek
 * and volume, and call notifyDecode, notifyDecodeSeek and notifyDecodeStop to send data and events
 * to the matching decode list. It also owns an optional AudioDataProcessCallback and a lazily
 * created pitch shifter with its 16 KB work buffer, and both are set through synchronized methods.
 */
package com.tencent.karaoke.recordsdk.media.audio;

import com.tencent.karaoke.audiobasesdk.audiofx.PitchShiftImplement;
import com.tencent.karaoke.recordsdk.media.BufferBlockListener;
import com.tencent.karaoke.recordsdk.media.OnChannelSwitchListener;
import com.tencent.karaoke.recordsdk.media.OnDecodeListener;
import com.tencent.karaoke.recordsdk.media.OnDelayListener;
import com.tencent.karaoke.recordsdk.media.OnPlayDataListener;
import com.tencent.karaoke.recordsdk.media.OnRecordListener;
import com.tencent.karaoke.recordsdk.media.OnSeekCompleteListener;
import com.tencent.karaoke.recordsdk.media.OnSingStartListener;
import com.tencent.karaoke.recordsdk.media.OnSyncListener;
import com.tencent.karaoke.recordsdk.statistic.PlayStatistic;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class KaraSingPlayer extends AbstractKaraPlayer implements OnRecordListener {
    /**
     * 静音播放上限
     */
    public static final int SILENCE_PLAY_MAX_LIMIT = 11;
    // 是否采用新变调方法处理，true表示使用新的
    protected static boolean mIsEnableNewPitch = false;

    /**
     * 人声模式
     **/
    protected byte mModeVocal = AudioDataProcessCallback.MODE_VOCAL_GONE;
    // 是否打开 ori 解码
    protected boolean mEnableDecodeOri = true;

    // 声道切换监听
    protected List<OnChannelSwitchListener> mChaListeners = new CopyOnWriteArrayList<>();

    /**
     * Decode listeners for channel 1. CopyOnWriteArrayList lets the notify loops iterate a
     * snapshot while other threads add or remove listeners; duplicates are not filtered here.
     */
    protected List<OnDecodeListener> mObbDecListeners = new CopyOnWriteArrayList<>();

    /**
     * Decode listeners for channel 2, with the same snapshot iteration and no duplicate check.
     */
    protected List<OnDecodeListener> mOriDecListeners = new CopyOnWriteArrayList<>();
    /**
     * The byte constants are the mode values kept in mModeVocal, which defaults to
     * MODE_VOCAL_GONE.
     */
    public interface AudioDataProcessCallback {
        byte MODE_VOCAL_GONE = 0;
        byte MODE_VOCAL_ALWAYS = 1;
        byte MODE_VOCAL_SMART = 2;
        byte MODE_CHORUS_SPECIAL = 10;

        int onDataCallback(int mode, AudioData obbData, AudioData oriData, AudioData copybookData, AudioData micData);
        void onStop();
        int onProgress(int time, int playState);
    }

    protected OnDelayListener mOnDelayListener;

    protected OnPlayBlockListener mOnPlayBlockListener;

    /**
     * A second block listener slot, set through setmOnPlayBlockListenerForUI and independent of
     * mOnPlayBlockListener.
     */
    protected OnPlayBlockListener mOnPlayBlockListenerForUI;

    protected OnPlayStartListener mOnPlayStartListener;

    protected OnSyncListener mOnSyncListener;

    // 自定义音频数据处理回调，不为空时会回调
    protected AudioDataProcessCallback mProcessCallback;
    protected boolean mUseOldLogic = false;

    // 统计数据处理
    protected PlayStatistic mPlayStatistic;
    // obbligato
    protected WeakReference<BufferBlockListener> mObbBufferBlockListenerRef;

    // original
    protected WeakReference<BufferBlockListener> mOriBufferBlockListenerRef;
    // 是否已经开始录制
    protected volatile boolean mIsRecordStart;

    // 变调实现
    protected PitchShiftImplement mPShiftImp = null;

    // 变调数据缓存区，4 * 4 * 对齐 1024 = 16384
    protected java.nio.ByteBuffer mPitchBuffer = null;

    /**
     * The flag is static, so it applies to every player. It is read only in shiftPitch when a new
     * shifter is built, so a shifter that already exists keeps its mode.
     */
    public static void enableNewPitch(boolean isEnable) {
        mIsEnableNewPitch = isEnable;
    }

    /**
     * Fields are set up by their declarations; mPShiftImp and mPitchBuffer stay null until
     * shiftPitch creates them.
     */
    public KaraSingPlayer() {
    }

    public abstract void start(OnSingStartListener singStartListener, final int startTime);

    public abstract void start(OnPlayDataListener playDataListener,
                               OnSingStartListener singStartListener, final int startTime);

    public abstract void resume(OnSingStartListener singStartListener, final int startTime);

    public abstract void resume(OnPlayDataListener playDataListener,
                                OnSingStartListener singStartListener, final int startTime);

    /**
     * 切换人声模式
     */
    public abstract boolean switchVocal(final byte mode);

    public abstract void enableDecodeOri(boolean enable);

    public abstract void seekTo(final int yeSeek, final int whenceSeek, final OnSeekCompleteListener completeListener);

    public abstract void seekToWithWhence(final int yeSeek, final int whenceSeek, int whence, final OnSeekCompleteListener completeListener);

    /**
     * 获取播放器当前播放数据的统计信息
     */
    public abstract ConcurrentLinkedQueue<PlayStatistic.StatisticInfo> getPlayStatistic();

    public abstract long getDelay();

    public abstract void setVolume(final float volume);

    public void addOnChannelSwitchListener(OnChannelSwitchListener changeListener) {
        // Locking the list makes the contains-then-add step atomic, so concurrent calls cannot
        // register the same listener twice.
        synchronized (mChaListeners) {
            if (!mChaListeners.contains(changeListener)) {
                mChaListeners.add(changeListener);
            }
        }

    }

    /**
     * 注册解码数据回调
     *
     * @param decListener
     * @param channelType 1: 伴奏; 2: 原唱
     */
    public void addOnDecodeListener(OnDecodeListener decListener, short channelType) {
        // Only 1 and 2 are accepted; any other value throws, so a bad channel fails at
        // registration rather than being silently ignored.
        if (channelType == 1) {
            mObbDecListeners.add(decListener);
        } else if (channelType == 2) {
            mOriDecListeners.add(decListener);
        } else {
            throw new IllegalArgumentException("channelType should be OnDecodeListener.CHANNEL_OBBLIGATO or OnDecodeListener.CHANNEL_ORIGINAL");
        }
    }

    /**
     * 处理解码出来的小数据块数据
     *
     * @param data
     * @param size
     * @param channelType
     */
    protected void notifyDecode(byte[] data, int size, short channelType) {
        // An unknown channel type is silently ignored here, while the seek and stop variants throw
        // for it.
        if (channelType == 1) {
            for (OnDecodeListener listener : mObbDecListeners) {
                listener.onDecode(data, size);
            }
        } else if (channelType == 2) {
            for (OnDecodeListener listener : mOriDecListeners) {
                listener.onDecode(data, size);
            }
        }
    }

    /**
     * 通知伴奏和原唱的解码监听 seek
     */
    protected void notifyDecodeSeek(int startPos, int whence) {
        // Seek is sent to the accompaniment listeners first and then to the original listeners.
        notifyDecodeSeek(startPos, whence, (short) 1);
        notifyDecodeSeek(startPos, whence, (short) 2);
    }

    protected void notifyDecodeSeek(int startPos, int whence, short channelType) {
        if (channelType == 1) {
            for (OnDecodeListener listener : mObbDecListeners) {
                listener.onSeek(startPos, whence);
            }
        } else if (channelType == 2) {
            for (OnDecodeListener listener : mOriDecListeners) {
                listener.onSeek(startPos, whence);
            }
        } else {
            throw new IllegalArgumentException("channelType should be OnDecodeListener.CHANNEL_OBBLIGATO or OnDecodeListener.CHANNEL_ORIGINAL");
        }
    }

    /**
     * 通知伴奏和原唱的解码监听停止
     */
    protected void notifyDecodeStop() {
        // Stop is sent to the accompaniment listeners first and then to the original listeners.
        notifyDecodeStop((short) 1);
        notifyDecodeStop((short) 2);
    }

    protected void notifyDecodeStop(short channelType) {
        if (channelType == 1) {
            for (OnDecodeListener listener : mObbDecListeners) {
                listener.onStop();
            }
        } else if (channelType == 2) {
            for (OnDecodeListener listener : mOriDecListeners) {
                listener.onStop();
            }
        } else {
            throw new IllegalArgumentException("channelType should be OnDecodeListener.CHANNEL_OBBLIGATO or OnDecodeListener.CHANNEL_ORIGINAL");
        }
    }

    /**
     * 开始录制
     */
    public void notifyRecordStart() {
        mIsRecordStart = true;
    }

    public void removeOnChannelSwitchListener(OnChannelSwitchListener changeListener) {
        // Takes the same lock as addOnChannelSwitchListener, so removal cannot interleave with the
        // contains-then-add check.
        synchronized (mChaListeners) {
            mChaListeners.remove(changeListener);
        }
    }

    public void removeOnDecodeListener(OnDecodeListener decListener) {
        // The caller gives no channel, so the listener is removed from both lists; List.remove
        // drops only the first occurrence in each.
        mObbDecListeners.remove(decListener);
        mOriDecListeners.remove(decListener);
    }

    public synchronized void setAudioProcessCallback(AudioDataProcessCallback processCallback) {
        // The old callback's onStop runs inside the lock after the new callback is installed, so a
        // concurrent setter waits until it returns. Passing null just stops the current callback.
        AudioDataProcessCallback temp = mProcessCallback;
        // 替换回调后再通知旧回调停止
        if (temp != null) {
            mProcessCallback = null;
        }
        mProcessCallback = processCallback;
        if (temp != null) {
            temp.onStop();
        }
    }

    public void setBufferBlockListener(BufferBlockListener bufferBlockListener, int channelType) {
        // Any value other than 1 goes to the original slot, unlike addOnDecodeListener, which
        // rejects values other than 1 and 2.
        if (channelType == 1) {
            mObbBufferBlockListenerRef = new WeakReference<>(bufferBlockListener);
        } else {
            mOriBufferBlockListenerRef = new WeakReference<>(bufferBlockListener);
        }
    }

    public void setOnDelayListener(OnDelayListener l) {
        mOnDelayListener = l;
    }

    public void setOnPlayBlockListener(OnPlayBlockListener onPlayBlockListener) {
        mOnPlayBlockListener = onPlayBlockListener;
    }

    public void setmOnPlayBlockListenerForUI(OnPlayBlockListener blockListener) {
        mOnPlayBlockListenerForUI = blockListener;
    }

    public void setOnPlayStartListener(OnPlayStartListener l) {
        mOnPlayStartListener = l;
    }

    public void setOnSyncListener(OnSyncListener l) {
        mOnSyncListener = l;
    }

    public synchronized void shiftPitch(int pitchShift) {
        // Creation is lazy: a shift of 0 on a fresh player creates nothing, and if init fails
        // mPShiftImp stays null, so the next nonzero call tries again.
        if (mPShiftImp == null) {
            if (pitchShift != 0) {
                PitchShiftImplement imp = new PitchShiftImplement();
                // Fixed at 44100 Hz and 2 channels; the third argument is 1 or 0 depending on the
                // static mIsEnableNewPitch flag.
                boolean isInit = imp.init(44100, 2, mIsEnableNewPitch ? 1 : 0);
                if (isInit) {
                    imp.setPitchShift(pitchShift);
                    // 4 * 4 * 对齐 1024 = 16384
                    mPitchBuffer = ByteBuffer.allocate(16 * 1024);
                    // Assigned last, so a non-null mPShiftImp means the pitch was set and
                    // mPitchBuffer was allocated.
                    mPShiftImp = imp;
                }
            }
        } else {
            // Once created, the shifter is kept even when the shift goes back to 0; only its value
            // is updated.
            mPShiftImp.setPitchShift(pitchShift);
        }
    }
}
