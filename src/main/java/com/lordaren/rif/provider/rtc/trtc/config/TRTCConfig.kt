package com.lordaren.rif.provider.rtc.trtc.config

/**
 * The room's stream settings: the main and sub video encodings and the network's quality control.
 */
object TRTCConfig {

    private val profile = Profile()

    fun getProfile(): Profile = profile

    class Profile {
        fun getVideoResolution(): Int = 108 // 640x360

        fun getVideoFps(): Int = 15

        fun getVideoBitrate(): Int = 600

        fun getSubVideoResolution(): Int = 100 // 320x180

        fun getSubVideoFps(): Int = 15

        fun getSubVideoBitrate(): Int = 100

        fun getControlMode(): Int = 1 // quality controlled by the server

        fun getPreference(): Int = 2 // clearness before smoothness
    }
}
