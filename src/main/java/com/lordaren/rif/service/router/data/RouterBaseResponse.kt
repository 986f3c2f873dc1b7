/*
 * Serializable response base holding a RetCode-annotated code, default zero, and a message.
 */
package com.lordaren.rif.service.router.data

import com.lordaren.rif.service.router.RetCode
import java.io.Serializable

abstract class RouterBaseResponse : Serializable {
    @RetCode
    var code: Int = 0
    var msg: String = ""
}
