/*
 * Supplies search-result rows to a load-more list. Each row view is inflated from the search item
 * layout and wrapped in a SongSearchHolder that shares the adapter's SongSearchViewModel. Binding
 * passes the current SongCheckListener to the holder.
 */
package com.lordaren.rif.business.delegate.song.search.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lordaren.rif.business.R
import com.lordaren.rif.business.delegate.song.search.holder.SongCheckListener
import com.lordaren.rif.business.delegate.song.search.holder.SongSearchHolder
import com.lordaren.rif.business.module.song.data.RifSongInfo
import com.lordaren.rif.business.viewmodel.song.search.SongSearchViewModel
import com.lordaren.rif.widget.recyclerview.BaseLoadMoreAdapter

class SongSearchAdapter(
    context: Context,
    private val searchViewModel: SongSearchViewModel
) : BaseLoadMoreAdapter<RifSongInfo>(context) {

    private var listener: SongCheckListener? = null

    override fun bindDataViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val song = getItem(position)
        // Positions whose item is null, or whose holder is not a SongSearchHolder, are left
        // unbound.
        if (song != null && holder is SongSearchHolder) {
            holder.bind(song, listener)
        }
    }

    override fun createDataViewHolder(parent: ViewGroup, viewType: Int): SongSearchHolder {
        return SongSearchHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.rif_business_song_search_item_result, parent, false),
            searchViewModel
        )
    }

    /**
     * Only rows bound after this call receive the new listener; rows already on screen keep the
     * one from their last bind.
     */
    fun setListener(listener: SongCheckListener?) {
        this.listener = listener
    }

}
