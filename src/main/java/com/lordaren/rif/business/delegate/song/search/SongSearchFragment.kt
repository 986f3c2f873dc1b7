/*
 * Shows a full-screen hosted dialog where the user searches songs by keyword, picks some, and gets
 * the picks back through a SongCheckListener. launch and Builder put the platform, show and room
 * ids into the arguments and show the dialog through HostingDialogManager. They then hand the
 * listener and an initial song list to the created fragment. onViewCreated reads the arguments,
 * binds views and listeners, and seeds the view model. Typing is debounced on a main-thread
 * Handler before the result list loads, and loads go through search into SongSearchViewModel,
 * whose LiveData feeds the adapter, the list state and the confirm button. onDestroyView drops
 * pending searches, the listener and the selection.
 */
package com.lordaren.rif.business.delegate.song.search

import android.content.Context
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.KeyboardUtils
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.lordaren.mlive.mui.hostingdialog.BaseDialogFragment
import com.lordaren.mlive.mui.hostingdialog.DialogRequest
import com.lordaren.mlive.mui.hostingdialog.HostingDialogManager
import com.lordaren.mlive.mui.hostingdialog.annotation.DialogRouter
import com.lordaren.rif.business.R
import com.lordaren.rif.business.delegate.song.search.adapter.SongSearchAdapter
import com.lordaren.rif.business.delegate.song.search.holder.SongCheckListener
import com.lordaren.rif.business.module.song.data.RifSongInfo
import com.lordaren.rif.business.viewmodel.song.search.SongSearchViewModel
import com.lordaren.rif.framework.core.resource.CommonResource
import com.lordaren.rif.framework.core.resource.ResourceManager
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.widget.dialog.CommonToast
import com.lordaren.rif.widget.recyclerview.LoadMoreRecycleView

@DialogRouter(SongSearchFragment.TAG)
class SongSearchFragment : BaseDialogFragment() {

    companion object {
        const val TAG = "SongSearchFragment"
        private const val PLATFORM_ID_KEY = "PLATFORM_ID"
        private const val SHOW_ID_KEY = "SHOW_ID"
        private const val ROOM_ID_KEY = "ROOM_ID"
        /**
         * Debounce window in milliseconds: typing "a", "b", "c" less than 250 ms apart leaves only
         * the post queued after "c", so one search runs for "abc".
         */
        private const val UPDATE_KEYWORD_DELAY_TIME = 250L

        /**
         * showId and roomId may be null here; onViewCreated turns missing strings into "".
         */
        fun launch(fragment: Fragment, platformId: Int, showId: String?, roomId: String?, songList: List<RifSongInfo>?, confirmListener: SongCheckListener) {
            val bundle = Bundle()
            bundle.putInt(PLATFORM_ID_KEY, platformId)
            bundle.putString(SHOW_ID_KEY, showId)
            bundle.putString(ROOM_ID_KEY, roomId)
            Builder(fragment)
                .setBundle(bundle)
                .setListener(confirmListener)
                .setSongList(songList)
                .show()
        }
    }

    class Builder(private val fragment: Fragment) {

        private var bundle: Bundle? = null
        private var listener: SongCheckListener? = null
        private var songList: List<RifSongInfo>? = null

        fun setBundle(bundle: Bundle): Builder {
            this.bundle = bundle
            return this
        }

        fun setListener(listener: SongCheckListener): Builder {
            this.listener = listener
            return this
        }

        fun setSongList(songList: List<RifSongInfo>?): Builder {
            this.songList = songList
            return this
        }

        /**
         * The listener and song list are set on the fragment returned by getFragment after
         * request.show(). songList is only pushed into the view model in onViewCreated, so it has
         * to be set before the view is created.
         */
        fun show(): DialogFragment? {
            val request: DialogRequest = HostingDialogManager.Companion.getInstance().create(fragment, TAG)
            request.setArguments(bundle)
            request.show()
            val dialog = request.getFragment()
            listener?.also { listener ->
                (dialog as SongSearchFragment).setConfirmListener(listener)
            }
            songList?.also { songList ->
                (dialog as SongSearchFragment).setSongList(songList)
            }
            return dialog
        }
    }

    /**
     * Scoped to this fragment, so selection and results live as long as the dialog fragment.
     */
    private val viewModel: SongSearchViewModel by viewModels()
    private var fragmentView: View? = null
    private var listener: SongCheckListener? = null
    private var songList: List<RifSongInfo>? = null
    /**
     * Resolved on first use, which is the tint in bindSlot.
     */
    private val themeColor: Int by lazy {
        ResourceManager.require(CommonResource::class.java).themeColor
    }
    /**
     * Shared by the debounce and the IME search action; removeCallbacksAndMessages(null) drops
     * every pending post on it, not just one.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Latest text from the input, read by search whenever the list asks for data.
     */
    private var keyword: String? = null
    private var platformId: Int = 0
    private var showId: String = ""
    private var roomId: String = ""

    /**
     * num is the selection count. For example, 0 disables the confirm button and 2 enables it.
     */
    private val addNumObserver = Observer<Int> { num ->
        addNumText?.apply {
            text = requireContext().getString(R.string.rif_business_song_search_add_num, num)
        }
        addConfirmButton?.apply {
            isEnabled = num > 0
        }
    }

    /**
     * A null list means the request failed and the stored lastError is shown; if lastError is also
     * null, the list state is left as it was. A non-null list is appended through addItems, and
     * isLastPage tells the list whether more pages can be loaded.
     */
    private val songsObserver = Observer<ArrayList<RifSongInfo>?> { list ->
        if (list == null) {
            viewModel.lastError?.apply {
                resultList?.updateFailedState(this)
            }
        } else {
            adapter?.addItems(list)
            resultList?.updateSuccessfulState(viewModel.isLastPage)
        }
    }

    private val searchTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
            keyword = text.toString()
            // Debounce: only the last change within the delay triggers a search
            mainHandler.removeCallbacksAndMessages(null)
            // loadData(true) asks the list to refresh; the loadMoreListener set in bindListeners
            // forwards that load to search.
            mainHandler.postDelayed({
                resultList?.loadData(true)
            }, UPDATE_KEYWORD_DELAY_TIME)
        }

        // The clear button shows only for non-empty text; a null editable also hides it.
        override fun afterTextChanged(editable: Editable?) {
            clearButton?.apply {
                visibility = if (editable?.isNotEmpty() == true) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }
    }

    private var slotContainer: FrameLayout? = null
    private var addNumText: TextView? = null
    private var addConfirmButton: TextView? = null
    /**
     * inflate with a non-null parent attaches the anchor layout and returns the container, so the
     * lookups below search inside slotContainer.
     */
    private fun bindSlot(root: View) {
        slotContainer = root.findViewById(R.id.rif_business_song_search_slot)
        val anchor = LayoutInflater.from(requireContext())
            .inflate(R.layout.rif_business_song_search_anchor_slot, slotContainer)
        addNumText = anchor.findViewById(R.id.rif_business_song_search_add_num)
        addConfirmButton = anchor.findViewById(R.id.rif_business_song_search_add_confirm)
        // The selected songs go to the outer listener before dismiss(), because onDestroyView
        // clears the selection afterwards.
        addConfirmButton?.setOnClickListener { view ->
            listener?.onConfirm(viewModel.getSelectedSongs())
            dismiss()
            EventCollector.getInstance().onViewClicked(view)
        }
        addConfirmButton?.apply {
            // SRC_ATOP paints the theme color over the button background's opaque pixels.
            background?.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    private var searchInput: EditText? = null
    private var clearButton: ImageView? = null
    private var backButton: ImageView? = null
    private var resultList: LoadMoreRecycleView? = null
    private var adapter: SongSearchAdapter? = null
    /**
     * Must run before bindListeners, which installs listeners on these fields.
     */
    private fun bindViews(root: View) {
        bindSlot(root)
        searchInput = root.findViewById(R.id.rif_business_song_search_input)
        clearButton = root.findViewById(R.id.rif_business_song_search_delete)
        backButton = root.findViewById(R.id.rif_business_song_search_back)
        resultList = root.findViewById(R.id.rif_business_song_search_result)
    }

    private fun bindListeners() {
        backButton?.setOnClickListener { view ->
            dismiss()
            EventCollector.getInstance().onViewClicked(view)
        }
        clearButton?.setOnClickListener { view ->
            searchInput?.setText("")
            EventCollector.getInstance().onViewClicked(view)
        }
        searchInput?.apply {
            requestFocus()
            imeOptions = EditorInfo.IME_ACTION_SEARCH
            addTextChangedListener(searchTextWatcher)
            // The IME search key bypasses the debounce: it cancels any pending post and loads at
            // once with the current text.
            setOnEditorActionListener { textView, actionId, event ->
                val handled = if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    clearFocus() // 先取消焦点
                    KeyboardUtils.hideSoftInput(this)
                    keyword = text.toString()
                    mainHandler.removeCallbacksAndMessages(null)
                    resultList?.loadData(true) // 执行默认搜索
                    true
                } else {
                    false
                }
                EventCollector.getInstance().onEditorAction(textView, actionId, event)
                handled
            }
        }
        // Each selection change updates the view model first, then the outer listener. onConfirm
        // stays empty here because confirmation comes from the confirm button.
        adapter = SongSearchAdapter(requireContext(), viewModel)
        adapter?.setListener(object : SongCheckListener {
            override fun onSongUnselected(song: RifSongInfo) {
                viewModel.removeSelectSong(song)
                listener?.onSongUnselected(song)
            }

            override fun onSongSelected(song: RifSongInfo) {
                viewModel.selectSong(song)
                listener?.onSongSelected(song)
            }

            override fun onConfirm(songs: List<RifSongInfo>?) {

            }
        })
        resultList?.getRootRecycleView()?.layoutManager = LinearLayoutManager(requireContext())
        resultList?.adapter = adapter
        // Both refreshes and next-page loads enter search with the list's isRefresh flag.
        resultList?.loadMoreListener = (object : LoadMoreRecycleView.OnLoadMoreListener {
            override fun onLoadMore(isRefresh: Boolean) {
                search(isRefresh)
            }
        })
        // Registered with the fragment as lifecycle owner, after the views these observers update
        // are bound.
        viewModel.songList.observe(this, songsObserver)
        viewModel.selectedSongsLiveData.observe(this, addNumObserver)
    }

    /**
     * Both dimensions are MATCH_PARENT, so the dialog covers the whole window.
     */
    override fun createBuilder(context: Context): BaseDialogFragment.Builder {
        val builder = BaseDialogFragment.Builder()
        builder.setHeight(WindowManager.LayoutParams.MATCH_PARENT)
        builder.setWidth(WindowManager.LayoutParams.MATCH_PARENT)
        return builder
    }

    override fun createContentView(context: Context?, inflater: LayoutInflater, container: ViewGroup?): View? {
        fragmentView = inflater.inflate(R.layout.rif_business_song_search_fragment_base, container, false)
        return fragmentView
    }

    /**
     * Removing pending posts keeps a debounced search from firing after the views are gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mainHandler.removeCallbacksAndMessages(null)
        listener = null
        viewModel.clearSelectedSongs()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments give platformId 0 and empty show and room ids.
        platformId = arguments?.getInt(PLATFORM_ID_KEY) ?: 0
        showId = arguments?.getString(SHOW_ID_KEY) ?: ""
        roomId = arguments?.getString(ROOM_ID_KEY) ?: ""
        bindViews(view)
        bindListeners()
        // Seeds the view model with the list handed over by Builder.show, if there is one.
        songList?.also {
            viewModel.replaceSongList(it)
        }
        // Shows a warning toast when the view model reports the selection limit was hit.
        viewModel.setSelectionListener(object : SongSelector.SelectionListener {
            override fun onLimitReached() {
                CommonToast.showWarningRes(requireContext(), R.string.rif_business_song_select_limit)
            }
            override fun onSongChanged(song: RifSongInfo) {

            }
        })
    }

    @Suppress("SameParameterValue")
    private fun search(isRefresh: Boolean) {
        // A null, empty or whitespace-only keyword such as "  " sends no request;
        // updateSuccessfulState(true) marks the list as finished so it stops loading.
        if (keyword.isNullOrBlank()) {
            Logger.log(TAG, "[searchKeyword] keyword is null or blank")
            resultList?.updateSuccessfulState(true)
            return
        } else {
            // The ?: "" only satisfies the nullable type, since the check above has already ruled
            // out null.
            viewModel.searchSongByKeyword(platformId, showId, roomId, isRefresh, keyword ?: "")
        }
    }

    /**
     * Called by Builder.show on the freshly created dialog.
     */
    fun setConfirmListener(listener: SongCheckListener) {
        this.listener = listener
    }

    /**
     * The list is only stored here; onViewCreated passes it to the view model.
     */
    fun setSongList(songList: List<RifSongInfo>) {
        this.songList = songList
    }

}
