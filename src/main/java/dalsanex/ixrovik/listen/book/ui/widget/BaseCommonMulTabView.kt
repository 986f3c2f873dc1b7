/*
 * Declares an empty abstract FrameLayout base, generic over a RecyclerView view holder type;
 * subclasses supply all layout and behavior.
 */
package dalsanex.ixrovik.listen.book.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

abstract class BaseCommonMulTabView <T : RecyclerView.ViewHolder>@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
)  : FrameLayout(context, attrs, defStyleAttr){

}
