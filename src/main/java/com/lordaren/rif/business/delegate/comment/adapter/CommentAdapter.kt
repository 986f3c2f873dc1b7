/*
 * Drives a RecyclerView from a size-capped queue of comments. Added comments are appended and
 * announced as an inserted range, binding starts each comment, and removal from the queue lets
 * each bean release what it holds against the fragment.
 */
package com.lordaren.rif.business.delegate.comment.adapter

import android.content.Context
import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.lordaren.rif.business.delegate.comment.viewholder.CommentCallback
import com.lordaren.rif.business.delegate.comment.viewholder.CommentVH
import com.lordaren.rif.business.module.comment.model.CommentBean
import com.lordaren.rif.common.struct.LimitedQueue
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.service.log.Logger

abstract class CommentAdapter(
    protected val fragment: LiveRoomFragment,
    protected val callback: CommentCallback,
    protected val maxSize: Int = 1000,
) : RecyclerView.Adapter<CommentVH>() {

    protected val context: Context = fragment.requireContext()
    protected val inflater = LayoutInflater.from(context)

    val commentList: LimitedQueue<CommentBean> by lazy {
        // With the default maxSize of 1000, the queue is created with 1000 and 500.
        object : LimitedQueue<CommentBean>(maxSize, maxSize / 2) {

            override fun onTrimmed() {
                // 达到容量上限
                Logger.log("CommentAdapter", "[onMaxSizeReached]")
                // Rebinds everything after a trim, because removed items shift the positions of
                // the rest.
                notifyDataSetChanged()
            }

            /**
             * 释放持有的资源
             */
            override fun onRemoved(element: CommentBean) {
                element.performDestroy(fragment)
            }
        }
    }

    val lastIndex: Int
        get() = commentList.size() - 1

    fun findLastStartedIndex(): Int {
        if (commentList.isEmpty()) {
            return -1
        }
        // Scans from the end and returns the highest started index, or -1 when the list is empty
        // or nothing has started.
        for (i in commentList.size() - 1 downTo 0) {
            if (commentList[i].hasStarted()) {
                return i
            }
        }
        return -1
    }

    open fun addComments(list: List<CommentBean>) {
        Logger.log("CommentAdapter", "[addComments] size:${list.size}")
        commentList.addAll(list)
        // The start is computed after addAll: 10 existing plus 3 new gives size 13, so positions
        // 10 to 12 are inserted.
        notifyItemRangeInserted(commentList.size() - list.size, list.size)
    }

    override fun getItemCount(): Int = commentList.size()

    override fun getItemViewType(position: Int): Int = commentList[position].type

    override fun onBindViewHolder(holder: CommentVH, position: Int) {
        val bean = commentList[position]
        holder.bind(bean, fragment)
        // The bean is started only after its holder is bound, and the bind is then reported with
        // its position and item id.
        bean.performStart(fragment)
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position))
    }

    override fun onViewRecycled(holder: CommentVH) {
        super.onViewRecycled(holder)
        // Calls release on the holder once its view is recycled.
        holder.release()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        commentList.clear()
    }

    open fun notifyCommentChanged(bean: CommentBean) {
        notifyItemChanged(commentList.indexOf(bean))
    }

    open fun notifyDataChanged() {
        notifyDataSetChanged()
    }
}
