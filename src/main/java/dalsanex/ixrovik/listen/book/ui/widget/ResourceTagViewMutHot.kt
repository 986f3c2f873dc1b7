/*
 * Shows a text tag in a rounded container. The layout is inflated into this view at construction,
 * setData writes the text, and setStyleByPage leaves the layout's own styling in place for every
 * page.
 */
package dalsanex.ixrovik.listen.book.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import dalsanex.ixrovik.listen.databinding.ResourceTagViewMutHotBinding
import dalsanex.ixrovik.widget.round.RoundConstrainLayout

class ResourceTagViewMutHot @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RoundConstrainLayout(context, attrs, defStyleAttr), ResourceTagBase {
    /**
     * Inflated with attachToParent set to true, so the layout's views become children of this
     * container.
     */
    private var binding: ResourceTagViewMutHotBinding =
        ResourceTagViewMutHotBinding.inflate(LayoutInflater.from(context), this, true)

    override fun setData(content: String) {
        binding.tvTag.text = content
    }

    override fun setStyleByPage(page: Int) {
    }
}
