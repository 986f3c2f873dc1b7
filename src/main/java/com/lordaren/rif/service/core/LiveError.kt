/*
 * Exception carrying an error id, a numeric code defaulting to 0 and a message defaulting to null;
 * every constructor chains to the id-only one.
 */
package com.lordaren.rif.service.core

open class LiveError : Exception {
    val id: Int

    var code = 0
        private set
    var msg: String? = null
        private set

    constructor(@ErrorId id: Int) {
        this.id = id
    }

    /**
     * A message without a code gets code 0.
     */
    constructor(@ErrorId id: Int, msg: String?) : this(id, 0, msg)

    constructor(@ErrorId id: Int, code: Int, msg: String?) : this(id) {
        this.code = code
        this.msg = msg
    }

    /**
     * With no message this gives, for example, LiveError(id=-1,code=0,msg=null).
     */
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("LiveError(")
        sb.append("id=").append(id).append(",")
        sb.append("code=").append(code).append(",")
        sb.append("msg=").append(msg).append(")")
        return sb.toString()
    }
}
