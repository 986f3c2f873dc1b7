/*
 * The outer layout holds only the ViewFlipper, and its margin setters rewrite that flipper's
 * layout params. ViewFlipper here is a plain LinearLayout showing one advert's text and
 * description. setData stores the list and shows an advert at once, so the show listener and auto
 * play should be set before it. Each show cancels the pending flip, wraps the index, fills both
 * texts and calls the listener. With auto play and two or more adverts, it also posts the next
 * show after FLIP_MILLIS; release removes that pending post.
 */
package dalsanex.ixrovik.commonlib.advert.text

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import dalsanex.ixrovik.commonlib.basedata.ClientAdvert

/**
 * A row of text adverts (a text and its description), one at a time: with auto play it turns to
 * the next every few seconds; each advert shown is told to the show listener with its position.
 */
class AdvertTextLayout(context: Context) : LinearLayout(context) {

    private val flipper = ViewFlipper(context)

    init {
        orientation = VERTICAL
        addView(flipper, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setMarginLeft(px: Int) = apply { margins { leftMargin = px } }

    fun setMarginRight(px: Int) = apply { margins { rightMargin = px } }

    fun setMarginTop(px: Int) = apply { margins { topMargin = px } }

    fun getViewFlipper(): ViewFlipper = flipper

    fun release() = flipper.stop()

    private fun margins(set: MarginLayoutParams.() -> Unit) {
        // The cast holds because the flipper was added with LinearLayout params, which extend
        // MarginLayoutParams; setting them back makes the change take effect.
        val params = flipper.layoutParams as MarginLayoutParams
        params.set()
        flipper.layoutParams = params
    }

    class ViewFlipper(context: Context) : LinearLayout(context) {
        private val text = TextView(context)
        private val desc = TextView(context)
        private var adverts: List<ClientAdvert> = emptyList()
        private var index = 0
        private var autoPlay = false
        private var showListener: ((View, ClientAdvert, Int) -> Unit)? = null
        /**
         * Reads index when it runs, so each flip moves on from the advert showing at that moment.
         */
        private val next = Runnable { show(index + 1) }

        init {
            orientation = HORIZONTAL
            addView(text, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            addView(desc)
        }

        fun setItemHeight(px: Int) = apply { minimumHeight = px }

        /** The row's background, the description's colour and its pressed background. */
        fun setBackgroundColors(background: String, descColor: String, pressed: String) = apply {
            setBackgroundColor(Color.parseColor(background))
            desc.setTextColor(Color.parseColor(descColor))
        }

        fun setTextColor(color: String) = apply { text.setTextColor(Color.parseColor(color)) }

        fun setAutoPlay(autoPlay: Boolean) = apply { this.autoPlay = autoPlay }

        fun setOnAdvertShowListener(listener: (View, ClientAdvert, Int) -> Unit) = apply { showListener = listener }

        fun setData(adverts: List<ClientAdvert>, reset: Boolean) = apply {
            this.adverts = adverts
            // The old position is kept unless reset is asked or the new list is too short for it:
            // index 4 with three new adverts goes back to 0.
            if (reset || index >= adverts.size) index = 0
            show(index)
        }

        internal fun stop() = removeCallbacks(next)

        private fun show(position: Int) {
            stop()
            if (adverts.isEmpty()) return
            // Wraps past the end: at index 2 of three adverts, the next flip runs show(3) and
            // lands on 0.
            index = position % adverts.size
            val advert = adverts[index]
            text.text = advert.text
            desc.text = advert.desc
            showListener?.invoke(this, advert, index)
            if (autoPlay && adverts.size > 1) postDelayed(next, FLIP_MILLIS)
        }

        private companion object {
            const val FLIP_MILLIS = 3000L
        }
    }
}
