package com.lordaren.rif.widget.vap

/**
 * Exception with an Int type code; msg also becomes the standard Exception message.
 */
class VapAnimException(val type: Int, val msg: String?=null) : Exception(msg) {

    override fun toString():String {
        return "VapAnimException(type=$type," +
                "msg=$msg)"
    }
}
