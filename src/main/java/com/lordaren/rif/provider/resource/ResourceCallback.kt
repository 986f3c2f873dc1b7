package com.lordaren.rif.provider.resource

import com.lordaren.rif.provider.resource.model.ResourceInfo

/** Gets a requested resource once it is ready, or its failure code in [ResourceInfo]. */
interface ResourceCallback {
    fun onResult(info: ResourceInfo)
}
