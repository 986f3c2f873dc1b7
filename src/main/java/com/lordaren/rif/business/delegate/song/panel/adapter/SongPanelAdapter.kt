/*
 * Pages a fixed set of prebuilt song list views inside a ViewPager and passes every data update on
 * to all of them. Each setter forwards the same value to every page, so pages stay in step whether
 * or not they are attached. The pager uses each view itself as the page key: instantiateItem adds
 * it to the container, isViewFromObject matches it back, and destroyItem only detaches it, keeping
 * it in the list so it can be re-added later.
 */
package com.lordaren.rif.business.delegate.song.panel.adapter

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.lordaren.rif.business.delegate.song.panel.widget.SongPanelListView
import com.lordaren.rif.business.module.song.data.RifSongInfo
import com.lordaren.rif.business.viewmodel.song.SongViewModel
import com.lordaren.rif.service.log.Logger

class SongPanelAdapter(viewList: List<SongPanelListView>) : PagerAdapter() {
    /**
     * A copy of the given list, so the page set does not follow later changes to the caller's
     * list.
     */
    private val pageViews = viewList.toMutableList()

    fun setViewModel(model: SongViewModel?) {
        // A null model is ignored, so pages stay bound to whatever model they had before.
        if (model != null) {
            pageViews.forEach {
                it.bindSongViewModel(model)
            }
        }
    }

    fun setItemListener(listener: SongPanelListView.PlayItemListener) {
        pageViews.forEach {
            it.setPlayItemListener(listener)
        }
    }

    fun setSongs(songs: List<RifSongInfo>?) {
        pageViews.forEach {
            it.onSongsLoaded(songs)
        }
    }

    fun setScene(scene: Int, canManage: Boolean) {
        pageViews.forEach {
            it.updateScene(scene, canManage)
        }
    }


    fun setCurrentSong(rifSongInfo: RifSongInfo?) {
        pageViews.forEach {
            it.onSongSelected(rifSongInfo)
        }
    }

    override fun getCount(): Int {
        return pageViews.size
    }

    override fun getItemPosition(obj: Any): Int {
        if (obj is View) {
            val index = pageViews.indexOfFirst { it == obj }
            // A view still in the list keeps its index, and one no longer there returns
            // POSITION_NONE so the pager drops it. Objects that are not views get the default
            // answer.
            return if (index == -1) POSITION_NONE else index
        }
        return super.getItemPosition(obj)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        Logger.log(tag, "[instantiateItem] position=$position")
        val view = pageViews[position]
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        Logger.log(tag, "[destroyItem] position=$position, obj:$obj")
        val view = pageViews[position]
        container.removeView(view)
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    companion object {
        private const val tag = "SongPanelAdapter"
    }
}
