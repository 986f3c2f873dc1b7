/*
 * Renders a PK operation entry by mapping the model's numeric state to one of four setups of an
 * icon, a looping PAG ripple animation and a circle-cropped logo. bind ignores models that are not
 * PKOM, then dispatches on state. States outside 0–3 leave the views as they were. The child views
 * are looked up lazily once, and the ripple asset path is read lazily from the PKResource obtained
 * through ResourceManager. Because holders are reused, each state method explicitly sets the icon
 * image, background, animation and logo visibility.
 */
package com.lordaren.rif.business.delegate.bottomoperation.holder

import android.view.View
import android.widget.ImageView
import androidx.core.view.isVisible
import com.lordaren.rif.business.R
import com.lordaren.rif.business.init.resource.pk.PKResource
import com.lordaren.rif.business.viewmodel.bottomoperation.model.OperationModel
import com.lordaren.rif.business.viewmodel.bottomoperation.model.custom.PKOM
import com.lordaren.rif.framework.core.resource.ResourceManager
import com.lordaren.rif.widget.view.GlideImageView
import org.libpag.PAGView

class PKOperationVH(val rootView: View) : OperationViewHolder(rootView) {

    private val logoView: GlideImageView? by lazy {
        rootView.findViewById(R.id.rif_business_bottom_operation_pk_logo_gv)
    }

    private val iconView: ImageView by lazy {
        rootView.findViewById(R.id.rif_business_bottom_operation_pk_icon_iv)
    }

    /**
     * Nullable, so every ?. block below is skipped when the layout has no view with this id.
     */
    private val rippleAnimView: PAGView? by lazy {
        rootView.findViewById(R.id.rif_business_bottom_operation_pk_anim_pagview)
    }

    private val pagRippleSmallPath by lazy {
        ResourceManager.require(PKResource::class.java)
            .getBottomOperationAnimPagAssetPath()
    }

    private fun showPlayingAnimation(model: PKOM) {
        iconView.apply {
            clearColorFilter()
            setImageResource(R.drawable.rif_business_bottom_operation_outer_icon_pk)
            setBackgroundResource(R.drawable.rif_business_bottom_operation_item_pk_bg)
        }

        rippleAnimView?.apply {
            isVisible = true
            // Checking isPlaying keeps a repeated bind of the same state from restarting the
            // ripple from the beginning.
            if (!isPlaying) {
                setPath(pagRippleSmallPath)
                setRepeatCount(-1)
                play()
            }
        }
        logoView?.apply {
            isVisible = true

            // Passes 0 as the second argument, while showRunning passes the default avatar
            // drawable.
            loadWithCircleCrop(model.logoUrl, 0)
        }
    }

    private fun showIdle() {
        iconView.apply {
            clearColorFilter()
            setImageResource(R.drawable.rif_business_bottom_operation_outer_icon_pk)
            // Resource id 0 removes the background, which the other three states set to the PK
            // item background.
            setBackgroundResource(0)
        }

        rippleAnimView?.apply {
            if (isPlaying) {
                stop()
            }
            isVisible = false
        }
        logoView?.apply {
            isVisible = false
        }
    }

    /**
     * Sets up the views exactly like showPlayingAnimation, so states 1 and 2 currently look the
     * same.
     */
    private fun showPreparing(model: PKOM) {
        iconView.apply {
            clearColorFilter()
            setImageResource(R.drawable.rif_business_bottom_operation_outer_icon_pk)
            setBackgroundResource(R.drawable.rif_business_bottom_operation_item_pk_bg)
        }
        rippleAnimView?.apply {
            isVisible = true
            if (!isPlaying) {
                setPath(pagRippleSmallPath)
                setRepeatCount(-1)
                play()
            }
        }
        logoView?.apply {
            isVisible = true

            loadWithCircleCrop(model.logoUrl, 0)
        }
    }

    /**
     * Only this state sets the root's clickability and alpha and tints the icon with
     * model.themeColor; the other states call clearColorFilter to undo the tint.
     */
    private fun showRunning(model: PKOM) {
        rootView.apply {
            isClickable = true
            alpha = 1f
        }
        iconView.apply {
            setImageResource(
                ResourceManager.require(PKResource::class.java)
                    .getBottomOperatePKRunningIcon()
            )
            setColorFilter(model.themeColor)
            setBackgroundResource(R.drawable.rif_business_bottom_operation_item_pk_bg)
        }

        rippleAnimView?.apply {
            if (isPlaying) {
                stop()
            }
            isVisible = false
        }
        logoView?.apply {
            isVisible = true
            loadWithCircleCrop(model.logoUrl, R.drawable.rif_widget_default_avatar)
        }
    }

    override fun bind(model: OperationModel) {
        if (model !is PKOM) {
            return
        }
        // Example: state 3 shows the tinted running icon, stops and hides the ripple, and shows
        // the logo; state 0 hides both the ripple and the logo.
        when (model.state) {
            0 -> {
                showIdle()
            }

            1 -> {
                showPreparing(model)
            }

            2 -> {
                showPlayingAnimation(model)
            }

            3 -> {
                showRunning(model)
            }
        }
    }
}
