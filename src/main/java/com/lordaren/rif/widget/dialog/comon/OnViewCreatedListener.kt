package com.lordaren.rif.widget.dialog.comon

/**
 * Binds a CustomDialog's views once they exist; the holder is null when the dialog has no view.
 */
interface OnViewCreatedListener {
    fun onSetViews(viewHolder: DialogViewHolder?)
}
