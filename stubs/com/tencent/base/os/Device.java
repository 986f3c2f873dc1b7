// Stand-in for the maker's base library's device info (not served): a short description of this
// device from android.os.Build.
package com.tencent.base.os;

import android.os.Build;

public class Device {
    public static String getInfo() {
        return "model=" + Build.MODEL + "&manufacturer=" + Build.MANUFACTURER + "&sdk=" + Build.VERSION.SDK_INT;
    }
}
