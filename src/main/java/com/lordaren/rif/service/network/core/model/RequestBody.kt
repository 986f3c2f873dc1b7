/*
 * Wraps raw request bytes; create is a static factory callable from Java.
 */
package com.lordaren.rif.service.network.core.model

open class RequestBody(val body : ByteArray) {
	companion object {
        @JvmStatic
		fun create(body : ByteArray) : RequestBody {
			return RequestBody(body)
		}
	}	
}
