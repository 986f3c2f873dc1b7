/*
 * Base holder for panel items, where subclasses render an OperationModel in bind, the only hook
 * this type defines.
 */
package com.lordaren.rif.business.delegate.bottomoperation.panel.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lordaren.rif.business.viewmodel.bottomoperation.model.OperationModel

abstract class OperationPanelVH(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun bind(model: OperationModel)
}
