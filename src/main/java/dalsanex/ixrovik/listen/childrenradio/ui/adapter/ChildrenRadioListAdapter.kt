/*
 * Binds a fixed list of radios to rows. Each bind reads the player's current item to mark the
 * selected row, so refreshVisibleItems binds the visible rows again to move that mark and the
 * period text along. A row tap passes the row's radio and TYPE_ITEM to the callback.
 */
package dalsanex.ixrovik.listen.childrenradio.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.baseutil.utils.ImageLoader
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.childrenradio.model.ChildrenRadioApiItem
import dalsanex.ixrovik.mediaplayer.PlayerManager
import dalsanex.ixrovik.pro.R

/**
 * The children's radios to switch to: each row the radio's cover, name and the period it plays
 * now, the playing radio marked. A row tap hands the radio on with the type [TYPE_ITEM].
 */
class ChildrenRadioListAdapter(
    private val items: List<ChildrenRadioApiItem>,
    private val onItemClick: (ChildrenRadioApiItem, String) -> Unit
) : RecyclerView.Adapter<ChildrenRadioListAdapter.RadioViewHolder>() {

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RadioViewHolder =
        RadioViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_children_radio_list, parent, false))

    override fun onBindViewHolder(holder: RadioViewHolder, position: Int) {
        val item = items[position]
        ImageLoader.loadImage(holder.cover, item.pic)
        holder.name.text = item.radioName
        // A row with no period name gets null text, which clears any period left over from a
        // recycled row.
        holder.period.text = item.periodName?.let { holder.itemView.context.getString(R.string.children_radio_period, it) }
        // When nothing plays, playingRadioId is null, so no row is marked.
        holder.itemView.isSelected = item.radioId == playingRadioId()
        holder.itemView.setOnClickListener { onItemClick(item, TYPE_ITEM) }
    }

    /** Binds the rows in view again (what plays now moves on with the clock). */
    fun refreshVisibleItems(recyclerView: RecyclerView) {
        // Visible positions come only from a LinearLayoutManager; with any other manager the rows
        // stay as they are.
        val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val first = manager.findFirstVisibleItemPosition()
        val last = manager.findLastVisibleItemPosition()
        // NO_POSITION means nothing is laid out, as with an empty list; first 3 and last 7 notify
        // a range of 5 rows.
        if (first == RecyclerView.NO_POSITION || last < first) return
        notifyItemRangeChanged(first, last - first + 1)
    }

    private fun playingRadioId(): Long? {
        val item = PlayerManager.getInstance().getPlayerController()?.getCurrentMusicItem() ?: return null
        // Null unless the current item's data is a ResourceChapterItem that carries radio info.
        return (item.data as? ResourceChapterItem)?.childrenRadioExoInfo?.radioId
    }

    class RadioViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cover: ImageView = itemView.findViewById(R.id.iv_radio_cover)
        val name: TextView = itemView.findViewById(R.id.tv_radio_name)
        val period: TextView = itemView.findViewById(R.id.tv_radio_period)
    }

    companion object {
        const val TYPE_ITEM = "item"
    }
}
