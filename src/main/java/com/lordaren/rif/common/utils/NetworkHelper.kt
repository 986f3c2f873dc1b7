/*
 * Sorts the device's current connection into a NetType and its network operator into an OpeType,
 * using ConnectivityManager and TelephonyManager. getNetType first checks isNetworkAvailable, then
 * reads the active network's type and mobile subtype. isWifi combines a direct Wi-Fi query with
 * getNetType as a fallback. Every method fetches the system services again from the passed Context
 * and keeps no state between calls.
 */
package com.lordaren.rif.common.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.telephony.TelephonyManager
import android.util.Log

object NetworkHelper {

    /**
     * NETWORK_UNKNOWN is for a connected network the mapping cannot place, and NETWORK_UNAVAILABLE
     * is for no usable connection at all.
     */
    enum class NetType {
        NETWORK_WIFI, // wifi
        NETWORK_5G, // 5g
        NETWORK_4G, // 4g
        NETWORK_3G, // 3g
        NETWORK_2G, // 2g
        NETWORK_UNKNOWN, // 未知网络类型
        NETWORK_UNAVAILABLE // 断网
    }

    /**
     * getOperatorType returns UNKNOWN for any operator code outside its fixed lists.
     */
    enum class OpeType {
        MOBILE, UNICOM, TELECOM, UNKNOWN
    }

    /**
     * Returns NETWORK_UNAVAILABLE unless the active network is present, available and connected.
     * A mobile active network on an NR radio gives NETWORK_5G before the subtype is read.
     */
    fun getNetType(context: Context): NetType {
        var type = NetType.NETWORK_UNAVAILABLE
        val connMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val info = connMgr.activeNetworkInfo
        if (isNetworkAvailable(context)) {
            // info is checked again here because the compiler cannot see the null check inside
            // isNetworkAvailable, and the two reads of the active network are separate calls.
            if (info != null && info.isAvailable) {
                //先判断是否5G网络
                if (info.type == ConnectivityManager.TYPE_MOBILE
                    && telephonyManager.networkType == TelephonyManager.NETWORK_TYPE_NR
                ) {
                    return NetType.NETWORK_5G
                }
                // For example, a mobile network with subtype LTE maps to NETWORK_4G, and Wi-Fi
                // maps to NETWORK_WIFI whatever its subtype; any other connection type, such as
                // Ethernet, becomes NETWORK_UNKNOWN.
                type = when (info.type) {
                    ConnectivityManager.TYPE_MOBILE -> when (info.subtype) {
                        TelephonyManager.NETWORK_TYPE_UMTS,
                        TelephonyManager.NETWORK_TYPE_HSDPA,
                        TelephonyManager.NETWORK_TYPE_HSUPA,
                        TelephonyManager.NETWORK_TYPE_HSPA,
                        TelephonyManager.NETWORK_TYPE_EVDO_0,
                        TelephonyManager.NETWORK_TYPE_EVDO_A,
                        TelephonyManager.NETWORK_TYPE_EVDO_B,
                        TelephonyManager.NETWORK_TYPE_EHRPD,
                        TelephonyManager.NETWORK_TYPE_HSPAP,
                        TelephonyManager.NETWORK_TYPE_TD_SCDMA -> NetType.NETWORK_3G

                        TelephonyManager.NETWORK_TYPE_GPRS,
                        TelephonyManager.NETWORK_TYPE_EDGE,
                        TelephonyManager.NETWORK_TYPE_CDMA,
                        TelephonyManager.NETWORK_TYPE_1xRTT,
                        TelephonyManager.NETWORK_TYPE_IDEN,
                        TelephonyManager.NETWORK_TYPE_GSM -> NetType.NETWORK_2G

                        // IWLAN is counted with LTE, so an IWLAN subtype on a mobile network
                        // reports NETWORK_4G.
                        TelephonyManager.NETWORK_TYPE_LTE,
                        TelephonyManager.NETWORK_TYPE_IWLAN -> NetType.NETWORK_4G

                        else -> {
                            // An unlisted subtype falls back to a case-insensitive match on its
                            // name, so a name of "wcdma" still gives NETWORK_3G; a null name fails
                            // every equals call and gives NETWORK_UNKNOWN.
                            val subtypeName = info.subtypeName
                            if (subtypeName.equals("TD-SCDMA", true)
                                || subtypeName.equals("WCDMA", true)
                                || subtypeName.equals("CDMA2000", true)
                            ) {
                                NetType.NETWORK_3G
                            } else {
                                NetType.NETWORK_UNKNOWN
                            }
                        }
                    }

                    ConnectivityManager.TYPE_WIFI -> NetType.NETWORK_WIFI
                    else -> NetType.NETWORK_UNKNOWN
                }
            } else {
                type = NetType.NETWORK_UNAVAILABLE
            }
        } else {
            type = NetType.NETWORK_UNAVAILABLE
        }
        return type
    }

    /**
     * 获取运营商信息类型
     */
    fun getOperatorType(context: Context): OpeType {
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // The operator string is compared whole against fixed code lists, so an empty or unlisted
        // value returns UNKNOWN; the null check covers the platform-typed result.
        val operator = telephonyManager.networkOperator
        if (operator != null) {
            return when (operator) {
                "46000", "46002", "46004", "46007" -> OpeType.MOBILE
                "46001", "46006", "46009" -> OpeType.UNICOM
                "46003", "46005", "46011" -> OpeType.TELECOM
                else -> OpeType.UNKNOWN
            }
        }
        return OpeType.UNKNOWN
    }

    fun isNetworkAvailable(context: Context): Boolean {
        val connMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connMgr.activeNetworkInfo
        // True only when an active network exists and reports both isAvailable and isConnected, so
        // a network that is still connecting counts as unavailable.
        return !(networkInfo == null || !networkInfo.isAvailable || !networkInfo.isConnected)
    }

    fun isWifi(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        var info: NetworkInfo? = null
        // Any exception from the Wi-Fi query is logged and treated as having no Wi-Fi info, so it
        // is not thrown on to the caller.
        try {
            info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        } catch (e: Exception) {
            Log.e("NetworkHelper", "[isWifi] $e")
        }
        // Wi-Fi that is connected or still connecting gives true. Otherwise getNetType is used,
        // which can still report NETWORK_WIFI when Wi-Fi is the active network even though the
        // direct query failed or returned null.
        return (info != null && info.isConnectedOrConnecting) || getNetType(context) === NetType.NETWORK_WIFI
    }
}
