package comment

import android.util.TypedValue
import dalsanex.ixrovik.listen.book.ui.viewholder.ModuleHeadViewHolder

/** The comment module's head: its [title] at [textSizePx], with the comment [count] beside it when there are any. */
class CommentTitleItem(private val title: String, private val textSizePx: Int, private val count: Int) {

    fun bind(position: Int, holder: ModuleHeadViewHolder) {
        holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx.toFloat())
        holder.title.text = if (count > 0) "$title($count)" else title
    }
}
