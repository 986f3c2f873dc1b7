/*
 * Default LinkResource supplying two drawable IDs and two animation asset paths for link UI. The
 * paths are kept as companion constants.
 */
package com.lordaren.rif.business.init.resource.link

import android.content.Context
import com.lordaren.rif.business.R
import com.lordaren.rif.framework.core.resource.BaseResourceImpl

open class DefaultLinkResourceImpl(val context: Context) :
    BaseResourceImpl<LinkResource>(),
    LinkResource {

    companion object {
        const val DEFAULT_LINK_CONNECTED = "assets://pag/rif_business_link_connected.pag"
        const val DEFAULT_LINK_RIPPLE_SMALL =
            "assets://pag/rif_business_link_pk_ripple_small.pag"
        const val DEFAULT_LINK_RIPPLE = "assets://pag/rif_business_link_ripple.pag"
    }

    override val connectedAnimPagAssetPath: String
        get() = DEFAULT_LINK_CONNECTED

    override val bottomOperationLinkedIcon: Int
        get() = R.drawable.rif_business_bottom_operation_outer_icon_linked

    override val linkPanelInvitingStateIcon: Int
        get() = R.drawable.rif_business_link_audio_panel_inviting_icon

    /**
     * The bottom operation animation uses the small ripple file rather than the connected one.
     */
    override val bottomOperationAnimPagAssetPath: String
        get() = DEFAULT_LINK_RIPPLE_SMALL
}
