package com.lordaren.rif.service.statistics

import com.lordaren.rif.common.utils.NetworkHelper

/**
 * Network fields of a report: the IP as text, the operator's mobile network code, and the network
 * generation (1 for wifi, 2 to 5 for mobile, 0 unknown, -1 offline).
 */
object NetworkUtils {

    /** An IPv4 address held low byte first, as Android's wifi info gives it, in dotted form. */
    fun formatIp(ip: Int): String =
        "${ip and 0xff}.${ip shr 8 and 0xff}.${ip shr 16 and 0xff}.${ip shr 24 and 0xff}"

    fun getMnc(type: NetworkHelper.OpeType): Int = when (type) {
        NetworkHelper.OpeType.MOBILE -> 0
        NetworkHelper.OpeType.UNICOM -> 1
        NetworkHelper.OpeType.TELECOM -> 3
        NetworkHelper.OpeType.UNKNOWN -> -1
    }

    fun getNetworkType(type: NetworkHelper.NetType): Int = when (type) {
        NetworkHelper.NetType.NETWORK_WIFI -> 1
        NetworkHelper.NetType.NETWORK_2G -> 2
        NetworkHelper.NetType.NETWORK_3G -> 3
        NetworkHelper.NetType.NETWORK_4G -> 4
        NetworkHelper.NetType.NETWORK_5G -> 5
        NetworkHelper.NetType.NETWORK_UNKNOWN -> 0
        NetworkHelper.NetType.NETWORK_UNAVAILABLE -> -1
    }
}
