/*
 * Serves as the base holder for comment rows. bind clears the subscriptions from the previous bind
 * and then calls the subclass's setup, which registers new ones through addDisposable or setupBg
 * into one shared CompositeDisposable. release clears the same set, and overrides must call super.
 * The class also offers resource lookups.
 */
package com.lordaren.rif.business.delegate.comment.viewholder

import android.view.View
import androidx.annotation.CallSuper
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.lordaren.rif.business.module.comment.model.CommentBean
import com.lordaren.rif.widget.rtf.loader.BaseBgLoader
import com.lordaren.rif.widget.rtf.loader.BgDataProvider
import com.lordaren.rif.widget.rtf.loader.DefaultBgLoader
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class CommentVH(view: View, val callback: CommentCallback) : RecyclerView.ViewHolder(view) {

    val view get() = rootView

    private val res by lazy { view.context.resources }

    private val disposables = CompositeDisposable()

    private val rootView = view

    private val defaultBgLoader = DefaultBgLoader.instance

    fun bind(bean: CommentBean, fragment: Fragment) {
        // Clearing first disposes async work from the previous bean so it cannot update views now
        // showing another comment. clear, unlike dispose, leaves the composite usable for later
        // adds.
        disposables.clear()
        setup(bean, fragment)
    }

    abstract fun setup(bean: CommentBean, fragment: Fragment)

    protected fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    @CallSuper
    open fun release() {
        disposables.clear()
    }

    protected fun getString(@StringRes stringId: Int): String = res.getString(stringId)

    protected fun getColor(@ColorRes colorId: Int) = res.getColor(colorId)

    protected fun getDimension(@DimenRes dimenId: Int) = res.getDimensionPixelOffset(dimenId)

    protected fun setupBg(provider: BgDataProvider, containerView: View, loader: BaseBgLoader<BgDataProvider>? = null) {
        // Without an explicit loader, the shared DefaultBgLoader instance is used. A returned
        // disposable is tracked so the next bind or release clears it.
        val curLoader = loader ?: defaultBgLoader
        curLoader.load(containerView, provider)?.let { disposables.add(it) }
    }
}
