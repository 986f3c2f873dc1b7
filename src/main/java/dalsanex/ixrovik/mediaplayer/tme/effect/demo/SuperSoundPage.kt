/*
 * A tab page that inflates its layout into itself and shows one effect list in a RecyclerView. The
 * adapter's selection callback is forwarded to OnItemListener. The owner can call refreshAdapter
 * so every row rereads its state from the shared manager.
 */
package dalsanex.ixrovik.mediaplayer.tme.effect.demo

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import dalsanex.ixrovik.mediaplayer.R
import dalsanex.ixrovik.mediaplayer.tme.effect.SuperSoundListItem

import com.tencent.qqmusic.mediaplayer.tmeaudioeffect.AudioEffectManager

class SuperSoundPage(
    private var context: Context,
    private var audioEffectManager: AudioEffectManager,
    val tabName: String,
    listItems: List<SuperSoundListItem>,
    private var onItemListener: OnItemListener
) : LinearLayout(context) {
    /**
     * A copy, so later changes to the caller's list do not reach the page.
     */
    private val items: ArrayList<SuperSoundListItem> = ArrayList(listItems)
    lateinit var adapter: SuperSoundListAdapter
    lateinit var recyclerView: RecyclerView

    /**
     * Runs during construction, so adapter and recyclerView are set before any public method can
     * touch them.
     */
    init {
        initView()
    }

    private fun initView() {
        val itemView = LayoutInflater.from(context)
            .inflate(R.layout.demo_fragment_super_sound_tab, this, true)
        recyclerView = itemView.findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter = SuperSoundListAdapter(context, audioEffectManager,
            selectStateChanged = {
                onItemListener.onItemClick(it)
            })
        recyclerView.adapter = adapter
        adapter.submitList(items)
    }

    /**
     * Rebinds every row without changing the items, so labels and listeners pick up new manager
     * state.
     */
    fun refreshAdapter() {
        adapter.notifyDataSetChanged()
    }

    interface OnItemListener {
        fun onItemClick(item: SuperSoundListItem)
    }

    fun setPlayListNestedScrollingEnabled(enable: Boolean) {
        // Needs initView to have run first, which the init block guarantees.
        recyclerView.isNestedScrollingEnabled = enable
    }
}
