/*
 * Binds one row of the song edit list: name, a singer and album line, a selection checkbox, a drag
 * handle and a download badge. Selection lives on the EditSongItem wrapper, which the adapter
 * reads when removing songs. A touch down on the handle asks the shared ItemTouchHelper to start
 * dragging this holder.
 */
package com.lordaren.rif.business.delegate.song.edit.holder

import android.graphics.PorterDuff
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.lordaren.rif.business.R
import com.lordaren.rif.business.module.song.download.SongDownloader
import com.lordaren.rif.framework.core.resource.CommonResource
import com.lordaren.rif.framework.core.resource.ResourceManager

class EditSongHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Each lookup runs once per holder, on first bind, and is reused on every later rebind.
     */
    private val songSelect by lazy {
        view.findViewById<CheckBox>(R.id.rif_business_song_edit_item_check)
    }

    private val songName by lazy {
        view.findViewById<TextView>(R.id.rif_business_song_edit_item_name)
    }

    private val songDesc by lazy {
        view.findViewById<TextView>(R.id.rif_business_song_edit_item_desc)
    }

    private val songHandler by lazy {
        view.findViewById<ImageView>(R.id.rif_business_song_edit_item_handler)
    }

    private val songDownloaded by lazy {
        view.findViewById<TextView>(R.id.rif_business_song_edit_item_downloaded)
    }

    /**
     * Resolved once per holder and reused to tint the checkbox on each bind.
     */
    private val themeColor by lazy {
        ResourceManager.require(CommonResource::class.java).themeColor
    }

    fun bindWrapper(wrapper: EditSongItem, touchHelper: ItemTouchHelper) {
        songName.text = wrapper.songInfo.strSongName

        val context = itemView.context

        songDesc.text = context.resources.getString(
            R.string.rif_business_song_item_placeholder,
            wrapper.songInfo.strSingerName,
            wrapper.songInfo.strAlbumName
        )
        // The flag is flipped on the wrapper rather than kept in the view, so it survives
        // recycling. The checkbox is then synced by hand.
        val clickListener = View.OnClickListener {
            wrapper.isSelected = !wrapper.isSelected
            songSelect.isChecked = wrapper.isSelected
        }

        // Reset on every bind because a recycled holder may still show the previous item's check
        // state.
        songSelect.isChecked = wrapper.isSelected
        songSelect.background.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP)
        songSelect.setOnClickListener(clickListener)
        // The row and the checkbox share one listener, so tapping either toggles the same flag.
        itemView.setOnClickListener(clickListener)

        songHandler.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                touchHelper.startDrag(this)
            }
            // Returning false leaves the touch unconsumed after the drag starts.
            return@setOnTouchListener false
        }

        val isDownloaded = SongDownloader.isDownloaded(wrapper.songInfo)
        // The badge shows only for songs SongDownloader reports as downloaded. Otherwise it is
        // GONE and takes no space.
        songDownloaded.visibility = if (isDownloaded.not()) View.GONE else View.VISIBLE
    }
}
