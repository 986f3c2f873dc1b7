/*
 * Holds one call's outcome as a transport code, a business code, a message and a payload.
 * success() needs both codes to be zero.
 */
package com.lordaren.rif.service.network.core.model

class ByteResponse(val wnsCode : Int, val bizCode : Int, var msg: String?, var data: ByteArray?) {
    @JvmField
    var extra: Any? = null

    fun success() : Boolean {
        return wnsCode == 0 && bizCode == 0
    }

    /**
     * Leaves out data and extra.
     */
    override fun toString(): String {
        return "ByteResponse(" +
                "wnsCode=$wnsCode," +
                "bizCode=$bizCode," +
                "msg=$msg)";
    }


}
