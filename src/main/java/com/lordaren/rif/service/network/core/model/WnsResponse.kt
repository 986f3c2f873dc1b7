/*
 * Holds the result of a WNS call, filled through Builder's chained setters. Each property is
 * assigned from the builder when the object is constructed, so later reassigning builder fields
 * does not change a built response.
 */
package com.lordaren.rif.service.network.core.model

class WnsResponse(builder: Builder) {

    val wnsCode: Int = builder.wnsCode
    val appCode: Int = builder.appCode
    val bizCode: Int = builder.bizCode
    val bizMsg: String? = builder.bizMsg
    val response: ByteArray? = builder.response

    class Builder {
        /**
         * Codes left unset stay 0, while bizMsg and response stay null.
         */
        var wnsCode: Int = 0
        var appCode: Int = 0
        var bizCode: Int = 0
        var bizMsg: String? = null
        var response: ByteArray? = null

        fun wnsCode(code: Int): Builder {
            this.wnsCode = code
            return this
        }

        fun appCode(code: Int): Builder {
            this.appCode = code
            return this
        }

        fun bizCode(code: Int): Builder {
            this.bizCode = code
            return this
        }

        fun bizMsg(bizMsg: String?): Builder {
            this.bizMsg = bizMsg
            return this
        }

        fun response(response: ByteArray?): Builder {
            this.response = response
            return this
        }

        fun build(): WnsResponse {
            return WnsResponse(this)
        }
    }

    override fun toString(): String {
        // The ByteArray prints as its type and identity hash, not its bytes.
        return "WnsResponse(" +
                "wnsCode=$wnsCode," +
                "appCode=$appCode," +
                "bizCode=$bizCode," +
                "bizMsg=$bizMsg," +
                "response=$response)"
    }



}
