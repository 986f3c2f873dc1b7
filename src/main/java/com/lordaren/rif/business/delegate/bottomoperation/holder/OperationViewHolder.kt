/*
 * Abstract base for bottom-operation RecyclerView holders: subclasses must render an
 * OperationModel in bind, while clear and setListener do nothing unless overridden.
 */
package com.lordaren.rif.business.delegate.bottomoperation.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lordaren.rif.business.viewmodel.bottomoperation.model.OperationModel

abstract class OperationViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    abstract fun bind(model: OperationModel)

    open fun clear() {
    }

    open fun setListener(listener: OperationListener) {
    }

    interface OperationListener {
    }
}
