/*
 * Keeps its own copy of the history entries and shows each as a one-keyword row. The caller fills
 * it with setDataList and then calls updateHistoryView, since setting the list alone neither
 * redraws the rows nor changes the title's visibility. A tap hands the row's keyword to the
 * listener, then reports the click.
 */
package dalsanex.ixrovik.listen.search.controller.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.commonlib.search.modle.HistoryInfo
import dalsanex.ixrovik.pro.R
import com.tencent.qqlive.module.videoreport.collect.EventCollector

/**
 * The search history rows, one keyword each; a tap searches it. [titleView] (the history's title)
 * shows only while there is history.
 */
class SearchHistoryAdapter(private val titleView: TextView?) : RecyclerView.Adapter<SearchHistoryAdapter.Holder>() {

    fun interface OnItemClickListener {
        fun onClick(keyword: String)
    }

    private val dataList = ArrayList<HistoryInfo>()
    private var listener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.listener = listener
    }

    /**
     * Copies the given entries into the adapter's own list, so later adds or removes on the
     * caller's list don't reach it; null leaves the list empty.
     */
    fun setDataList(list: List<HistoryInfo>?) {
        dataList.clear()
        list?.let { dataList.addAll(it) }
    }

    /** Shows the rows held and, with any, the history's title. */
    fun updateHistoryView() {
        titleView?.visibility = if (dataList.isEmpty()) View.GONE else View.VISIBLE
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = dataList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.search_item_history, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // A null history name shows, and is searched, as an empty keyword.
        val name = dataList[position].historyName.orEmpty()
        holder.nameView.text = name
        // The listener is read at tap time, so one set after binding still gets the tap; with
        // none, only the click is reported.
        holder.itemView.setOnClickListener { view ->
            listener?.onClick(name)
            EventCollector.getInstance().onViewClicked(view)
        }
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.history_item_tv)
    }
}
