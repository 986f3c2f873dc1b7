/*
 * Default PK resources: every getter returns a fixed value, either an asset path string for a PAG
 * animation or a drawable resource id for the PK panels, progress bar avatars and pedestals. No
 * state is read or changed, so the getters can be called in any order and as often as needed. The
 * class is open, so a subclass can override single getters to swap one asset and inherit the rest.
 */
package com.lordaren.rif.business.init.resource.pk

import android.content.Context
import com.lordaren.rif.business.R
import com.lordaren.rif.framework.core.resource.BaseResourceImpl

/**
 * Passes its own interface as the type argument of BaseResourceImpl while also implementing
 * PKResource, so the one object serves as both base and implementation.
 */
open class DefaultPKResourceImpl(val context: Context) : BaseResourceImpl<PKResource>(), PKResource {

    override fun getPKStartAnimPagAssetPath(): String {
        return DEFAULT_PK_VS_START
    }

    override fun getPKCountDownAnimPagAssetPath(): String {
        return DEFAULT_PK_COUNT_DOWN
    }

    override fun getPKConnectedAnimPagAssetPath(): String {
        return DEFAULT_PK_CONNECTED
    }

    override fun getPKEndFlowerAnimPagAssetPath(): String {
        return DEFAULT_PK_SCATTER_FLOWERS
    }

    override fun getPKProgressCenterAnimPagAssetPath(): String {
        return DEFAULT_PK_PROGRESS_CENTER
    }

    override fun getPKProgressRightAnimPagAssetPath(): String {
        // Right-side progress animation, a separate file from the centre one returned above.
        return DEFAULT_PK_PROGRESS_Right
    }

    override fun getBottomOperationAnimPagAssetPath(): String {
        // The bottom operation entry reuses the small ripple animation from the link PK asset set,
        // not a PK-only file.
        return DEFAULT_PK_RIPPLE_SMALL
    }

    override fun getPKAudioVSIcon(): Int {
        return R.drawable.rif_business_pk_audio_panel_vs_icon
    }

    override fun getBottomOperatePKRunningIcon(): Int {
        return R.drawable.rif_business_bottom_operation_outer_icon_pk_running
    }

    /**
     * Accept-side avatar border; the three accept getters here are mirrored one for one by the
     * inviter getters below.
     */
    override fun getPKProgressAcceptBorder(): Int {
        return R.drawable.rif_business_pk_progress_accept_avatar_border
    }

    override fun getPKProgressAcceptFirstBloodPedestal(): Int {
        return R.drawable.rif_business_pk_progress_first_blood_accept_pedestal
    }

    override fun getPKProgressAcceptBorderPedestal(): Int {
        return R.drawable.rif_business_pk_progress_accept_border_pedestal
    }

    override fun getPKProgressInviterBorder(): Int {
        return R.drawable.rif_business_pk_progress_inviter_avatar_border
    }

    override fun getPKProgressInviterFirstBloodPedestal(): Int {
        return R.drawable.rif_business_pk_progress_first_blood_inviter_pedestal
    }

    override fun getPKProgressInviterBorderPedestal(): Int {
        return R.drawable.rif_business_pk_progress_inviter_border_pedestal
    }

    /**
     * The four audio progress backgrounds cover each pairing of side (accept or inviter) with left
     * or right half.
     */
    override fun getPKProgressAudioAcceptLeftBg(): Int {
        return R.drawable.rif_business_pk_audio_progress_accept_left_bg
    }

    override fun getPKProgressAudioAcceptRightBg(): Int {
        return R.drawable.rif_business_pk_audio_progress_accept_right_bg
    }

    override fun getPKProgressAudioInviterLeftBg(): Int {
        return R.drawable.rif_business_pk_audio_progress_inviter_left_bg
    }

    override fun getPKProgressAudioInviterRightBg(): Int {
        return R.drawable.rif_business_pk_audio_progress_inviter_right_bg
    }

    companion object {
        const val DEFAULT_PK_VS_START = "assets://pag/rif_business_pk_vs.pag"
        //连麦倒计时PAG动画
        const val DEFAULT_PK_COUNT_DOWN = "assets://pag/rif_business_pk_count_down.pag"
        //连麦连接中PAG动画
        const val DEFAULT_PK_CONNECTED = "assets://pag/rif_business_pk_connected.pag"
        const val DEFAULT_PK_SCATTER_FLOWERS = "assets://pag/rif_business_pk_scatter_flowers.pag"
        const val DEFAULT_PK_PROGRESS_CENTER = "assets://pag/rif_business_pk_progress.pag"
        const val DEFAULT_PK_PROGRESS_Right = "assets://pag/rif_business_pk_progress_right.pag"
        const val DEFAULT_PK_RIPPLE_SMALL = "assets://pag/rif_business_link_pk_ripple_small.pag"
    }
}
