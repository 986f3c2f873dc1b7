/*
 * Renders one AI search reply as a RecyclerView list of modules: status, thinking, answer text,
 * album results and feedback. It updates that list piece by piece as the reply arrives. Callers
 * pass Bundles to applyPayload, which sends each key to an update, add or remove method. Each of
 * those methods edits the list from getData() and sends a matching notify call, often with a
 * Bundle payload naming what changed. The payload-aware onBindViewHolder then rebinds only that
 * part, while a full bind goes through onBindContentViewHolder, which also sends album exposure
 * reports. The integer view types are shared by getItemViewType, onCreateContentViewHolder and the
 * item decoration.
 */
package dalsanex.ixrovik.listen.search.aisearch.ui.adapter

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import dalsanex.ixrovik.analytic.tme.model.lr.element.ResReportInfo
import dalsanex.ixrovik.analytic.tme.model.lr.element.ResReportInfoWrap
import dalsanex.ixrovik.commonlib.baseui.presenter.BaseSimpleRecyclerAdapter
import dalsanex.ixrovik.listen.book.data.SearchResourceItemNew
import dalsanex.ixrovik.listen.book.ui.viewholder.ItemSearchBookDetailModeViewHolderV2
import dalsanex.ixrovik.listen.search.aisearch.model.AIReplyModule
import dalsanex.ixrovik.listen.search.aisearch.ui.viewholder.AIAnswerAnsweringViewHolder
import dalsanex.ixrovik.listen.search.aisearch.ui.viewholder.AIAnswerFeedbackViewHolder
import dalsanex.ixrovik.listen.search.aisearch.ui.viewholder.AIAnswerStatusViewHolder
import dalsanex.ixrovik.listen.search.aisearch.ui.viewholder.AIAnswerThinkingViewHolder
import dalsanex.ixrovik.listen.search.aisearch.ui.viewholder.EmptyViewHolder

import com.tencent.qqlive.module.videoreport.collect.EventCollector

import json.JsonParser

import exposure.ExposureReporter

import java.util.UUID

import tag.TagInfoHelper

import dimen.DpUtil

class AIReplyModuleAdapter : BaseSimpleRecyclerAdapter<AIReplyModule>(false) {

    /**
     * Search context read by the getters below and by reportAlbumItem. A missing key or a value of
     * the wrong type falls back to an empty string or 0, and a null map does the same for every
     * key.
     */
    var extraParams: MutableMap<String, Any>? = mutableMapOf()

    /**
     * Passed unchanged into each exposure report; it stays null unless a caller sets it.
     */
    var searchIndex: Int? = null

    companion object {
        /**
         * Adds top spacing by view type so each module is set apart from the one above: thinking
         * 10dp, answer and album 12dp, feedback 15dp. Status (type 0) and other types get no
         * offset, and nothing is applied unless the RecyclerView's adapter is this class.
         */
        fun getItemDecoration(): RecyclerView.ItemDecoration {
            return object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    val position = parent.getChildAdapterPosition(view)
                    val adapter = parent.adapter as? AIReplyModuleAdapter ?: return
                    // A child with no adapter position (-1) gets no offset, since looking up its
                    // view type would index the data list out of range.
                    if (position < 0) return
                    when (adapter.getItemViewType(position)) {
                        1 -> outRect.set(0, DpUtil.dpToPx(10), 0, 0)
                        2 -> outRect.set(0, DpUtil.dpToPx(12), 0, 0)
                        3 -> outRect.set(0, DpUtil.dpToPx(12), 0, 0)
                        4 -> outRect.set(0, DpUtil.dpToPx(15), 0, 0)
                    }
                }
            }
        }
    }

    /**
     * These numbers must match the cases in onCreateContentViewHolder and in the decoration; any
     * other module maps to 6, which is created as an empty holder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getData()[position]) {
            is AIReplyModule.StatusModule -> 0

            is AIReplyModule.ThinkingModule -> 1

            is AIReplyModule.AnswerModule -> 2

            is AIReplyModule.AlbumModule -> 3

            is AIReplyModule.FeedbackModule -> 4

            else -> 6
        }
    }

    /**
     * 隐藏专辑列表分割线
     */
    fun hideAlbumDividerLine() {
        // Only the last album row is affected. The flag is stored on the module so that a later
        // full bind, which reads hideDividerLine, keeps the line hidden, while the Bundle payload
        // lets the partial bind touch just the divider.
        val index = getData().indexOfLast { it is AIReplyModule.AlbumModule }
        if (index >= 0) {
            (getData()[index] as AIReplyModule.AlbumModule).hideDividerLine = true
            notifyItemChanged(index, Bundle().apply {
                putBoolean("hide_album_divider_line", true)
            })
        }
    }

    /**
     * 去除反馈模块
     */
    fun removeFeedbackModule() {
        // Only the last feedback module is removed; if there is none, nothing changes.
        val index = getData().indexOfLast { it is AIReplyModule.FeedbackModule }
        if (index < 0) return
        notifyItemRemoved(index)
        getData().removeAt(index)
    }

    /**
     * 搜索结果上报
     */
    fun reportAlbumItem(
        searchResourceItem: SearchResourceItemNew?,
        view: View,
        realPos: Int,
        params: MutableMap<String, Any>?
    ) {
        // A null item sends no report.
        searchResourceItem ?: return
        val isRead = searchResourceItem.isH5Book() == 1
        val isPaidResource = searchResourceItem.getEntityType() != 1
        val elementTagInfo =
            TagInfoHelper.buildTagInfo(advantages = searchResourceItem.getAdvantages())

        // Each call builds a new report with a fresh random UUID. The overall position is shifted
        // to zero-based, so 5 becomes 4, and it stays null when absent. The read and paid flags
        // are sent as 1 or 0, where paid means an entity type other than 1.
        val resInfo = ResReportInfo(
            view,
            searchResourceItem.hashCode(),
            realPos,
            searchResourceItem.getId(),
            null,
            null,
            extraParams?.get("search_last_page_id") as? String ?: "",
            getSearchKey(),
            UUID.randomUUID().toString(),
            searchIndex,
            searchResourceItem.getOverallPos()?.minus(1),
            if (isRead) 1 else 0,
            if (isPaidResource) 1 else 0,
            null,
            null,
            null,
            searchResourceItem.getSourceType().toString(),
            searchResourceItem.getEagleTf()
        )

        // A map passed by the caller is filled in place, so its entries under these keys are
        // overwritten; otherwise a new map is used.
        val reportParams = params ?: HashMap()
        reportParams["lr_search_id"] = getSearchId()
        reportParams["lr_media_name"] = searchResourceItem.getName() ?: ""
        reportParams["lr_search_module_type_name"] =
            extraParams?.get("lr_search_module_type_name") as? String ?: ""
        reportParams["lr_search_module_type"] = getModuleType()
        reportParams["lr_tag_info"] = elementTagInfo

        ExposureReporter.getInstance().report(ResReportInfoWrap(resInfo, reportParams))
    }

    /**
     * 添加专辑列表模块
     */
    fun addAlbumModule(payload: Any?) {
        // The payload is converted by serialising it to JSON and parsing that back as a
        // SearchResourceItemNew. If parsing yields null, no module is added; otherwise the album
        // always goes at the end of the list.
        val resourceString = JsonParser().toJson(payload)
        val searchResourceItem =
            JsonParser().fromJson(resourceString, SearchResourceItemNew::class.java) ?: return
        val albumModule = AIReplyModule.AlbumModule(searchResourceItem)
        getData().add(albumModule)
        notifyItemInserted(getData().lastIndex)
    }

    /**
     * 更新文本回答模块
     */
    fun updateAnswer(content: String?) {
        if (content.isNullOrEmpty()) return
        // Only a trailing answer module is updated in place, with the given content replacing its
        // message. If anything else, such as an album, is last, the content starts a new answer
        // module after it, so answer text that arrives after an album appears below that album.
        if (getData().lastOrNull() is AIReplyModule.AnswerModule) {
            (getData().last() as AIReplyModule.AnswerModule).message = content
            notifyItemChanged(getData().lastIndex, Bundle().apply {
                putString("update_answer", content)
            })
        } else {
            val answerModule = AIReplyModule.AnswerModule(content.trim())
            getData().add(answerModule)
            notifyItemInserted(getData().lastIndex)
        }
    }

    /**
     * 更新搜索状态
     */
    fun updateStatus(isSearching: Boolean, content: String?) {
        // 查找是否存在 Status 模块
        val index = getData().indexOfFirst { it is AIReplyModule.StatusModule }
        // A new status module replaces the old one rather than changing it, and the plain
        // notifyItemChanged rebinds it with no payload. Example: [Thinking, Answer] with no status
        // becomes [Status, Thinking, Answer].
        val newStatusModule = AIReplyModule.StatusModule(isSearching, content)

        if (index >= 0) {
            // 如果存在，替换旧的
            getData()[index] = newStatusModule
            notifyItemChanged(index)
        } else {
            // 如果不存在，插入到列表最前方
            getData().add(0, newStatusModule)
            notifyItemInserted(0)
        }
    }

    /**
     * 更新AI思考模块
     */
    fun updateThinking(content: String?) {
        if (content.isNullOrEmpty()) return
        // Unlike the answer, the thinking module is looked up anywhere in the list, so new
        // thinking text keeps updating the first one even after other modules have been appended.
        val index = getData().indexOfFirst { it is AIReplyModule.ThinkingModule }
        if (index >= 0) {
            (getData()[index] as? AIReplyModule.ThinkingModule)?.message = content
            notifyItemChanged(index, Bundle().apply {
                putString("update_thinking", content)
            })
        } else {
            val thinkingModule = AIReplyModule.ThinkingModule(content)
            getData().add(thinkingModule)
            notifyItemInserted(getData().lastIndex)
        }
    }

    /**
     * Full bind path, reached when there is no payload. Each branch casts the module itself, so a
     * module of the wrong type arrives at the holder as null.
     */
    override fun onBindContentViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val module = getData()[position]
        when (holder) {
            is AIAnswerStatusViewHolder -> {
                holder.bindStatus(module as? AIReplyModule.StatusModule)
            }

            is AIAnswerThinkingViewHolder -> {
                holder.bindThinking(module as? AIReplyModule.ThinkingModule)
            }

            is AIAnswerAnsweringViewHolder -> {
                holder.bindAnswer(module as? AIReplyModule.AnswerModule)
            }
            // ItemSearchBookDetailModeViewHolderV2 专辑视图
            is ItemSearchBookDetailModeViewHolderV2 -> {
                holder.bindSearchInfo(getSearchKey(), getModuleType())
                val moduleAlbum = module as? AIReplyModule.AlbumModule
                holder.bindAlbum(moduleAlbum?.album)
                holder.setHideDividerLine(moduleAlbum?.hideDividerLine ?: false)
                // An exposure report is sent on every full bind of an album row, using the adapter
                // position.
                reportAlbumItem(moduleAlbum?.album, holder.itemView, position, null)
            }
            
            is AIAnswerFeedbackViewHolder -> {
                holder.setSearchId(getSearchId())
                holder.bindFeedback(module as? AIReplyModule.FeedbackModule)
                holder.applyIconTheme()
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // Each Bundle payload rebinds only the part it names. Non-Bundle payloads and holders
            // other than these three types are ignored here, and a status change carries no
            // payload, so it never takes this branch.
            payloads.forEach { payload ->
                when (payload) {
                    is Bundle -> {
                        val item = getData()[position]
                        when (holder) {
                            is AIAnswerThinkingViewHolder -> {
                                if (payload.getString("update_thinking") != null) {
                                    holder.bindThinking(item as? AIReplyModule.ThinkingModule)
                                }
                            }

                            is AIAnswerAnsweringViewHolder -> {
                                if (payload.getString("update_answer") != null) {
                                    holder.bindAnswer(item as? AIReplyModule.AnswerModule)
                                }
                            }

                            is ItemSearchBookDetailModeViewHolderV2 -> {
                                if (payload.getBoolean("hide_album_divider_line")) {
                                    holder.setHideDividerLine(true)
                                }
                            }
                        }
                    }
                }
            }
        }
        // The event collector is told about every bind, both full and partial.
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, payloads, getItemId(position))
    }

    override fun onCreateContentViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> AIAnswerStatusViewHolder.create(parent)

            1 -> AIAnswerThinkingViewHolder.create(parent)

            2 -> AIAnswerAnsweringViewHolder.create(parent)

            3 -> ItemSearchBookDetailModeViewHolderV2.create(
                LayoutInflater.from(parent.context),
                parent
            )

            4 -> AIAnswerFeedbackViewHolder.create(parent)

            else -> EmptyViewHolder.create(parent)
        }
    }

    /**
     * 应用增量更新
     */
    fun applyPayload(payload: Bundle) {
        // Keys are applied in a fixed order: thinking, answer, album, status, feedback removal,
        // then divider hiding. For example, one Bundle with both update_thinking and
        // update_answer, applied to an empty list, yields [Thinking, Answer].
        val thinking = payload.getString("update_thinking")
        if (thinking != null) {
            updateThinking(thinking)
        }

        val answer = payload.getString("update_answer")
        if (answer != null) {
            updateAnswer(answer)
        }

        // The album arrives as a Serializable and is turned into a SearchResourceItemNew through
        // JSON in addAlbumModule.
        val album = payload.getSerializable("update_album")
        if (album != null) {
            addAlbumModule(album)
        }

        val status = payload.getString("update_status_done")
        // Any non-null update_status_done string marks the search as finished and shows that
        // string as the status text.
        if (status != null) {
            updateStatus(false,status)
        }
        if (payload.getBoolean("hide_feedback_module")) {
            removeFeedbackModule()
        }

        if (payload.getBoolean("hide_album_divider_line")) {
            hideAlbumDividerLine()
        }
    }

    fun getSearchId(): String {
        return extraParams?.get("lr_search_id") as? String ?: ""
    }

    fun getSearchKey(): String {
        return extraParams?.get("lr_search_key") as? String ?: ""
    }

    /**
     * A value stored as a type other than Int, such as a Long, gives 0.
     */
    fun getModuleType(): Int {
        return extraParams?.get("lr_search_module_type") as? Int ?: 0
    }
}
