/*
 * Drives a comment list whose layout a subclass supplies. onCreate copies the entity ids and flags
 * from the arguments; onCreateView inflates the layout, picks and binds the adapter, wires the
 * input tip and attaches the state layout; onViewCreated starts the first load. Loading and
 * posting both go through PlayerCommentFragment's blocking request helpers on the IO dispatcher,
 * and their results come back on the view's lifecycle scope. The fields publishType, entityId,
 * entityType and sectionId are the shared state that every request and adapter binding reads, and
 * updateEntityParams rewrites part of them to switch entity.
 */
package dalsanex.ixrovik.listen.mediaplayer.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.core.graphics.ColorUtils
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qqlive.module.videoreport.inject.fragment.ReportAndroidXFragment
import dalsanex.ixrovik.comment.model.bean.CommentInfo
import dalsanex.ixrovik.comment.model.bean.CommentInfoItem
import dalsanex.ixrovik.comment.ui.adapter.NewCommentAdapter
import dalsanex.ixrovik.comment.ui.adapter.NewCommentAdapter2
import dalsanex.ixrovik.comment.util.CommentUtils
import dalsanex.ixrovik.commonlib.utils.ToastUtils
import dalsanex.ixrovik.pro.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import uistate.ErrorStateView
import uistate.LoadingStateConfig
import uistate.StateLayout

/**
 * The comment list of a resource in a page's drawer or tab: the comments the server keeps for the
 * entity the arguments name (the app's comment request), in the list a subclass's layout holds
 * (`rv_comment`, inside `fl_list`), with a loading and a retry state over it; `view_comment_bottom`
 * is its input bar, shown when the arguments ask for input, whose tip opens the box to post a comment.
 */
abstract class DetailDrawerCommentFragment2New : ReportAndroidXFragment() {
    lateinit var mRootView: View
    lateinit var stateLayout: StateLayout
    /**
     * This is lateinit and set only through setCommentAdapter: when createAdapter returns null, an
     * adapter must already have been set, or bindAdapter throws.
     */
    lateinit var adapter: NewCommentAdapter
        private set
    /**
     * The list the default adapter shows; onDataLoaded refills this same instance, so the adapter
     * keeps a valid reference to it.
     */
    val mCommentItems = ArrayList<CommentInfoItem>()
    var showInput = false
        private set
    var mCommentControlType = 0
        private set
    private var publishType = 0
    private var entityId = 0L
    private var entityType = 0
    private var sectionId = 0L
    /**
     * The last colour given to applyBgColorText; isDark treats any string it cannot parse as
     * light.
     */
    private var bgColorText = ""
    /**
     * The load in flight; onRefresh cancels it before starting another, so an older answer cannot
     * overwrite a newer one.
     */
    private var loadJob: Job? = null

    abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, every value falls back to the Bundle getters' defaults, 0 and false.
        val args = arguments ?: Bundle()
        publishType = args.getInt("publishType")
        entityId = args.getLong("entityId")
        entityType = args.getInt("entityType")
        sectionId = args.getLong("sectionId")
        showInput = args.getBoolean("showInputView")
        mCommentControlType = args.getInt("commentControlType")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mRootView = inflater.inflate(getLayoutId(), container, false)
        // The adapter is chosen first, because bindAdapter and setCurPage both need it.
        setCommentAdapter(createAdapter())
        bindAdapter()
        adapter.setCurPage(arguments?.getString("curPage"))
        mRootView.findViewById<RecyclerView>(R.id.rv_comment).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@DetailDrawerCommentFragment2New.adapter
        }
        // The input bar and the tip are looked up with safe calls, so a subclass layout may leave
        // them out.
        mRootView.findViewById<View>(R.id.view_comment_bottom)?.visibility = if (showInput) View.VISIBLE else View.GONE
        mRootView.findViewById<View>(R.id.tv_open_comment_tip)?.setOnClickListener { openInput() }
        // This runs after rv_comment is wired and attaches to fl_list, which the layout must
        // contain.
        initStateView()
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The first load waits for the view, because onRefresh launches on the view's lifecycle
        // owner.
        onRefresh()
    }

    override fun onResume() {
        super.onResume()
        onVisibilityChanged(true)
    }

    override fun onPause() {
        onVisibilityChanged(false)
        super.onPause()
    }

    override fun onDestroyView() {
        // Lets the adapter release what it holds before the view goes; the field itself stays set.
        adapter.onDestroy()
        super.onDestroyView()
    }

    /** The list became visible to the user (or stopped being). */
    open fun onVisibilityChanged(isVisible: Boolean) {}

    /** The list's adapter; by default the plain comment list over [mCommentItems]. */
    open fun createAdapter(): NewCommentAdapter? = NewCommentAdapter2(mCommentItems, true, showInput)

    fun setCommentAdapter(commentAdapter: NewCommentAdapter?) {
        // A null adapter is ignored, which keeps any adapter already set.
        if (commentAdapter != null) adapter = commentAdapter
    }

    /**
     * Returns null until an adapter has been set, instead of throwing as the lateinit field would.
     */
    fun getCommentAdapter(): NewCommentAdapter? = if (::adapter.isInitialized) adapter else null

    fun shouldSupportReward(): Boolean = arguments?.getBoolean("needReward") ?: false

    /** Space kept above the state views (px). */
    open fun getPaddingTopPx(): Int = 0

    /** The states over the list: loading, and a retry after a failed load. */
    open fun initStateView() {
        // The error state's retry calls onRefresh, which shows loading again and repeats the
        // request.
        stateLayout = StateLayout.Builder()
            .addState("loading", LoadingStateConfig())
            .addState("error", ErrorStateView { onRefresh() })
            .build()
        stateLayout.attachTo(mRootView.findViewById<View>(R.id.fl_list))
    }

    open fun showErrorView() {
        stateLayout.showState("error")
    }

    /** Loads the entity's comments again. */
    fun onRefresh() {
        stateLayout.showState("loading")
        // The fields are copied into locals before the coroutine, so the request uses this call's
        // entity even if updateEntityParams changes the fields meanwhile.
        val entityType = entityType
        val entityId = entityId
        val sectionId = sectionId
        loadJob?.cancel()
        // The LiveData value is null when there is no view; then no coroutine starts and loadJob
        // becomes null, where viewLifecycleOwner would have thrown.
        loadJob = viewLifecycleOwnerLiveData.value?.lifecycleScope?.launch {
            val result = withContext(Dispatchers.IO) {
                PlayerCommentFragment.requestComments(entityType, entityId, sectionId)
            }
            // No answer, an unparsable body or any non-zero status shows the retry state.
            if (result == null || result.status != 0) {
                showErrorView()
                return@launch
            }
            val list = result.data.orEmpty()
            // The count is the size of the page just loaded, not a server total.
            onDataLoaded(CommentInfo().apply { count = list.size.toLong(); this.list = list })
        }
    }

    private fun openInput() {
        val input = EditText(requireContext()).apply { setHint(R.string.comment_input_hint) }
        AlertDialog.Builder(requireContext())
            .setView(input)
            .setPositiveButton(R.string.comment_send) { _, _ -> send(input.text.toString().trim()) }
            .setNegativeButton(R.string.comment_cancel, null)
            .show()
    }

    /** Posts [text] on the entity (a signed-in user's); the list then loads again with it. */
    private fun send(text: String) {
        // Blank input only shows a toast; nothing is sent, and the dialog has already closed.
        if (text.isEmpty()) {
            ToastUtils.showToast(R.string.comment_input_empty)
            return
        }
        // When CommentUtils.isLoginAllowed returns false, the text is dropped without a post.
        if (!CommentUtils.isLoginAllowed()) return
        val entityType = entityType
        val entityId = entityId
        val sectionId = sectionId
        // On success the whole list loads again through onRefresh, instead of the new comment
        // being inserted locally.
        viewLifecycleOwner.lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) { PlayerCommentFragment.requestAdd(entityType, entityId, sectionId, text) }
            if (result == null || result.status != 0) {
                ToastUtils.showToast(result?.msg ?: getString(R.string.comment_send_failed))
                return@launch
            }
            ToastUtils.showToast(R.string.comment_send_success)
            onRefresh()
        }
    }

    /** The comments arrived: the list shows them. */
    open fun onDataLoaded(commentInfo: CommentInfo?) {
        stateLayout.showContent()
        // The list is cleared and refilled in place; a null commentInfo or a null list leaves it
        // empty.
        mCommentItems.clear()
        commentInfo?.list?.let { mCommentItems.addAll(it) }
        adapter.notifyDataSetChanged()
        // An empty list hides the footer; otherwise the footer says there is no more, since
        // onRefresh loads a single page.
        adapter.setFooterState(if (mCommentItems.isEmpty()) NewCommentAdapter.FOOTER_STATE_HIDDEN else NewCommentAdapter.FOOTER_STATE_NO_MORE)
    }

    /**
     * The page's background colour (`#RRGGBB` or `#AARRGGBB`): on a dark one the rows take light
     * text.
     */
    protected fun applyBgColorText(bgColor: String) {
        bgColorText = bgColor
        // Before the adapter exists the colour is only stored, and bindAdapter applies it later.
        if (::adapter.isInitialized) adapter.setNightMode(isDark(bgColor))
    }

    /**
     * Luminance under 0.5 counts as dark: black gives 0 and is dark, white gives 1 and is light,
     * and a string Color.parseColor rejects counts as light.
     */
    private fun isDark(color: String): Boolean =
        runCatching { ColorUtils.calculateLuminance(Color.parseColor(color)) < 0.5 }.getOrDefault(false)

    /** Shows the comments of another entity. */
    fun updateEntityParams(publishType: Int, entityId: Long, entityName: String?, typeId: Int, parentType: Int, bgColor: String) {
        // Only publishType and entityId change here; entityType and sectionId keep their values.
        this.publishType = publishType
        this.entityId = entityId
        // These values are also written into the arguments, so onCreate reads publishType and
        // entityId from them if the fragment is created again.
        arguments = (arguments ?: Bundle()).apply {
            putInt("publishType", publishType)
            putLong("entityId", entityId)
            putString("entityName", entityName)
            putInt("typeId", typeId)
            putInt("parentType", parentType)
        }
        applyBgColorText(bgColor)
        // Without a view the new entity is only stored; the next onCreateView binds it and
        // onViewCreated loads it.
        if (view != null) {
            bindAdapter()
            onRefresh()
        }
    }

    private fun bindAdapter() {
        // Called on creation and on every entity change, so the adapter always carries the current
        // entity and night mode.
        adapter.setEntity(requireContext(), entityId, entityType, sectionId, publishType, null)
        adapter.setNightMode(isDark(bgColorText))
    }
}
