/*
 * Returns the connected-animation PAG asset path from the LinkResource required from
 * ResourceManager, looking it up again on every invoke.
 */
package com.lordaren.rif.business.delegate.link

import com.lordaren.rif.business.init.resource.link.LinkResource
import com.lordaren.rif.framework.core.resource.ResourceManager

internal object LinkConnectedAnimPath : () -> String {
    override fun invoke() =
        ResourceManager.require(LinkResource::class.java).connectedAnimPagAssetPath
}
