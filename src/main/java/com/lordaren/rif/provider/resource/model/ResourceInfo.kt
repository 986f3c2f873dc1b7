/*
 * Mutable lookup result holding type, id, ret, path and optional extra data.
 */
package com.lordaren.rif.provider.resource.model

class ResourceInfo(
    var type: Int = 0,
    var id: Long = 0,
    var ret: Int = 0,
    var path: String = "",
    var extData: Any? = null,
)
