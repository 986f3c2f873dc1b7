/*
 * Base RecyclerView holder for pendants: subclasses implement bind and unbind, and setListener
 * defaults to a no-op.
 */
package com.lordaren.rif.business.delegate.pendant.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lordaren.rif.business.module.pendant.model.NativePendantModel

abstract class PendantVH(private val view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Empty marker type, also returned by PendantHandler.getListener.
     */
    interface Listener

    abstract fun bind(model: NativePendantModel)

    abstract fun unbind()

    open fun setListener(listener: Listener) {
    }
}
