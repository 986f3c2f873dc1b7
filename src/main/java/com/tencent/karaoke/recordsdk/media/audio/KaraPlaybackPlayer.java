/*
 * Holds the state shared by playback-side players: the mic PCM path, an optional repair PCM path,
 * start and play times, the released and repair flags, a data callback and a weakly held sink. It
 * also wraps an AudioCrossFadeBusiness for fade-in. initCrossFadeBusiness must run first, because
 * it allocates the output buffer and sets the flags that the other fade calls check. After that,
 * seekForDataFadeIn moves the fade point after a seek, and transRecordSkipDataFadeIn rewrites each
 * AudioData buffer in place. releaseFadeInBusiness drops the processor and clears the initialised
 * flag, so later fade calls do nothing until init runs again.
 */
package com.tencent.karaoke.recordsdk.media.audio;

import android.text.TextUtils;

import com.tencent.component.utils.LogUtil;
import com.tencent.karaoke.audiobasesdk.crossFade.AudioCrossFadeBusiness;

import java.lang.ref.WeakReference;

/**
 * 回放链路播放器基类
 */
public abstract class KaraPlaybackPlayer extends AbstractKaraPlayer {
    private static final String TAG = "KaraPlaybackPlayer";
    /***
     * 二修文件路径
     */
    protected final String mMicRepairPcmPath;

    /**
     * mic pcm路径
     */
    protected final String mMicPcmPath;

    /***
     * 开始时间
     */
    protected int mStartTime = 0;

    /***
     * 回放时间
     */
    protected int mPlayTime;

    /**
     * 播放器是否已释放
     */
    protected volatile boolean mIsReleased = false;

    /**
     * 播放录制的时候是否使用二次修复
     */
    protected volatile boolean mIsPlayRepair = false;

    /**
     * 录制原始数据 监听回调
     */
    protected KaraAudioDataCallback mAudioDataCallbackImpl;

    /**
     * A weak reference, so this player does not stop the sink from being collected; readers must
     * check get() for null.
     */
    protected WeakReference<IDnnAudioDataSink> mIDnnAudioDataSink;

    /****
     * 交叉渐入处理
     */
    private AudioCrossFadeBusiness mAudioCrossFadeBusiness;
    private byte[] mFadeInOutPutBuf; //交叉渐入 处理后buf
    /**
     * One-element array passed as an in/out length argument to processFadeIn; it is reset to the
     * input length before each call.
     */
    private int[] mFadeInBufLength = new int[1]; //交叉渐入 处理后buf长度
    private volatile boolean mCrossFadeInitial = false;//是否完成了初始化
    /**
     * Set only after a successful init; any failed processFadeIn clears it, which turns fade-in
     * off for later buffers until init runs again.
     */
    private volatile boolean mNeedToWriteDataFadeIn = false;
    /**
     * Fade span in ms taken from init, e.g. start 0 and finish 500 gives 500; it is set even when
     * init fails.
     */
    private volatile int mFadeInLength = 0;//渐入的时长，传入的时候seek时间是 0s+渐入时长

    public KaraPlaybackPlayer(String micPcmPath) {
        this(micPcmPath, null);
    }

    public KaraPlaybackPlayer(String micPcmPath, String micRepairPcmPath) {
        super();
        mCurrentState = new PlayerState();
        mMicPcmPath = micPcmPath;
        mMicRepairPcmPath = micRepairPcmPath;
        // Repair playback starts off even when a repair path is given; switchRepair must turn it
        // on.
        mIsPlayRepair = false;
    }

    /**
     * 切换是否播放二修数据，无二修文件路径时返回 false
     */
    public boolean switchRepair(boolean isPlayRepair) {
        // With no repair path the flag is left as it was and false is returned, so the caller can
        // tell the switch was refused.
        if (TextUtils.isEmpty(mMicRepairPcmPath)) {
            LogUtil.i(TAG, "switchRepair -> mMicRepairPcmPath is null");
            return false;
        }
        mIsPlayRepair = isPlayRepair;
        return true;
    }

    /**
     * 获取 sessionId，此处固定返回 0
     */

    public int getSessionId() {
        return 0;
    }


    /**
     * 回放时间
     */
    public int getPlayTime() {
        return mPlayTime;
    }


    /**
     * @param fadeInStartMs   渐入开始点 单位ms
     * @param fadeInFinishMs  渐入结束点 单位ms
     * @param maxBufferSizeB: PCM buffer的大小,单位字节
     */
    public void initCrossFadeBusiness(int fadeInStartMs, int fadeInFinishMs, int maxBufferSizeB) {
        // Cleared first so that a failed setup leaves fade-in writing disabled.
        mNeedToWriteDataFadeIn = false;
        if (mAudioCrossFadeBusiness == null) {
            mAudioCrossFadeBusiness = new AudioCrossFadeBusiness();
        }
        // transRecordSkipDataFadeIn copies the whole input length out of this buffer, so each
        // AudioData buffer must be no longer than maxBufferSizeB.
        mFadeInOutPutBuf = new byte[maxBufferSizeB];
        // The processor is fixed to 44100 Hz stereo whatever format the caller's data uses.
        mAudioCrossFadeBusiness.setPcmSampleRate(44100);
        mAudioCrossFadeBusiness.setPcmChannel(2);
        mAudioCrossFadeBusiness.prepare();
        boolean isSetSuccess = mAudioCrossFadeBusiness.setFadeInMs(fadeInStartMs, fadeInFinishMs);
        boolean modeSuccess = mAudioCrossFadeBusiness.setFastFadeInMode(true);
        mFadeInLength = fadeInFinishMs - fadeInStartMs;
        // Both the fade range and fast mode must be accepted; otherwise the error code is logged
        // and fade-in stays off.
        if (isSetSuccess && modeSuccess) {
            mCrossFadeInitial = true;
            mNeedToWriteDataFadeIn = true;//默认都写，如果没seek就会渐入人声
        } else {
            LogUtil.i(TAG, "getLastErrorCode=" + mAudioCrossFadeBusiness.getLastErrorCode());
            mCrossFadeInitial = false;
        }
    }

    public void releaseFadeInBusiness() {
        if (mAudioCrossFadeBusiness != null) {
            mAudioCrossFadeBusiness.release();
            mAudioCrossFadeBusiness = null;
            LogUtil.i(TAG, "releaseFadeInBusiness()");
        }
        mCrossFadeInitial = false;
    }


    /**
     * seek 时设置渐入位置
     *
     * @param currentTimeMs 当前时间 单位ms
     */
    public void seekForDataFadeIn(int currentTimeMs) {
        // Only acts while fade-in is active and initialised; e.g. a seek to 30000 ms with a 500 ms
        // fade span passes (30000, 500).
        if (mNeedToWriteDataFadeIn && mCrossFadeInitial) {
            if (mAudioCrossFadeBusiness != null && mFadeInOutPutBuf != null && mFadeInOutPutBuf.length > 0) {
                boolean isSetSuccess = mAudioCrossFadeBusiness.setSetSeekFade(currentTimeMs, mFadeInLength);
                LogUtil.i(TAG, "processSetSeekFade = " + isSetSuccess);
            }
        }
    }

    /****
     * 对传入的数据做渐入处理，结果写回 audioData
     * @param audioData
     * @return 是否处理成功
     */
    public boolean transRecordSkipDataFadeIn(AudioData audioData) {
        // If any guard fails, audioData is left untouched and false is returned.
        if (mNeedToWriteDataFadeIn && audioData != null && mCrossFadeInitial && mAudioCrossFadeBusiness != null && mFadeInOutPutBuf != null && mFadeInOutPutBuf.length > 0) {
            byte[] pInPut = audioData.mBuffer;
            int bufferLen = pInPut.length;
            mFadeInBufLength[0] = bufferLen;
            // The input is copied into a fresh array, so the processor reads from storage separate
            // from its output buffer.
            byte[] inPut = new byte[bufferLen];
            System.arraycopy(pInPut, 0, inPut, 0, bufferLen);
            if (mAudioCrossFadeBusiness.processFadeIn(inPut, inPut.length, mFadeInOutPutBuf, mFadeInBufLength)) {
                // Exactly the input length is copied back over the caller's buffer, whatever
                // length processFadeIn reports in mFadeInBufLength.
                System.arraycopy(mFadeInOutPutBuf, 0, audioData.mBuffer, 0, bufferLen);
                return true;
            } else {
                LogUtil.i(TAG, "processFadeIn():fail,LastErrorCode=" + mAudioCrossFadeBusiness.getLastErrorCode());
                mNeedToWriteDataFadeIn = false;
                return false;
            }
        }
        return false;
    }


    public void setAudioDataCallback(KaraAudioDataCallback callback) {
        mAudioDataCallbackImpl = callback;
    }

    public void setIDnnAudioDataSink(IDnnAudioDataSink iDnnAudioDataSink) {
        // Each call wraps a new weak reference; passing null gives a reference whose get() returns
        // null.
        mIDnnAudioDataSink = new WeakReference<>(iDnnAudioDataSink);
    }
}
