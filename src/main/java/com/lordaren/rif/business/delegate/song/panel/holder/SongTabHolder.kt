/*
 * Shows one tab's title and selection state. A selected tab gets white text and, unless it is the
 * only tab, a visible indicator; other tabs get dimmer text and no indicator.
 */
package com.lordaren.rif.business.delegate.song.panel.holder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lordaren.rif.business.R

class SongTabHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Looked up on first use and kept for the life of the holder.
     */
    private val tabName: TextView by lazy { itemView.findViewById<TextView>(R.id.rif_business_song_panel_tab_title) }

    private val tabIndicator: View by lazy { itemView.findViewById<View>(R.id.rif_business_song_panel_tab_indicator) }

    private val tabDot: View by lazy { itemView.findViewById<View>(R.id.rif_business_song_panel_tab_dot) }

    fun updateTabState(isSelect: Boolean, singleTab: Boolean) {
        if (isSelect) {
            tabName.setTextColor(itemView.context.resources.getColor(R.color.white))
            if (singleTab) tabIndicator.visibility = View.GONE
            else tabIndicator.visibility = View.VISIBLE
        } else {
            tabName.setTextColor(itemView.context.resources.getColor(R.color.white_50_transparent))
            // Hidden when the tab is not selected, so a recycled holder does not keep the
            // indicator of a tab that was selected before.
            tabIndicator.visibility = View.GONE
        }
    }

    fun setName(name: String) {
        tabName.text = name
    }
}
