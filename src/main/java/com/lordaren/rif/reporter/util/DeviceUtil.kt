/*
 * Supplies device and network fields for reports: a per-call id, the model, a carrier code, a
 * network type code and the Wi-Fi IPv4 address. The imei and the model are read once and cached by
 * lazy delegates. generateId keeps shared state in timeState between calls so that ids within the
 * same millisecond differ by a counter. Lookups that fail degrade to "0" codes or an empty string
 * rather than throwing.
 */
package com.lordaren.rif.reporter.util

import android.content.Context
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.text.TextUtils
import com.tencent.base.os.info.NetworkDash
import com.tencent.base.os.info.NetworkType
import com.tencent.base.os.info.ServiceProvider
import com.lordaren.rif.reporter.env.Environment2
import com.lordaren.rif.reporter.log.Logger
import java.util.Random

internal class DeviceUtil {
    companion object {
        /**
         * Index 0 holds the millisecond of the last id, and index 1 holds the sequence number
         * within that millisecond.
         */
        private val timeState = LongArray(2)
        private val imeiLazy = lazy {
            return@lazy Environment2.current().getDeviceReportParam().imei
        }
        private val modelLazy = lazy {
            return@lazy Build.MODEL
        }
        private fun getCachedImei() = imeiLazy.value
        private fun getCachedModel() = modelLazy.value

        /*
         * 由 imei（为空时用 uid）、时间戳、同一毫秒内的序号和随机数拼接生成 id
         */
        fun generateId(): String {
            val sb = StringBuilder()
            // Falls back to the uid when the imei is null or empty.
            if (!TextUtils.isEmpty(getCachedImei())) {
                sb.append(getCachedImei())
                sb.append("_")
            } else {
                sb.append(Environment2.current().getUid())
                sb.append("_")
            }
            val now = System.currentTimeMillis()
            // For example, two calls at millisecond 1000 give "..._1000_0_..." and then
            // "..._1000_1_...". The first call in a new millisecond resets the sequence to 0.
            if (now != timeState[0]) {
                timeState[0] = now
                timeState[1] = 0
                sb.append(now)
                sb.append("_")
                sb.append(0)
            } else {
                timeState[1]++
                sb.append(now)
                sb.append("_")
                sb.append(timeState[1])
            }
            sb.append("_")
            // nextLong can be negative, so the last segment may start with '-'.
            sb.append(Random().nextLong())
            return sb.toString()
        }

        fun getModel(): String {
            Logger.d("DeviceUtil", "getModel: ${getCachedModel()}")
            return getCachedModel()
        }

        fun getCarrierType(): String {
            // Maps the three named carriers to "1" to "3"; every other provider maps to "0".
            return when(NetworkDash.getIMSIProvider()) {
                ServiceProvider.CHINA_MOBILE -> "1"
                ServiceProvider.CHINA_UNICOM -> "2"
                ServiceProvider.CHINA_TELECOM -> "3"
                else -> "0"
            }
        }

        fun getNetworkType(): String {
            // 3G maps to "2" and 2G to "3"; any other type, including none, maps to "0".
            return when(NetworkDash.getType()) {
                NetworkType.WIFI -> "1"
                NetworkType.MOBILE_4G -> "4"
                NetworkType.MOBILE_3G -> "2"
                NetworkType.MOBILE_2G -> "3"
                else -> "0"
            }
        }

        fun getIpAddress(): String {
            val wm = Environment2.current().getContext()?.getSystemService(Context.WIFI_SERVICE) as? WifiManager
            if (wm != null) {
                var info: WifiInfo? = null
                try {
                    // An exception here is swallowed and leaves info null, which leads to the
                    // empty-string result.
                    info = wm.connectionInfo
                } catch (e: Exception) {
                }
                if (info != null) {
                    val ipAddress = info.ipAddress
                    return String.format("%d.%d.%d.%d",
                        ipAddress and 0xff,
                        ipAddress shr 8 and 0xff,
                        ipAddress shr 16 and 0xff,
                        ipAddress shr 24 and 0xff)
                }
            }
            // Returned when there is no context, no WifiManager, or no connection info.
            return ""
        }
    }
}
