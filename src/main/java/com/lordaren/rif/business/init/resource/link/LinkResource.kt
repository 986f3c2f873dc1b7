package com.lordaren.rif.business.init.resource.link

import androidx.annotation.DrawableRes
import com.lordaren.rif.framework.core.resource.Resource

interface LinkResource : Resource {

    val connectedAnimPagAssetPath: String

    @get:DrawableRes
    val bottomOperationLinkedIcon: Int

    /**
     * The [Drawable] for inviting state img on the audio panel.
     */
    @get:DrawableRes
    val linkPanelInvitingStateIcon: Int

    val bottomOperationAnimPagAssetPath: String
}
