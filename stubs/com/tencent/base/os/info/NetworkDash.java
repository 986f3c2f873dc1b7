// Stand-in for the maker's base library's network state (not served): the active network's kind from
// Android's ConnectivityManager, and the carrier from the SIM operator code.
package com.tencent.base.os.info;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.tencent.base.Global;

public class NetworkDash {
    public static NetworkType getType() {
        ConnectivityManager cm = (ConnectivityManager) Global.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkType.NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetworkType.WIFI;
            case ConnectivityManager.TYPE_ETHERNET:
                return NetworkType.ETHERNET;
            case ConnectivityManager.TYPE_MOBILE:
                return NetworkType.MOBILE_4G;
            default:
                return NetworkType.OTHERS;
        }
    }

    public static ServiceProvider getIMSIProvider() {
        TelephonyManager tm = (TelephonyManager) Global.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        if (operator == null || operator.isEmpty()) {
            return ServiceProvider.NONE;
        }
        switch (operator) {
            case "46000": case "46002": case "46007":
                return ServiceProvider.CHINA_MOBILE;
            case "46001": case "46006":
                return ServiceProvider.CHINA_UNICOM;
            case "46003": case "46005": case "46011":
                return ServiceProvider.CHINA_TELECOM;
            default:
                return ServiceProvider.NEVER_HEARD;
        }
    }
}
