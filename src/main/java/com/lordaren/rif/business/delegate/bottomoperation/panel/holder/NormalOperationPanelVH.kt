/*
 * Binds one bottom-operation panel item to an icon, a title and a dot marker, each looked up
 * lazily from the item view on first use. Models with a state choose their icon by that state, and
 * the others load from the URL with a fallback resource id.
 */
package com.lordaren.rif.business.delegate.bottomoperation.panel.holder

import android.view.View
import android.widget.TextView
import com.lordaren.rif.business.R
import com.lordaren.rif.business.viewmodel.bottomoperation.model.OperationModel
import com.lordaren.rif.business.viewmodel.bottomoperation.model.StateOperationModel
import com.lordaren.rif.widget.view.GlideImageView

open class NormalOperationPanelVH(view: View) : OperationPanelVH(view) {

    protected val ivIcon: GlideImageView by lazy {
        view.findViewById(R.id.rif_business_bottom_operation_panel_item_icon)
    }
    protected val tvTitle: TextView by lazy {
        view.findViewById(R.id.rif_business_bottom_operation_panel_item_title)
    }
    protected val vDotTips: View by lazy {
        view.findViewById(R.id.rif_business_bottom_operation_panel_item_dot_tips)
    }

    override fun bind(model: OperationModel) {
        if (model is StateOperationModel) {
            // State -1 shows disabledInnerResId, 1 shows enabledInnerResId, and 0 loads
            // innerIconUrl together with innerIconResId.
            when (model.state) {
                -1 -> {
                    ivIcon.setImageResource(model.disabledInnerResId)
                }

                1 -> {
                    ivIcon.setImageResource(model.enabledInnerResId)
                }

                0 -> {
                    ivIcon.load(model.innerIconUrl, model.innerIconResId)
                }
            }
        } else {
            val iconResId = when {
                // A zero id means no icon resource was set, so the shared empty icon is passed
                // instead.
                model.innerIconResId != 0 -> model.innerIconResId
                else -> R.drawable.rif_widget_empty_icon
            }
            ivIcon.load(model.innerIconUrl, iconResId)
        }

        val title = model.title
        // A non-empty title string takes priority over titleResId.
        if (!title.isNullOrEmpty()) {
            tvTitle.text = title
        } else {
            tvTitle.setText(model.titleResId)
        }
        // GONE rather than INVISIBLE, so a hidden dot takes no layout space.
        vDotTips.visibility = if (model.dotTips) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
}
