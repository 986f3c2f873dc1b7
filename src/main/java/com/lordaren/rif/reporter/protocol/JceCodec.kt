/*
 * encodeWup and decodeWup share KEY and the UTF-8 encode name, so the bytes encodeWup writes are
 * read back by decodeWup.
 */
package com.lordaren.rif.reporter.protocol

import com.qq.jce.wup.UniAttribute
import com.qq.taf.jce.JceStruct

/** Writes one report structure to bytes and back, through the WUP attribute codec. */
object JceCodec {
    private const val KEY = "data"

    @JvmStatic
    fun encodeWup(struct: JceStruct): ByteArray {
        val attribute = UniAttribute()
        attribute.setEncodeName("UTF-8")
        attribute.put(KEY, struct)
        return attribute.encode()
    }

    @JvmStatic
    fun decodeWup(clazz: Class<out JceStruct>, data: ByteArray): JceStruct? {
        val attribute = UniAttribute()
        attribute.setEncodeName("UTF-8")
        attribute.decode(data)
        // If the stored value is of a class other than clazz, the result is null, the same as for
        // a missing key.
        return attribute.get<JceStruct>(KEY)?.takeIf { clazz.isInstance(it) }
    }
}
