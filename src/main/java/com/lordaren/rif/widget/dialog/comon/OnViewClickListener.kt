package com.lordaren.rif.widget.dialog.comon

import android.view.View

/**
 * Hears a click on one of a CustomDialog's views.
 */
interface OnViewClickListener {
    fun onViewClick(viewHolder: DialogViewHolder, view: View, dialog: CustomDialog)
}
