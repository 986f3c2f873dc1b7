/*
 * Returns the PK countdown PAG asset path from the required PKResource, resolving it again on each
 * invoke.
 */
package com.lordaren.rif.business.delegate.link

import com.lordaren.rif.business.init.resource.pk.PKResource
import com.lordaren.rif.framework.core.resource.ResourceManager

internal object PkCountDownAnimPath : () -> String {
    override fun invoke() =
        ResourceManager.require(PKResource::class.java).getPKCountDownAnimPagAssetPath()
}
