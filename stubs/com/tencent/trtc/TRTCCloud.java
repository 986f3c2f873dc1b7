// Stand-in for the real-time audio/video SDK's room client (a media engine and its servers, not
// rebuilt): no audio or video travels. It keeps the room's state and settings and answers, on the
// main thread, as the SDK does: entering reports the time it took, leaving reports reason 0,
// linking to another room reports success, and custom audio sent comes back as the local
// processed frame.
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class TRTCCloud {
    private static TRTCCloud shared;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TRTCCloudListener listener;
    private TRTCCloudListener.TRTCAudioFrameListener audioFrameListener;
    private TRTCCloudDef.TRTCParams params;
    private boolean inRoom;
    private boolean localAudioMuted;
    private int captureVolume = 100;
    private int playoutVolume = 100;
    private int audioRoute;

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (shared == null) {
            shared = new TRTCCloud();
        }
        return shared;
    }

    public TRTCCloud createSubCloud() {
        return new TRTCCloud();
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    public void setAudioFrameListener(TRTCCloudListener.TRTCAudioFrameListener listener) {
        this.audioFrameListener = listener;
    }

    /**
     * The SDK gives onEnterRoom a negative error code when entering fails; this stub never fails,
     * so the result is always at least 1.
     */
    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        final long start = SystemClock.elapsedRealtime();
        this.params = params;
        inRoom = true;
        handler.post(() -> {
            TRTCCloudListener l = listener;
            if (l != null) {
                l.onEnterRoom(Math.max(1L, SystemClock.elapsedRealtime() - start));
            }
        });
    }

    public void exitRoom() {
        inRoom = false;
        handler.post(() -> {
            TRTCCloudListener l = listener;
            if (l != null) {
                l.onExitRoom(0);
            }
        });
    }

    public void switchRole(int role) {
        if (params != null) {
            params.role = role;
        }
    }

    /**
     * The SDK takes JSON naming the other room and user and reports that user's id; here the whole
     * param text comes back as the id.
     */
    public void connectOtherRoom(String param) {
        handler.post(() -> {
            TRTCCloudListener l = listener;
            if (l != null) {
                l.onConnectOtherRoom(param, 0, "");
            }
        });
    }

    public void disconnectOtherRoom() {
        handler.post(() -> {
            TRTCCloudListener l = listener;
            if (l != null) {
                l.onDisConnectOtherRoom(0, "");
            }
        });
    }

    public void muteLocalAudio(boolean mute) {
        localAudioMuted = mute;
    }

    public void setAudioCaptureVolume(int volume) {
        captureVolume = volume;
    }

    public void setAudioPlayoutVolume(int volume) {
        playoutVolume = volume;
    }

    public void setAudioRoute(int route) {
        audioRoute = route;
    }

    public void sendCustomAudioData(TRTCCloudDef.TRTCAudioFrame frame) {
        TRTCCloudListener.TRTCAudioFrameListener l = audioFrameListener;
        if (inRoom && !localAudioMuted && l != null) {
            l.onLocalProcessedAudioFrame(frame);
        }
    }

    public boolean sendSEIMsg(byte[] data, int repeatCount) {
        return inRoom && data != null && data.length > 0;
    }

    public boolean isInRoom() {
        return inRoom;
    }

    public static void destroySharedInstance() {
        shared = null;
    }
}
