/*
 * Finds the row's views once, when the holder is built. A caller sets the search context with
 * bindSearchInfo, the content with bindAlbum and the divider with setHideDividerLine, in any
 * order, since none of them reads what another sets.
 */
package dalsanex.ixrovik.listen.book.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import dalsanex.ixrovik.baseutil.utils.ImageLoader
import dalsanex.ixrovik.listen.book.data.SearchResourceItemNew
import dalsanex.ixrovik.pro.R

/** A book or album found by a search: its cover and name over a divider line. */
class ItemSearchBookDetailModeViewHolderV2(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val cover: ImageView = itemView.findViewById(R.id.iv_cover)
    private val name: TextView = itemView.findViewById(R.id.tv_name)
    private val divider: View = itemView.findViewById(R.id.v_divider)

    /** The keyword and module the row was found under, for its reports. */
    private var searchKey: String? = null
    private var moduleType = 0

    companion object {
        @JvmStatic
        fun create(inflater: LayoutInflater, parent: ViewGroup): ItemSearchBookDetailModeViewHolderV2 =
            ItemSearchBookDetailModeViewHolderV2(inflater.inflate(R.layout.ai_search_item_book, parent, false))
    }

    fun bindSearchInfo(searchKey: String?, moduleType: Int) {
        this.searchKey = searchKey
        this.moduleType = moduleType
    }

    fun bindAlbum(album: SearchResourceItemNew?) {
        // A null album returns early, so the views keep whatever the last bind put into them.
        if (album == null) return
        name.text = album.name
        ImageLoader.loadImage(cover, album.cover)
    }

    fun setHideDividerLine(hide: Boolean) {
        // GONE rather than INVISIBLE, so a hidden divider takes no space in the row.
        divider.visibility = if (hide) View.GONE else View.VISIBLE
    }
}
