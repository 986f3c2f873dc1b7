/*
 * View holder that shows a picture pendant by loading the model's pictureUrl into a GlideImageView
 * when the model is a PicturePendantModel.
 */
package com.lordaren.rif.business.delegate.pendant.viewholder

import android.view.View
import com.lordaren.rif.business.R
import com.lordaren.rif.business.module.pendant.custom.PicturePendantModel
import com.lordaren.rif.business.module.pendant.model.NativePendantModel
import com.lordaren.rif.widget.view.GlideImageView

class PicturePendantVH(view: View) : PendantVH(view) {

    /**
     * The view lookup runs on first access in bind, not at construction.
     */
    private val ivRoot: GlideImageView by lazy { view.findViewById(R.id.rif_business_pendant_native_item_picture_root) }

    override fun unbind() {
        itemView.setOnClickListener(null)
    }

    override fun bind(model: NativePendantModel) {
        // Other model types are ignored, so the view keeps any image loaded earlier.
        if (model is PicturePendantModel) {
            ivRoot.apply {
                load(model.pictureUrl)
            }
        }
    }

}
