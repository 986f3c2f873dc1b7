package com.lordaren.rif.service.router.data

import com.lordaren.rif.service.router.CallerType
import com.lordaren.rif.service.router.RouterCallback
import java.io.Serializable

/**
 * What a caller sends along a router path: who calls, its parameters, and where the result goes.
 */
abstract class RouterBaseRequest : Serializable {
    @CallerType
    var callerType: Int = CallerType.NATIVE
    var params: HashMap<String, String> = HashMap()
    @Transient
    var callback: RouterCallback? = null
}
