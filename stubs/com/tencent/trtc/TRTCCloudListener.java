// Stand-in for the real-time audio/video SDK's event listener and audio frame listener.
package com.tencent.trtc;

import android.os.Bundle;
import java.util.ArrayList;

public abstract class TRTCCloudListener {
    public void onEnterRoom(long result) {}

    public void onExitRoom(int reason) {}

    public void onError(int errCode, String errMsg, Bundle extraInfo) {}

    public void onUserAudioAvailable(String userId, boolean available) {}

    public void onUserVideoAvailable(String userId, boolean available) {}

    public void onConnectOtherRoom(String userId, int errCode, String errMsg) {}

    public void onDisConnectOtherRoom(int errCode, String errMsg) {}

    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {}

    public interface TRTCAudioFrameListener {
        void onCapturedRawAudioFrame(TRTCCloudDef.TRTCAudioFrame frame);

        void onLocalProcessedAudioFrame(TRTCCloudDef.TRTCAudioFrame frame);

        void onRemoteUserAudioFrame(TRTCCloudDef.TRTCAudioFrame frame, String userId);

        void onMixedPlayAudioFrame(TRTCCloudDef.TRTCAudioFrame frame);

        void onMixedAllAudioFrame(TRTCCloudDef.TRTCAudioFrame frame);
    }
}
