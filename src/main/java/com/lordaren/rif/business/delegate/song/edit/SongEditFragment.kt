/*
 * A full-screen dialog for reordering and deleting songs, opened through show, which puts the
 * scene into arguments that onViewCreated reads before building the list. Any scene except 1
 * starts from the song view model's live songs, and scene 1 starts empty. Rows move only through
 * explicit drags, which the touch helper forwards to the adapter as item moves. The delete button
 * gathers removed songs in the songs field. Done passes those deletions, the adapter's current
 * order and its order-changed flag to applyEdits, which updates the view model only in scene 0,
 * and then closes the dialog.
 */
package com.lordaren.rif.business.delegate.song.edit

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.lordaren.mlive.mui.hostingdialog.BaseDialogFragment
import com.lordaren.mlive.mui.hostingdialog.DialogRequest
import com.lordaren.mlive.mui.hostingdialog.HostingDialogManager
import com.lordaren.mlive.mui.hostingdialog.annotation.DialogRouter
import com.lordaren.rif.business.R
import com.lordaren.rif.business.delegate.song.edit.adapter.EditSongAdapter
import com.lordaren.rif.business.module.song.data.RifSongInfo
import com.lordaren.rif.business.viewmodel.song.SongViewModel
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.framework.viewmodel.ViewModelFactory

@DialogRouter(tag = "SongEditFragment")
class SongEditFragment : BaseDialogFragment(){

    companion object {
        /**
         * The tag passed to request matches the DialogRouter tag on this class, and the SCENE key
         * must match the one readArguments reads.
         */
        fun show(fragment: LiveRoomFragment, scene: Int) {
            // 设置传入参数
            val args = Bundle()
            args.putInt("SCENE", scene)
            // 组帧、展示
            val request: DialogRequest =
                HostingDialogManager.get().request(fragment, "SongEditFragment")
            request.setArguments(args)
            request.show()
        }
    }

    // 使用的场景
    private var scene: Int = 0

    // 当前的界面
    private var contentView: View? = null

    // 控件
    private var backButton: ImageView? = null
    private var doneButton: TextView? = null
    private var deleteButton: ImageView? = null
    private var songListView: RecyclerView? = null
    private var adapter: EditSongAdapter? = null

    /**
     * Holds the songs removed with the delete button, not the displayed list. Each press appends
     * to it, so it keeps growing across presses until done is tapped.
     */
    private val songs = ArrayList<RifSongInfo>()

    private val layoutManagerLazy by lazy {
        LinearLayoutManager(requireContext())
    }

    /**
     * Allows up/down drags with zero swipe flags, so swiping never happens and onSwiped stays
     * empty. Long-press drag is off, so a move starts only when startDrag is called on this
     * helper, which is handed to the adapter.
     */
    private val touchHelperLazy by lazy {
        object : ItemTouchHelper.Callback() {
            override fun getMovementFlags(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder
            ): Int {
                val dragFlags =
                    ItemTouchHelper.UP or ItemTouchHelper.DOWN
                return makeMovementFlags(dragFlags, 0)
            }

            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                // Both positions are read when the move happens and passed to the adapter.
                // Returning true tells the helper the move was done, so the drag continues.
                val sourcePosition = viewHolder.adapterPosition
                val targetPosition = target.adapterPosition
                // 触发交换
                adapter?.moveItem(sourcePosition, targetPosition)
                return true
            }
            override fun isLongPressDragEnabled(): Boolean {
                return false
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

            }
        }.let { ItemTouchHelper(it) }
    }

    /**
     * Resolved on first use. The view model is scoped to the parent LiveRoomFragment, and opening
     * this dialog under any other parent throws here.
     */
    private val songViewModelLazy by lazy {
        val parent = parentFragment
        if (parent !is LiveRoomFragment) {
            throw IllegalArgumentException("Fragment $parent is not an instance of LiveRoomFragment")
        }
        ViewModelFactory.getViewModel(
            SongViewModel::class.java,
            parent,
            parent
        )
    }

    /**
     * 初始化视图的UI部分
     */
    private fun initUI() {
        //初始化UI界面
        backButton = contentView?.findViewById(R.id.rif_business_song_edit_back)
        deleteButton = contentView?.findViewById(R.id.rif_business_song_edit_delete)
        doneButton = contentView?.findViewById(R.id.rif_business_song_edit_done)
        songListView = contentView?.findViewById(R.id.rif_business_song_edit_list)

        //初始化数据展示
        adapter = EditSongAdapter(requireContext(),touchHelperLazy)
        songListView?.layoutManager = layoutManagerLazy
        songListView?.adapter = adapter
        touchHelperLazy.attachToRecyclerView(songListView)
        // Depends on scene, so readArguments has to run before initUI.
        adapter?.setSongs(getInitialSongs())

        //设置按钮点击事件
        backButton?.setOnClickListener {
            dismiss()
            EventCollector.getInstance().onViewClicked(it)
        }
        doneButton?.setOnClickListener {
            // The adapter's list is sent even when only deletions happened. The orderChanged flag
            // decides whether the new sequence is applied. Edits go out before dismiss.
            applyEdits(
                songs,
                adapter?.getSongInfos() ?: ArrayList(),
                adapter != null && adapter!!.orderChanged
            )
            dismiss()
            EventCollector.getInstance().onViewClicked(it)
        }
        deleteButton?.setOnClickListener {
            //添加歌曲到删除列表
            songs.addAll(adapter?.removeSelectedSongs() ?: ArrayList())
            EventCollector.getInstance().onViewClicked(it)
        }
    }

    /**
     * 根据当前场景获取初始歌曲列表
     */
    private fun getInitialSongs(): List<RifSongInfo> {
        // Scene 0 or 2 shows the live songs, or an empty list if the view model returns null.
        // Scene 1 shows an empty list.
        return if (scene != 1) {
            songViewModelLazy.getLiveSongs() ?: ArrayList()
        } else {
            ArrayList()
        }
    }

    /**
     * 读取传入参数
     */
    private fun readArguments() {
        // Missing arguments fall back to scene 0, which is the only scene whose edits are applied.
        scene = arguments?.getInt("SCENE", 0) ?: 0
    }

    /**
     * 应用编辑后的结果
     * @param deleteSongs 被删除的歌曲
     * @param songs 编辑后(或未编辑)的列表
     * @param orderChanged 是否交换过位置
     */
    private fun applyEdits(
        deleteSongs: List<RifSongInfo>?,
        songs: List<RifSongInfo>,
        orderChanged: Boolean
    ) {
        //编辑后结果直接通知SongViewModel
        if (scene == 0) {
            // Removal is sent to the view model before the new sequence.
            if (deleteSongs != null) {
                songViewModelLazy.removeSongFromLiveList(deleteSongs)
            }
            if (orderChanged) {
                songViewModelLazy.changeSongSequence(songs)
            }
        }
    }

    override fun createBuilder(context: Context): Builder {
        return Builder().apply {
            setWidth(-1)
            setHeight(-1)
        }
    }

    override fun createContentView(
        context: Context?,
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View? {
        // Kept in contentView because initUI looks up its widgets there, not in the view passed to
        // onViewCreated.
        contentView = inflater.inflate(R.layout.rif_business_song_edit_base, container, false)
        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        readArguments()
        initUI()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
