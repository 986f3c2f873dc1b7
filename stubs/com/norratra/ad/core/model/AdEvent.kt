// Stand-in for the ad SDK's adapter event: its type, its data and, for a failure, code and message.
package com.norratra.ad.core.model

class AdEvent private constructor(val type: Int, val data: Map<String, Any?>, val errorCode: Int, val errorMsg: String?) {

    class Builder(private val type: Int) {
        private val data = HashMap<String, Any?>()
        fun putData(key: String, value: Any?) = apply { data[key] = value }
        fun build(): AdEvent = AdEvent(type, data, 0, null)
    }

    companion object {
        const val TYPE_FAIL = -1

        @JvmStatic
        fun newBuilder(type: Int): Builder = Builder(type)

        @JvmStatic
        fun fail(code: Int, msg: String?): AdEvent = AdEvent(TYPE_FAIL, emptyMap(), code, msg)
    }
}
