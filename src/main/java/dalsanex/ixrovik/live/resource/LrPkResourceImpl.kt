/*
 * Overrides DefaultPKResourceImpl with app drawables for the PK progress bar and two PAG animation
 * paths. The drawables come in inviter and accept pairs: first-blood pedestals, avatar border
 * pedestals, avatar borders, and left and right backgrounds for the audio progress bar. Each
 * getter returns a fixed resource ID or constant and keeps no state.
 */
package dalsanex.ixrovik.live.resource

import android.content.Context
import dalsanex.ixrovik.live.R
import com.lordaren.rif.business.init.resource.pk.DefaultPKResourceImpl

class LrPkResourceImpl(context: Context) : DefaultPKResourceImpl(context) {

    companion object {
        /**
         * This path is returned by getPKStartAnimPagAssetPath for the animation shown when a PK
         * starts.
         */
        const val LR_PK_VS_START = "assets://pag/lr_business_pk_vs_start.pag"
        /**
         * This path is returned by getBottomOperationAnimPagAssetPath for the bottom operation
         * entry.
         */
        const val LR_PK_RIPPLE_SMALL = "assets://pag/lr_business_pk_ripple_small.pag"
    }

    override fun getPKProgressAcceptFirstBloodPedestal(): Int {
        return R.drawable.lr_business_pk_progress_first_blood_accept_pedestal
    }

    override fun getPKProgressInviterFirstBloodPedestal(): Int {
        return R.drawable.lr_business_pk_progress_first_blood_inviter_pedestal
    }

    override fun getPKProgressAcceptBorderPedestal(): Int {
        return R.drawable.lr_business_pk_progress_accept_border_pedestal
    }

    override fun getPKProgressAcceptBorder(): Int {
        return R.drawable.lr_business_pk_progress_accept_avatar_border
    }

    override fun getPKProgressInviterBorderPedestal(): Int {
        return R.drawable.lr_business_pk_progress_inviter_border_pedestal
    }

    override fun getPKProgressInviterBorder(): Int {
        return R.drawable.lr_business_pk_progress_inviter_avatar_border
    }

    override fun getPKStartAnimPagAssetPath(): String {
        return LR_PK_VS_START
    }

    override fun getBottomOperationAnimPagAssetPath(): String {
        return LR_PK_RIPPLE_SMALL
    }

    /**
     * The four audio backgrounds form two sides, inviter and accept, and each side has a left
     * piece and a right piece.
     */
    override fun getPKProgressAudioInviterLeftBg(): Int {
        return R.drawable.lr_business_pk_audio_progress_inviter_left_bg
    }

    override fun getPKProgressAudioInviterRightBg(): Int {
        return R.drawable.lr_business_pk_audio_progress_inviter_right_bg
    }

    override fun getPKProgressAudioAcceptLeftBg(): Int {
        return R.drawable.lr_business_pk_audio_progress_accept_left_bg
    }

    override fun getPKProgressAudioAcceptRightBg(): Int {
        return R.drawable.lr_business_pk_audio_progress_accept_right_bg
    }
}
