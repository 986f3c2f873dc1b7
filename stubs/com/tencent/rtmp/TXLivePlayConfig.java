// Stand-in for the live player SDK's settings.
package com.tencent.rtmp;

public class TXLivePlayConfig {
    private boolean enableMessage;

    public void setEnableMessage(boolean enable) {
        enableMessage = enable;
    }

    public boolean isEnableMessage() {
        return enableMessage;
    }
}
