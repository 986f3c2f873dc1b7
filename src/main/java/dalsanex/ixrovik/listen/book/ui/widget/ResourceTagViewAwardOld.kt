/*
 * Older award tag that shows the content string with leading and trailing whitespace removed. It
 * keeps the interface's no-op setStyleByPage, so it looks the same on every page.
 */
package dalsanex.ixrovik.listen.book.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import dalsanex.ixrovik.listen.databinding.ResourceTagViewAwardOldBinding

class ResourceTagViewAwardOld @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attributeSet, defStyleAttr), ResourceTagBase {

    val viewBinding = ResourceTagViewAwardOldBinding.inflate(LayoutInflater.from(context), this, true)

    override fun setData(content: String) {
        viewBinding.contentText.text = content.trim()
    }
}
