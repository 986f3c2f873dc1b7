/*
 * Feeds a ViewPager2 two pages, a transparent full-size placeholder at position 0 and the supplied
 * content view at position 1, then jumps straight to the content page. Pages are keyed by view
 * type (1 for the placeholder, 0 for the content), and onCreateViewHolder hands back the stored
 * view for that type instead of inflating one.
 */
package com.lordaren.rif.business.core.ui

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.lordaren.rif.service.log.Logger

class BusinessPagerAdapter(private val vp2: ViewPager2) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private fun createPlaceholderView(): View {
        return View(vp2.context).apply {
            layoutParams = ViewGroup.LayoutParams(-1, -1)
            setBackgroundColor(Color.TRANSPARENT)
        }
    }

    private val views by lazy { ArrayList<ViewWrapper>() }

    private fun scrollToContent(smooth: Boolean = false) {
        // After setContentView this finds the content wrapper at index 1.
        val target = views.indexOfFirst { it.viewType == 0 }
        vp2.setCurrentItem(target, smooth)
    }

    fun setContentView(contentView: View) {
        views.clear()
        views.add(ViewWrapper(createPlaceholderView(), 1)) // index = 0
        views.add(ViewWrapper(contentView, 0)) // index = 1

        // The pager must know about both items before setCurrentItem targets position 1, so the
        // notify comes first.
        notifyDataSetChanged()

        scrollToContent()
    }

    override fun getItemCount(): Int {
        return views.size
    }

    override fun getItemViewType(position: Int): Int {
        return views[position].viewType
    }

    /**
     * Binding does no view work because each holder already wraps its final view; only the event
     * collector is told.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Each type occurs at most once, so this finds the single stored view; an unknown type, or
        // a call before setContentView, gets a fresh placeholder.
        val wrapper = views.find { it.viewType == viewType }
        val view = wrapper?.view ?: createPlaceholderView()
        Logger.debug("BusinessPagerAdapter", "[onCreateViewHolder] $view")
        return PagerViewHolder(view)
    }

    private data class ViewWrapper(val view: View, val viewType: Int)

    private class PagerViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
