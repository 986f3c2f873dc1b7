/*
 * Base for the footer of a gift panel dialog. It holds the panel's root view, the hosting dialog
 * fragment and both view models, and receives the adapter's item action callbacks. Subclasses
 * supply creation, show, release and footer visibility.
 */
package com.lordaren.rif.business.delegate.gift.panel.foot

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LifecycleOwner
import com.lordaren.rif.business.delegate.gift.panel.adapter.GiftPanelAdapter.GiftItemActionCallback
import com.lordaren.rif.business.viewmodel.gift.GiftViewModel
import com.lordaren.rif.business.viewmodel.gift.panel.GiftPanelViewModel
import com.lordaren.rif.framework.core.resource.CommonResource
import com.lordaren.rif.framework.core.resource.ResourceManager

abstract class GiftPanelFootProxy(
    private val rootView: View,
    protected val fragment: DialogFragment,
    protected val giftViewModel: GiftViewModel,
    protected val giftPanelViewModel: GiftPanelViewModel
) : GiftItemActionCallback {

    /**
     * Resolved on first read, then cached for this proxy's lifetime.
     */
    protected val themeColor by lazy { ResourceManager.require(CommonResource::class.java).getThemeColor() }

    /**
     * Read from the fragment on every access. AndroidX throws while the fragment has no view, so
     * use it only while the view exists.
     */
    protected val viewLifecycleOwner: LifecycleOwner get() = fragment.viewLifecycleOwner

    @Suppress("UNCHECKED_CAST")
    protected fun <T : View> findViewById(id: Int): T = rootView.findViewById<View>(id) as T

    abstract fun onCreate(savedInstanceState: Bundle?)

    abstract fun onShow()

    open fun onHide() = Unit

    abstract fun onRelease()

    abstract fun setFootVisible(visible: Boolean)

    /** A disabled footer is greyed and takes no send, as a hidden one. */
    fun setEnabled(enabled: Boolean) = setFootVisible(enabled)
}
