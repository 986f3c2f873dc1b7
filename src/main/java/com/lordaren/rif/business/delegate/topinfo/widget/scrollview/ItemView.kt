package com.lordaren.rif.business.delegate.topinfo.widget.scrollview

import android.content.Context
import android.view.View
import android.view.ViewGroup

/**
 * One view that CustomScrollView slides in and out: made once for its item type by [attach], then
 * bound to each item of that type it shows.
 */
abstract class ItemView(val type: Int) {

    var model: CustomScrollView.ScrollItem? = null
        private set

    var view: View? = null
        private set

    protected abstract fun createView(context: Context, parent: ViewGroup): View

    protected abstract fun onBind(view: View, model: CustomScrollView.ScrollItem)

    fun attach(context: Context, parent: ViewGroup) {
        view = createView(context, parent)
    }

    fun bind(model: CustomScrollView.ScrollItem) {
        this.model = model
        view?.let { onBind(it, model) }
    }
}
