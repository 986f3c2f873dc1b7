/*
 * Draws a fixed list of tab titles in a RecyclerView, marking the tab at selectedPosition as
 * selected and telling each holder whether it is the only tab.
 */
package com.lordaren.rif.business.delegate.song.panel.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.lordaren.rif.business.R
import com.lordaren.rif.business.delegate.song.panel.holder.SongTabHolder

class SongTabAdapter(
    private val context: Context,
    private val tabList: List<String>
) : RecyclerView.Adapter<SongTabHolder>() {

    /**
     * Never changed inside this class, so the first tab is always drawn as selected.
     */
    private var selectedPosition = 0

    override fun onBindViewHolder(holder: SongTabHolder, position: Int) {
        holder.setName(tabList[position])
        // With a list of size 1, the holder hides the indicator even though that tab is selected.
        holder.updateTabState(selectedPosition == position, tabList.size == 1)
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SongTabHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.rif_business_song_panel_tab_item, parent, false)
        return SongTabHolder(view)
    }

    override fun getItemCount(): Int = tabList.size
}
