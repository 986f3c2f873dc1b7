/*
 * Draws the link entry on the bottom bar from its model's link state, choosing one of five looks:
 * default, enabled, enabled with ripple, linked and disabled. Each show method sets the whole look
 * from scratch: container alpha and clickability, icon image, tint and background, the PAG ripple
 * and the circular logo. Because of this, switching states leaves nothing from the previous one
 * behind. The logo and ripple views are nullable and every use goes through safe calls, so a
 * layout without them still binds.
 */
package com.lordaren.rif.business.delegate.bottomoperation.holder

import android.view.View
import android.widget.ImageView
import com.lordaren.rif.business.R
import com.lordaren.rif.business.init.resource.link.LinkResource
import com.lordaren.rif.business.viewmodel.bottomoperation.model.OperationModel
import com.lordaren.rif.business.viewmodel.bottomoperation.model.custom.LinkOM
import com.lordaren.rif.framework.core.resource.ResourceManager
import com.lordaren.rif.widget.view.GlideImageView
import org.libpag.PAGView

class LinkOperationVH(val view: View) : OperationViewHolder(view) {
    override fun bind(model: OperationModel) {
        when (model) {
            is LinkOM -> {
                // 0 default, 1 enabled, 2 enabled with ripple, 3 linked, 4 disabled; any other
                // value, or a model that is not a link model, leaves the view unchanged.
                when (model.getLinkState()) {
                    0 -> {
                        showDefault()
                    }

                    1 -> {
                        showEnabled(model)
                    }

                    2 -> {
                        showEnabledWithRipple(model)
                    }

                    3 -> {
                        showLinked(model)
                    }

                    4 -> {
                        showDisabled()
                    }
                }
            }

            else -> {}
        }
    }

    private val iconIV: ImageView by lazy {
        view.findViewById(R.id.rif_business_bottom_operation_link_icon_iv)
    }

    private val logoGV: GlideImageView? by lazy {
        view.findViewById(R.id.rif_business_bottom_operation_link_logo_gv)
    }

    private val rippleAnimPV: PAGView? by lazy {
        view.findViewById(R.id.rif_business_bottom_operation_link_anim_pagview)
    }

    /**
     * Asset path read from the link resource the first time a ripple state needs it.
     */
    private val pagRippleSmall by lazy {
        ResourceManager.require(LinkResource::class.java).bottomOperationAnimPagAssetPath
    }

    private fun showDisabled() {
        view.apply {
            // Half alpha and no clicks mark the disabled state; every other state restores full
            // alpha and clickability.
            alpha = 0.5f
            isClickable = false
        }
        iconIV.apply {
            clearColorFilter()
            setImageResource(R.drawable.rif_business_bottom_operation_outer_icon_link_disabled)
            // Resource id 0 removes the background drawable.
            setBackgroundResource(0)
        }
        // The ripple is stopped before it is hidden so it does not keep playing while invisible.
        if (rippleAnimPV?.isPlaying == true) {
            rippleAnimPV?.stop()
        }
        logoGV?.visibility = View.GONE
        rippleAnimPV?.visibility = View.GONE
    }

    private fun showEnabled(model: LinkOM) {
        view.apply {
            alpha = 1.0f
            isClickable = true
        }
        iconIV.apply {
            clearColorFilter()
            setImageResource(R.drawable.rif_business_bottom_operation_outer_icon_link_enabled)
            setBackgroundResource(R.drawable.rif_business_bottom_operation_item_link_bg)
        }
        rippleAnimPV?.apply {
            visibility = View.VISIBLE
            // The path is set and playback started only when the ripple is not already playing, so
            // rebinding an enabled state does not restart it from the beginning.
            if (!isPlaying) {
                setPath(pagRippleSmall)
                setRepeatCount(-1)
                play()
            }
        }
        logoGV?.apply {
            visibility = View.VISIBLE
            loadWithCircleCrop(model.logoUrl)
        }
    }

    private fun showDefault() {
        view.apply {
            alpha = 1.0f
            isClickable = true
        }
        iconIV.apply {
            clearColorFilter()
            setBackgroundResource(0)
            setImageResource(R.drawable.rif_business_bottom_operation_outer_icon_link_enabled)
        }
        if (rippleAnimPV?.isPlaying == true) {
            rippleAnimPV?.stop()
        }
        rippleAnimPV?.visibility = View.GONE
        logoGV?.visibility = View.GONE
    }

    private fun showEnabledWithRipple(model: LinkOM) {
        // Draws the same look as showEnabled for the same model; only the link state that selects
        // it differs.
        view.apply {
            alpha = 1.0f
            isClickable = true
        }
        iconIV.apply {
            clearColorFilter()
            setImageResource(R.drawable.rif_business_bottom_operation_outer_icon_link_enabled)
            setBackgroundResource(R.drawable.rif_business_bottom_operation_item_link_bg)
        }
        rippleAnimPV?.apply {
            visibility = View.VISIBLE
            if (!isPlaying) {
                setPath(pagRippleSmall)
                setRepeatCount(-1)
                play()
            }
        }
        logoGV?.apply {
            visibility = View.VISIBLE
            loadWithCircleCrop(model.logoUrl)
        }
    }

    private fun showLinked(model: LinkOM) {
        view.apply {
            alpha = 1.0f
            isClickable = true
        }
        iconIV.apply {
            setBackgroundResource(0)
            // The icon is tinted with the model's theme color. The other states call
            // clearColorFilter, which removes this tint once the entry leaves the linked state.
            setColorFilter(model.themeColor)
            // The linked icon comes from the link resource rather than from this module's
            // drawables.
            setImageResource(ResourceManager.require(LinkResource::class.java).bottomOperationLinkedIcon)
            setBackgroundResource(R.drawable.rif_business_bottom_operation_item_link_bg)
        }
        if (rippleAnimPV?.isPlaying == true) {
            rippleAnimPV?.stop()
        }
        rippleAnimPV?.visibility = View.GONE
        logoGV?.apply {
            visibility = View.VISIBLE
            loadWithCircleCrop(model.logoUrl)
        }
    }
}
