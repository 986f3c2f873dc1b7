/*
 * Overrides DefaultLinkResourceImpl to supply the inviting-state icon of the link audio panel and
 * the PAG animation path for the bottom operation entry.
 */
package dalsanex.ixrovik.live.resource

import android.content.Context
import dalsanex.ixrovik.live.R
import com.lordaren.rif.business.init.resource.link.DefaultLinkResourceImpl

class LrLinkResourceImpl(context: Context) : DefaultLinkResourceImpl(context) {

    companion object {
        /**
         * As a compile-time constant this path is inlined wherever it is referenced.
         */
        const val LR_LINK_RIPPLE_SMALL = "assets://pag/lr_business_link_pk_ripple_small.pag"
    }

    override val linkPanelInvitingStateIcon: Int
        get() {
        return R.drawable.lr_rif_business_link_audio_panel_inviting_icon
    }

    override val bottomOperationAnimPagAssetPath: String
        get() {
        return LR_LINK_RIPPLE_SMALL
    }
}
