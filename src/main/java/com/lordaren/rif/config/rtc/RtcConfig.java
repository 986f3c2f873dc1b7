package com.lordaren.rif.config.rtc;

import com.lordaren.rif.config.Config;

/**
 * Settings of real-time audio/video.
 */
public interface RtcConfig extends Config {
    int getRtcAppId();
}
