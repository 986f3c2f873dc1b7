/*
 * Parses the extra data that comes with a router call from a JSON string into versions, execution
 * mode, uuid, first-boot flag, display metrics, orientation and debug options. The companion
 * fromJson reads every field first, then fills a new instance, handing the nested objects to the
 * DisplayMetrics, Orientation and DebugExtra parsers. A string that is not valid JSON yields null
 * instead of an exception, and toString prints a short summary, not JSON.
 */
package com.zaltatro.kuikly.data

import com.zaltatro.kuikly.data.device.DisplayMetrics
import com.zaltatro.kuikly.data.device.Orientation
import com.tencent.kuikly.core.nvi.serialization.json.JSONException
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

class KuiklyRouterExtra {

    class DebugExtra {
        var showMark: Boolean? = null

        companion object {
            internal fun fromJson(json: JSONObject?): DebugExtra? {
                if (json == null) return null
                // A missing show_mark reads as -1, so any negative value means no debug data and
                // the method returns null; 1 maps to true and any other non-negative value, such
                // as 2, maps to false.
                val showMarkValue = json.optInt("show_mark", -1)
                if (showMarkValue < 0) return null
                return DebugExtra().apply {
                    showMark = showMarkValue == 1
                }
            }
        }
    }

    /**
     * These defaults apply only to instances built directly; fromJson assigns every field from the
     * parsed JSON.
     */
    var knativeVer: String? = ""
    var kkuiklyVer: String? = ""
    var knativeVerCode: Int = 0
    var kkuiklyVerCode: Int = 0
    var exeMode: String? = ""
    var uuid: String? = ""
    var firstBoot: Int = 0
    var displayMetrics: DisplayMetrics? = null
    var orientation: Orientation? = null
    var debug: DebugExtra? = null

    companion object {

        @JvmStatic
        fun fromJson(json: String): KuiklyRouterExtra? {
            // optString and optInt fall back to defaults for absent keys instead of throwing, so
            // only a JSONException, such as from text that is not a JSON object, turns the whole
            // result into null.
            return try {
                val jsonObject = JSONObject(json)
                val knativeVersion = jsonObject.optString("knative_version")
                val kkuiklyVersion = jsonObject.optString("kkuikly_version")
                val knativeVerCode = jsonObject.optInt("knative_vercode")
                val kkuiklyVerCode = jsonObject.optInt("kkuikly_vercode")
                val uuid = jsonObject.optString("uuid")
                val exeMode = jsonObject.optString("exe_mode")
                val firstBoot = jsonObject.optInt("first_boot")
                val dmObj = jsonObject.optJSONObject("display_metrics")
                val oriObj = jsonObject.optJSONObject("orientation")
                val debugObj = jsonObject.optJSONObject("debug")
                KuiklyRouterExtra().apply {
                    this.knativeVer = knativeVersion
                    this.kkuiklyVer = kkuiklyVersion
                    this.knativeVerCode = knativeVerCode
                    this.kkuiklyVerCode = kkuiklyVerCode
                    this.exeMode = exeMode
                    this.uuid = uuid
                    this.firstBoot = firstBoot
                    displayMetrics = DisplayMetrics.fromJson(dmObj)
                    orientation = Orientation.fromJson(oriObj)
                    debug = DebugExtra.fromJson(debugObj)
                }
            } catch (e: JSONException) {
                null
            }

        }

    }

    override fun toString(): String {
        return "{" +
                "'uuid': $uuid" +
                ", 'kkuikly_version': $kkuiklyVer" +
                ", 'kkuikly_verCode': $kkuiklyVerCode" +
                ", 'exeMode': $exeMode" +
                ", 'dm': $displayMetrics" +
                ", 'orientation': $orientation" +
                ", 'debug': $debug" +
                "}"
    }

}
