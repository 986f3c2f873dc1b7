// Stand-in for the maker's device-info helper: tells the phone's maker from android.os.Build.
package com.tencent.qqmusic.module.common.deviceinfo

import android.os.Build

object PhoneModelUtil {
    @JvmStatic
    fun isSamsung(): Boolean = Build.MANUFACTURER.equals("samsung", ignoreCase = true)
}
