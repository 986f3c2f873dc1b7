/*
 * Fetches, posts and deletes comments over HTTP with OkHttpUtils, parsing each body with Gson into
 * a DataResult, and keeps the loaded list in comments, to which the adapter is pointed again after
 * each change. The arguments are the single source of the entity: the getters read them on every
 * use, so reload only has to replace the bundle and build a new adapter. Each network call runs on
 * the IO dispatcher inside the view's lifecycle scope and updates the list and the adapter back on
 * the main thread. The companion's blocking requestComments and requestAdd are also called by
 * DetailDrawerCommentFragment2New.
 */
package dalsanex.ixrovik.listen.mediaplayer.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.zhy.http.okhttp.OkHttpUtils
import dalsanex.ixrovik.basedata.DataResult
import dalsanex.ixrovik.comment.model.bean.CommentInfoItem
import dalsanex.ixrovik.comment.ui.adapter.CommentAdapter
import dalsanex.ixrovik.comment.ui.adapter.CommentItemListener
import dalsanex.ixrovik.comment.util.CommentUtils
import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.commonlib.utils.ToastUtils
import dalsanex.ixrovik.pro.R
import event.CommentDeleteEvent
import event.CommentPushEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import java.lang.reflect.Type

/**
 * The comment list of a program, chapter or video inside the player's comment sheet: the comments
 * the server keeps for the entity (and section), and, when [showInput], a box to post one. A posted
 * comment goes to the top of the list and is announced with [CommentPushEvent]; the user's own
 * comment can be deleted from its "more" button, announced with [CommentDeleteEvent].
 */
open class PlayerCommentFragment : Fragment() {
    /**
     * load replaces the whole list, while send and delete edit it in place; after each change the
     * adapter is handed this list again.
     */
    private var comments = ArrayList<CommentInfoItem>()
    /**
     * Null once the view is destroyed, so an answer that arrives late finds no adapter and leaves
     * the screen alone.
     */
    private var adapter: CommentAdapter? = null
    private var loadJob: Job? = null

    /**
     * These are getters, not stored values: each read goes to the current arguments, so after
     * reload every request uses the new entity. requireArguments throws if the fragment has none.
     */
    private val args get() = requireArguments()
    private val entityId get() = args.getLong("entityId")
    private val entityType get() = args.getInt("entityType")
    private val sectionId get() = args.getLong("sectionId")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_player_comment, container, false)
        val list = root.findViewById<RecyclerView>(R.id.rv_comment)
        list.layoutManager = LinearLayoutManager(requireContext())
        // The adapter starts with no comments, and load fills it.
        list.adapter = newAdapter()
        val input = root.findViewById<View>(R.id.ll_comment_input)
        input.visibility = if (args.getBoolean("showInput")) View.VISIBLE else View.GONE
        root.findViewById<View>(R.id.tv_comment_send).setOnClickListener {
            // The input view is passed along so that send can clear it after a successful post.
            send(root.findViewById(R.id.et_comment_input))
        }
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The load starts once the view exists, because load launches on the view's lifecycle
        // scope.
        load()
    }

    override fun onDestroyView() {
        adapter = null
        super.onDestroyView()
    }

    /** The list's adapter, for the entity the arguments name. */
    private fun newAdapter(): CommentAdapter {
        // pageType is read once here and stays fixed in this adapter until reload builds a new
        // one.
        val pageType = args.getInt("pageType")
        return object : CommentAdapter() {
            init {
                context = requireContext()
                comments = null
                // The ids are copied into the adapter when it is built, which is why reload must
                // build a new adapter rather than reuse this one.
                entityId = this@PlayerCommentFragment.entityId
                entityType = this@PlayerCommentFragment.entityType
                sectionId = this@PlayerCommentFragment.sectionId
                publishType = pageType
                listener = object : CommentItemListener {
                    // The more button goes to askDelete, which does nothing for comments that are
                    // not the user's own.
                    override fun onMoreClick(item: CommentInfoItem, position: Int, commentId: Long) = askDelete(item)

                    // Replies are not offered in the player's panel.
                    override fun onReplyClick(item: CommentInfoItem, position: Int, commentId: Long) {}

                    override fun onItemClick(item: CommentInfoItem, position: Int, commentId: Long) {}
                }
            }
        }.also { adapter = it }
    }

    /** Offers to delete the user's own comment. */
    private fun askDelete(item: CommentInfoItem) {
        // Another user's comment, or one with id 0, offers nothing; a comment posted by send gets
        // id 0 when the server answer carried no id.
        if (item.userId != AccountManager.getUserId() || item.commentId == 0L) return
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.comment_delete_confirm)
            .setPositiveButton(R.string.comment_delete) { _, _ -> delete(item) }
            .setNegativeButton(R.string.comment_cancel, null)
            .show()
    }

    private fun delete(item: CommentInfoItem) {
        // The comment id, entity type and entity id go as the parameters of the post.
        val params = linkedMapOf(
            "commentId" to item.commentId.toString(),
            "entityType" to entityType.toString(),
            "entityId" to entityId.toString(),
        )
        viewLifecycleOwner.lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) {
                // The blocking request runs on the IO dispatcher, and its body is parsed into a
                // DataResult of Any.
                request<Any>(OkHttpUtils.post().url(HOST + DELETE_PATH).params(params).build().execute(), DELETE_TYPE)
            }
            // No answer, an unparsable body or a non-zero status keeps the comment and shows a
            // toast with the server message, or a fallback text when there is none.
            if (result == null || result.status != 0) {
                ToastUtils.showToast(result?.msg ?: getString(R.string.comment_delete_failed))
                return@launch
            }
            // Removes the same item the row passed in; the adapter gets the list again, and the
            // footer text is cleared once nothing is left.
            comments.remove(item)
            adapter?.let {
                it.comments = comments
                it.notifyDataSetChanged()
                if (comments.isEmpty()) it.setFooterText(null)
            }
            // Other screens learn of the deletion through EventBus, with the entity and section
            // ids.
            EventBus.getDefault().post(CommentDeleteEvent(entityId, sectionId))
        }
    }

    /** Shows the comments of another entity (or the same one again). */
    fun reload(
        pageType: Int, entityId: Long, entityType: Int, entityName: String?, showInput: Boolean,
        commentControlType: Int, typeId: Long, parentType: Int, sectionId: Long, commentId: Long,
        rewarded: Boolean
    ) {
        // The new bundle replaces the arguments, so the getters, the new adapter and the following
        // load all use the new entity.
        arguments = bundle(pageType, entityId, entityType, entityName, showInput, commentControlType, typeId,
            parentType, sectionId, commentId, rewarded)
        // Without a view only the arguments change; load then launches nothing, and onCreateView
        // later builds its adapter from the new arguments.
        view?.findViewById<RecyclerView>(R.id.rv_comment)?.adapter = newAdapter()
        load()
    }

    private fun load() {
        // A running load is cancelled first, so only the newest answer reaches the list.
        loadJob?.cancel()
        loadJob = viewLifecycleOwnerLiveData.value?.lifecycleScope?.launch {
            val result = withContext(Dispatchers.IO) { requestComments(entityType, entityId, sectionId) }
            // The adapter is checked after the request: if the view went away meanwhile, the
            // answer is dropped without a toast.
            val adapter = adapter ?: return@launch
            if (result == null || result.status != 0) {
                ToastUtils.showToast(result?.msg ?: getString(R.string.comment_load_failed))
                return@launch
            }
            // Each load builds a new list copied from the answer; null data gives an empty list.
            comments = ArrayList(result.data.orEmpty())
            adapter.comments = comments
            adapter.notifyDataSetChanged()
            // An empty list clears the footer text; otherwise the footer says there is no more,
            // since only one page of 20 is fetched.
            adapter.setFooterText(if (comments.isEmpty()) null else getString(R.string.comment_list_no_more))
        }
    }

    private fun send(input: EditText) {
        val text = input.text.toString().trim()
        if (text.isEmpty()) {
            ToastUtils.showToast(R.string.comment_input_empty)
            return
        }
        // When CommentUtils.isLoginAllowed returns false, nothing is posted and the text stays in
        // the box.
        if (!CommentUtils.isLoginAllowed()) return
        viewLifecycleOwner.lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) { requestAdd(entityType, entityId, sectionId, text) }
            if (result == null || result.status != 0) {
                ToastUtils.showToast(result?.msg ?: getString(R.string.comment_send_failed))
                return@launch
            }
            val user = AccountManager.getUser()
            // The new comment is built locally from the signed-in user and put at index 0, so it
            // shows first without a reload; its id is the one the server returned, or 0 when there
            // was none.
            comments.add(0, CommentInfoItem().apply {
                commentId = result.data ?: 0L
                userId = user.userId
                nickName = user.nickName
                cover = user.cover
                isReg = 1
                commentContent = text
                lastModify = System.currentTimeMillis()
            })
            adapter?.let {
                it.comments = comments
                it.notifyDataSetChanged()
                // The list holds at least the new comment here, so the footer always gets the
                // no-more text.
                it.setFooterText(getString(R.string.comment_list_no_more))
            }
            // The box is cleared only after success; a failed post leaves the text in place for
            // another try.
            input.setText("")
            EventBus.getDefault().post(CommentPushEvent(entityId, sectionId))
            ToastUtils.showToast(R.string.comment_send_success)
        }
    }

    companion object {
        private const val HOST = "https://m.app.example"
        private const val LIST_PATH = "/lrts/cgi/comment/getCommentList"
        private const val ADD_PATH = "/lrts/cgiw/comment/addComment"
        private const val DELETE_PATH = "/lrts/cgiw/comment/delComment"
        private const val PAGE_SIZE = 20
        private val gson = Gson()
        /**
         * TypeTokens keep the generic element types that Gson needs to build the right DataResult
         * content.
         */
        private val LIST_TYPE = object : TypeToken<DataResult<List<CommentInfoItem>>>() {}.type
        private val ADD_TYPE = object : TypeToken<DataResult<Long>>() {}.type
        private val DELETE_TYPE = object : TypeToken<DataResult<Any>>() {}.type

        /**
         * A null body gives null, and a JsonParseException is caught and also gives null, so
         * callers treat both the same way as a failed status.
         */
        private fun <T> request(body: String?, type: Type): DataResult<T>? {
            body ?: return null
            return try {
                gson.fromJson<DataResult<T>>(body, type)
            } catch (e: JsonParseException) {
                null
            }
        }

        /** The first page of the comments the server keeps for the entity (and section); blocks. */
        internal fun requestComments(entityType: Int, entityId: Long, sectionId: Long): DataResult<List<CommentInfoItem>>? {
            // Sends no page number, only a page size of 20, so each call gets the same first page.
            val params = linkedMapOf(
                "entityType" to entityType.toString(),
                "entityId" to entityId.toString(),
                "sectionId" to sectionId.toString(),
                "pageSize" to PAGE_SIZE.toString(),
            )
            return request(OkHttpUtils.get().url(HOST + LIST_PATH).params(params).build().execute(), LIST_TYPE)
        }

        /** Posts [text] as a comment on the entity (and section); the answer holds its id. Blocks. */
        internal fun requestAdd(entityType: Int, entityId: Long, sectionId: Long, text: String): DataResult<Long>? {
            val params = linkedMapOf(
                "entityType" to entityType.toString(),
                "entityId" to entityId.toString(),
                "sectionId" to sectionId.toString(),
                "commentContent" to text,
            )
            return request(OkHttpUtils.post().url(HOST + ADD_PATH).params(params).build().execute(), ADD_TYPE)
        }

        fun newInstance(
            pageType: Int, entityId: Long, entityType: Int, entityName: String?, showInput: Boolean,
            commentControlType: Int, typeId: Long, parentType: Int, sectionId: Long, commentId: Long,
            rewarded: Boolean
        ): PlayerCommentFragment = PlayerCommentFragment().apply {
            arguments = bundle(pageType, entityId, entityType, entityName, showInput, commentControlType, typeId,
                parentType, sectionId, commentId, rewarded)
        }

        /**
         * Shared by newInstance and reload, so both write the same keys that the getters and
         * onCreateView read.
         */
        internal fun bundle(
            pageType: Int, entityId: Long, entityType: Int, entityName: String?, showInput: Boolean,
            commentControlType: Int, typeId: Long, parentType: Int, sectionId: Long, commentId: Long,
            rewarded: Boolean
        ) = Bundle().apply {
            putInt("pageType", pageType)
            putLong("entityId", entityId)
            putInt("entityType", entityType)
            putString("entityName", entityName)
            putBoolean("showInput", showInput)
            putInt("commentControlType", commentControlType)
            putLong("typeId", typeId)
            putInt("parentType", parentType)
            putLong("sectionId", sectionId)
            putLong("commentId", commentId)
            putBoolean("rewarded", rewarded)
        }
    }
}
