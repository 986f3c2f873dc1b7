// Stand-in for the real-time audio/video SDK's definitions: roles, buffer types and the parameter
// and frame structures the app fills.
package com.tencent.trtc;

import android.opengl.EGLContext;

public class TRTCCloudDef {
    public static final int TRTCRoleAnchor = 20;
    public static final int TRTCRoleAudience = 21;
    public static final int TRTC_VIDEO_BUFFER_TYPE_TEXTURE = 3;

    /**
     * Unlike the SDK's TRTCParams, this has no numeric roomId field, so a room is named only
     * through strRoomId.
     */
    public static class TRTCParams {
        public int sdkAppId;
        public String userId = "";
        public String userSig = "";
        public String strRoomId = "";
        public int role = TRTCRoleAudience;
    }

    public static class TRTCVideoEncParam {
        public int videoResolution;
        public int videoFps;
        public int videoBitrate;
        public int videoResolutionMode;
    }

    public static class TRTCNetworkQosParam {
        public int controlMode;
        public int preference;
    }

    public static class TRTCAudioFrame {
        public byte[] data;
        public int sampleRate;
        public int channel;
        public long timestamp;
    }

    public static class TRTCTexture {
        public int textureId;
        public EGLContext eglContext14;
    }

    public static class TRTCVideoFrame {
        public TRTCTexture texture;
        public int bufferType;
        public int pixelFormat;
        public int width;
        public int height;
    }

    public static class TRTCVolumeInfo {
        public String userId;
        public int volume;
    }
}
