/*
 * Adds an optional header row at position 0 to a member-area adapter, shifting every other content
 * position down by one whenever headerView is set.
 */
package dalsanex.ixrovik.listen.vip.ui.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.listen.book.controller.adapter.MemberAreaAdapter

class VipMemberAreaAdapter protected constructor() : MemberAreaAdapter(null, 0, 0L) {
    companion object {
        private const val MEMBER_AREA_HEADER_ITEM = 100000
    }

    var headerView: View? = null
        set(value) {
            field = value
        }

    override fun getContentItemCount(): Int {
        val itemCount = super.getContentItemCount()
        // With a header, a parent count of 5 becomes 6.
        return if (headerView != null) itemCount + 1 else itemCount
    }

    override fun getContentItemViewType(position: Int): Int {
        return if (headerView != null && position == 0) {
            MEMBER_AREA_HEADER_ITEM
        } else {
            // With a header, position 3 maps to the parent's position 2; without one, positions
            // pass through unchanged.
            super.getContentItemViewType(if (headerView != null) position - 1 else position)
        }
    }

    override fun onBindChildViewHolder(viewHolder: RecyclerView.ViewHolder?, groupPosition: Int, position: Int) {
        // The type check uses the unshifted position, so only position 0 with a header set is
        // skipped.
        if (getContentItemViewType(position) == MEMBER_AREA_HEADER_ITEM) {
            return
        }
        super.onBindChildViewHolder(viewHolder, groupPosition, if (headerView != null) position - 1 else position)
    }

    override fun onCreateChildViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == MEMBER_AREA_HEADER_ITEM) {
            // Wraps the header view itself in a holder, relying on headerView being set whenever
            // this type is reported.
            return object : RecyclerView.ViewHolder(headerView!!) {}
        }
        return super.onCreateChildViewHolder(parent, viewType)
    }
}
