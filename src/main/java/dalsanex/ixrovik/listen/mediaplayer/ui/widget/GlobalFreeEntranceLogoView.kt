/*
 * Wraps an inflated logo layout in a FrameLayout, creating the binding during construction.
 */
package dalsanex.ixrovik.listen.mediaplayer.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import dalsanex.ixrovik.listen.databinding.LayoutGlobalFreeEntranceLogoBinding

class GlobalFreeEntranceLogoView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    lateinit var binding: LayoutGlobalFreeEntranceLogoBinding

    init {
        initView(context)
    }

    fun initView(context: Context) {
        // Attaches the layout to this view; a second initView call inflates another copy and
        // replaces the binding.
        binding = LayoutGlobalFreeEntranceLogoBinding.inflate(LayoutInflater.from(context), this, true)
    }
}
