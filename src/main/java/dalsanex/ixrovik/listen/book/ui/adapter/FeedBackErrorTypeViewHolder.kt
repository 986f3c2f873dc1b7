/*
 * Holds the view binding of a feedback error list item, so whoever binds the row reaches its views
 * through the holder.
 */
package dalsanex.ixrovik.listen.book.ui.adapter

import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.listen.databinding.ListenItemFeedbackErrorBinding

class FeedBackErrorTypeViewHolder(viewBinding: ListenItemFeedbackErrorBinding) :
    RecyclerView.ViewHolder(viewBinding.root) {

    val binding = viewBinding

}
