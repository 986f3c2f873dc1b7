// Stand-in for the live player SDK's stream player (a renderer and network player, not rebuilt):
// it plays nothing, but keeps the stream's state and tells its listener, on the main thread, that
// the stream began and its first audio frame arrived, as the real player does once connected.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {
    public static final int PLAY_TYPE_LIVE_FLV = 1;
    public static final int PLAY_TYPE_VOD_HLS = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ITXLivePlayListener listener;
    private TXCloudVideoView playerView;
    private TXLivePlayConfig config;
    private String url;
    private boolean playing;
    private boolean paused;
    private boolean hardwareDecode;
    private int renderMode;

    public TXLivePlayer(Context context) {
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    public void setConfig(TXLivePlayConfig config) {
        this.config = config;
    }

    public boolean enableHardwareDecode(boolean enable) {
        hardwareDecode = enable;
        return true;
    }

    public void setPlayerView(TXCloudVideoView view) {
        playerView = view;
    }

    /** Returns 0 when the url is taken, -1 for an empty url. */
    public int startPlay(String playUrl, int playType) {
        if (playUrl == null || playUrl.isEmpty()) {
            return -1;
        }
        url = playUrl;
        playing = true;
        paused = false;
        handler.post(() -> notifyEvent(TXLiveConstants.PLAY_EVT_PLAY_BEGIN));
        handler.post(() -> notifyEvent(TXLiveConstants.PLAY_EVT_RCV_FIRST_AUDIO_FRAME));
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        playing = false;
        paused = false;
        url = null;
        handler.removeCallbacksAndMessages(null);
        return 0;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public boolean isPlaying() {
        return playing && !paused;
    }

    private void notifyEvent(int event) {
        ITXLivePlayListener l = listener;
        if (playing && l != null) {
            l.onPlayEvent(event, null);
        }
    }
}
