/*
 * Describes the client app and device: network, identifiers, OS version, device type, app id,
 * version, channel, model and brand. decode copies each field from a JSON object into a new
 * instance, and when the object itself is null every field gets an empty string, zero or false.
 */
package com.zaltatro.kuikly.data.model

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

// 普通信息
internal class LiveAppInfo {
    /**
     * 网络链接
     */
    var net: String? = ""
    /**
     * 网络类型
     */
    var netnum = 0
    /**
     * mid
     */
    var mid:String? = ""

    /**
     * 设备唯一id
     */
    var uuid: String? = ""
    /**
     * 客户端时间戳
     */
    var clienttime: Long? = 0
    /**
     * 操作系统
     */
    var osVersion = 0
    /**
     * 设备类型
     */
    var deviceType: String? = ""
    /**
     * 是否为刘海屏
     */
    var isLiuHaiScreen = false

    /**
     * dfid
     */
    var dfid: String? = ""

    /**
     * 应用ID
     */
    var appId = 0
    /**
     * 当前客户端的版本号version
     */
    var version = 0
    /**
     * 渠道号
     */
    var channel: String? = ""
    /**
     * OAID
     */
    var oaid: String? = ""

    /**
     * sysmodel
     */
    var sysmodel:String? = ""
    /**
     * 手机品牌
     */
    var phonebrand:String? = ""


    /**
     * Reads no state of the receiver and returns a fresh object, so it works as a parser, for
     * example LiveAppInfo().decode(json).
     */
    fun decode(data: JSONObject?): LiveAppInfo {
        val info = LiveAppInfo()
        //网络字符串
        info.net = data?.optString("net")?:""
        //网络类型
        info.netnum = data?.optInt("netnum")?:0
        //mid
        info.mid =  data?.optString("mid")?:""
        //id扩展字段
        info.uuid = data?.optString("uuid")?:""
        // The timestamp is read as a string and then parsed, so "123" becomes 123 while a
        // non-numeric value such as "12a" becomes 0.
        info.clienttime = data?.optString("clienttime")?.toLongOrNull()?:0
        //操作系统
        info.osVersion = data?.optInt("osVersion")?:0
        //设备类型
        info.deviceType = data?.optString("deviceType")?:""
        //是否为刘海屏
        info.isLiuHaiScreen = data?.optBoolean("isLiuHaiScreen")?:false

        //dfid
        info.dfid = data?.optString("dfid")?:""
        //appId
        info.appId = data?.optInt("appId")?:0
        //当前客户端的版本号
        info.version = data?.optInt("version")?:0
        //渠道号
        info.channel =  data?.optString("channel")?:""
        //oaid
        info.oaid = data?.optString("oaid")?:""

        // Model and brand are copied the same way and default to empty strings.
        info.sysmodel = data?.optString("sysmodel")?:""
        info.phonebrand = data?.optString("phonebrand")?:""
        return info
    }

}
