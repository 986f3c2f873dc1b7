/*
 * Binds the common bottom-bar item: an icon and a small dot hint. Subclasses such as the gift
 * holder call this bind first, then add their own effects on the same icon view.
 */
package com.lordaren.rif.business.delegate.bottomoperation.holder

import android.view.View
import com.lordaren.rif.business.R
import com.lordaren.rif.business.viewmodel.bottomoperation.model.OperationModel
import com.lordaren.rif.business.viewmodel.bottomoperation.model.StateOperationModel
import com.lordaren.rif.widget.view.GlideImageView

open class NormalOperationVH(view: View) : OperationViewHolder(view) {
    protected val ivIcon by lazy {
        view.findViewById<GlideImageView>(R.id.rif_business_bottom_operation_list_item_icon)
    }

    protected val vDotTips by lazy {
        view.findViewById<View>(R.id.rif_business_bottom_operation_panel_item_dot_tips)
    }

    override fun bind(model: OperationModel) {
        // Stateful models pick the icon by state: -1 uses the disabled resource, 0 loads the URL
        // with the outer resource, and 1 uses the enabled resource. Other states leave the icon
        // unchanged.
        if (model is StateOperationModel) {
            when(model.state) {
                -1 -> ivIcon.setImageResource(model.disabledOuterResId)
                0 -> ivIcon.load(model.outerIconUrl, model.outerIconResId)
                1 -> ivIcon.setImageResource(model.enabledOuterResId)
            }
        } else {
            // A zero resource id is replaced by the empty widget icon before it is passed along
            // with the URL.
            val resId = model.outerIconResId.let {
                if (it == 0) R.drawable.rif_widget_empty_icon else it
            }
            ivIcon.load(model.outerIconUrl, resId)
        }
        // The dot is set on every bind, so a reused view never keeps a stale dot from an earlier
        // model.
        vDotTips.visibility = if(model.dotTips) View.VISIBLE else View.GONE
    }

}
