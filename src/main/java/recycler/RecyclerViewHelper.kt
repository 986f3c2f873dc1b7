package recycler

import androidx.recyclerview.widget.RecyclerView

/** Sets a list up in one call. */
object RecyclerViewHelper {

    /** Gives [recyclerView] its layout manager and adapter. */
    @JvmStatic
    fun setupRecyclerView(
        recyclerView: RecyclerView,
        layoutManager: RecyclerView.LayoutManager,
        adapter: RecyclerView.Adapter<*>
    ) {
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
    }
}
