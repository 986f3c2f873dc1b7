/*
 * A single page entry; fragmentClazz has no default, so every constructor call must supply it.
 */
package com.lordaren.rif.client.core.create.home.model.bean

data class CreatePageInfo(
    var title: String? = null,
    var fragmentClazz: Class<*>?,
    var accessible: Boolean = false,
)
