/*
 * Runs an AI question-and-answer chat for the current search keyword, shown in a RecyclerView with
 * an input box at the bottom. Keywords from the base search fragment arrive in onKeywordSearch. It
 * checks the keyword, young mode and login, then starts either the first query
 * (sendRecommendedSearch) or a fresh search (searchNewKeyword), and both post their work to the
 * view. Answers stream from SearchAIViewModel.items into the input compose, the adapter and the
 * scroll manager. Analytics events get default tracking fields and are reported on the IO
 * dispatcher. EventBus delivers chat resets and login changes; registration happens in
 * onViewCreated and unregistration in onDestroy.
 */
package dalsanex.ixrovik.listen.search.aisearch.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView

import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import dalsanex.ixrovik.basedata.account.LoginEvent
import dalsanex.ixrovik.baseutil.utils.DeviceUtil
import dalsanex.ixrovik.baseutil.utils.NetWorkUtil
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.commonlib.baseui.presenter.BaseSimpleRecyclerAdapter
import dalsanex.ixrovik.listen.common.utils.ScrollTopEvent
import dalsanex.ixrovik.listen.search.aisearch.model.AIChatItem
import dalsanex.ixrovik.listen.search.aisearch.ui.adapter.AISearchAdapter
import dalsanex.ixrovik.listen.search.aisearch.utils.RecyclerViewScrollManager
import dalsanex.ixrovik.listen.search.aisearch.viewmodel.SearchAISharedViewModel
import dalsanex.ixrovik.listen.search.aisearch.viewmodel.SearchAIViewModel
import dalsanex.ixrovik.listen.search.ui.fragment.BaseSearchTabLoadMoreFragment
import dalsanex.ixrovik.listen.search.widget.LoginPageView
import dalsanex.ixrovik.pro.R

import searchtrack.AppLogger
import searchtrack.SearchReportManager

import events.AIChatResetEvent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.util.UUID

import inputcompose.SearchAIInputCompose

import searchpresenter.SearchAIPresenter

import mvp.ListPresenter

import dimen.DpUtil

class SearchTabAIFragment : BaseSearchTabLoadMoreFragment<AIChatItem>() {
    private val tag = "SearchTabAIFragment"
    private var adapter: AISearchAdapter? = null
    /**
     * Scoped to this fragment, while sharedViewModel is scoped to the activity, so a recommend
     * model set by another fragment of the same activity can be read and cleared here.
     */
    private val aiViewModel: SearchAIViewModel by viewModels()
    private val sharedViewModel: SearchAISharedViewModel by activityViewModels()
    /**
     * Holds the input view's height from its first layout, when the old height was zero; later
     * layouts use it as the baseline. For example, 120 px stored and a later height of 300 px
     * gives a 180 px bottom margin on the list.
     */
    private var keyboardHeight = 0
    private lateinit var searchAiInputCompose: SearchAIInputCompose
    private val scrollManager = RecyclerViewScrollManager()
    private var scrollToBottomButton: ImageView? = null

    // 标记是否已经开始查询
    private var isQueryStarted = false

    /**
     * Stays null when the user was logged in, or young mode was on, at view creation, so the login
     * handlers then do nothing to it.
     */
    private var loginPageView: LoginPageView? = null

    /**
     * Covers pageBarRef with a full-size login page only when logged out and young mode is off;
     * nothing is added if the fragment has no context yet.
     */
    private fun addLoginPage() {
        // 登录页面
        if (!AccountManager.isLogin()) {
            if (!DeviceUtil.isYoungModeOpen()) {
                context?.let {
                    val pageView = LoginPageView(it)
                    loginPageView = pageView
                    pageBarRef.addView(pageView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                }
            }
        }
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = super.createContentView(inflater, container, savedInstanceState)
        addLoginPage()
        // Throws if the base class returns no view.
        return rootView!!
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Created here so the compose exists before onViewCreated binds it in setupInputCompose
        // and before the items stream calls onSseData.
        searchAiInputCompose = SearchAIInputCompose()
        composeManager.registerComposes(searchAiInputCompose)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Registration in observeEvents is guarded by isRegistered, so a recreated view does not
        // register twice, and this single unregister covers it.
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroyView() {
        // Releases the scroll manager's hold on the RecyclerView and button before the base class
        // tears the view down.
        scrollManager.release()
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: AIChatResetEvent) {
        // Clearing the flag sends the next keyword through searchKeywordWhenReady, the first-query
        // path, instead of the changed-keyword check.
        clearChat()
        isQueryStarted = false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LoginEvent) {
        // Any type other than 3 hides the login cover and, if the tab is visible, starts a query
        // with the current keyword; type 3 shows the cover again.
        if (event.type != 3) {
            loginPageView?.visibility = View.GONE
            if (userVisibleHint) {
                searchKeywordWhenReady(mKeyWordCurrent)
            }
        } else {
            loginPageView?.visibility = View.VISIBLE
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView(view)
        observeEvents()
        SearchReportManager.getInstance().bindPage(view, trackId)
    }

    private fun initRecyclerView(view: View) {
        // Side margins are 10 dp; the bottom margin stays 0 until the input view's layout changes.
        ScrollTopEvent.setMargins(mRecyclerView, DpUtil.dpToPx(10), 0, DpUtil.dpToPx(10), 0)
        // 禁用动画
        mRecyclerView.itemAnimator = null

        // 获取滚动到底部按钮
        scrollToBottomButton = view.findViewById(R.id.iv_scroll_to_bottom)

        // 初始化滚动管理器
        bindScrollToBottom(mRecyclerView, scrollToBottomButton)

        // 设置输入组件
        setupInputCompose(view)
    }

    private fun observeEvents() {
        // 注册事件总线
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // 设置刷新率参数
        val windowManager = requireContext().getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        val refreshRate = windowManager?.defaultDisplay?.refreshRate
        if (refreshRate != null) {
            // Sets the view model delay to one frame period: 60 Hz gives 1000 / 60 = 16.67,
            // truncated to 16 ms, and 120 Hz gives 8 ms. If the display is unavailable, the view
            // model default stays.
            aiViewModel.baseDelayMillis = (1000f / refreshRate).toLong()
        }

        // 收集数据流
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            // Runs on the main thread while the view exists. The compose and adapter receive each
            // emitted list before the scroll manager is told, so any scroll sees the new items.
            aiViewModel.items.collect { items ->
                AppLogger.d("collect: $items")
                searchAiInputCompose.onSseData(items)
                adapter?.applyDataModel(items)
                scrollManager.onDataUpdated()
            }
        }

        // 观察建议
        aiViewModel.suggest.observe(viewLifecycleOwner) { suggest ->
            updateInputText(suggest)
        }

        // 收集事件流
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            // Reporting runs on the IO dispatcher, and the event's params map is filled in place
            // before it is sent.
            aiViewModel.analyticsEvents.collect { event ->
                fillTrackParams(event.getParams())
                SearchReportManager.getInstance().report(event)
            }
        }
    }

    /**
     * Writes a default only for keys that are absent or null, so values the event already carries
     * win. Keys checked twice form fallbacks: lr_last_pgid first takes getSearchFrom(), and only
     * if that is null does it take listenFolderRef.
     */
    private fun fillTrackParams(params: MutableMap<String, Any?>) {
        // 处理 search_entrance
        val searchEntrance = params["search_entrance"]
        if (searchEntrance == null) {
            params["search_entrance"] = super.resourceListRef
        }
        // 处理 search_from
        val searchFrom = params["search_from"]
        if (searchFrom == null) {
            params["search_from"] = getSearchFrom()
        }
        // 处理 search_entrance_type
        val searchEntranceType = params["search_entrance_type"]
        if (searchEntranceType == null) {
            params["search_entrance_type"] = 40001
        }
        // 处理 search_key_type
        val searchKeyType = params["search_key_type"]
        if (searchKeyType == null) {
            params["search_key_type"] = getSearchKeyType()
        }
        // 处理 dt_pgid
        val dtPgid = params["dt_pgid"]
        if (dtPgid == null) {
            params["dt_pgid"] = trackId
        }
        // 处理 lr_overall_traceid
        val lrOverallTraceId = params["lr_overall_traceid"]
        if (lrOverallTraceId == null) {
            params["lr_overall_traceid"] = secondListenFolderRef
        }
        // 处理 lr_last_pgid
        val lrLastPgId = params["lr_last_pgid"]
        if (lrLastPgId == null) {
            params["lr_last_pgid"] = getSearchFrom()
        }
        // 处理 search_from
        val searchFrom1 = params["search_from"]
        if (searchFrom1 == null) {
            params["search_from"] = getSearchFrom()
        }
        // 处理 lr_last_pgid
        val lrLastPgId1 = params["lr_last_pgid"]
        // Second chance for lr_last_pgid, reached only when getSearchFrom() gave null above.
        val lrListListenfolderRef = listenFolderRef
        if (lrLastPgId1 == null) {
            params["lr_last_pgid"] = lrListListenfolderRef
        }
        // 处理 lr_list_search_key_traceid
        val lrListTraceId = params["lr_list_search_key_traceid"]
        if (lrListTraceId == null) {
            params["lr_list_search_key_traceid"] = getSearchKeyTraceId()
        }
        // 处理 lr_auto_search
        val lrAutoSearch = params["lr_auto_search"]
        if (lrAutoSearch == null) {
            params["lr_auto_search"] = 0
        }
        // 处理 lr_search_origin
        val lrSearchOrigin = params["lr_search_origin"]
        if (lrSearchOrigin == null) {
            params["lr_search_origin"] = getSearchOrigin()
        }
        // 处理 lr_search_uniq_id
        val lrSearchUniqId = params["lr_search_uniq_id"]
        if (lrSearchUniqId == null) {
            params["lr_search_uniq_id"] = manageItem
        }
        // 处理 lr_src_title
        val lrSrcTitle = params["lr_src_title"]
        if (lrSrcTitle == null) {
            params["lr_src_title"] = getSrcTitle()
        }
        // 处理 lr_recommend_type
        val lrRecommendType = params["lr_recommend_type"]
        if (lrRecommendType == null) {
            params["lr_recommend_type"] = getRecommendType()
        }
        // 处理 lr_search_key_type
        val lrSearchKeyType = params["lr_search_key_type"]
        if (lrSearchKeyType == null) {
            params["lr_search_key_type"] = getSearchKeyType()
        }
        // 处理 lr_search_key_tag
        val lrSearchKeyTag = params["lr_search_key_tag"]
        if (lrSearchKeyTag == null) {
            params["lr_search_key_tag"] = getSearchKeyTag()
        }
    }

    private fun setupInputCompose(view: View) {
        // Gets the adapter as it stands at this point in view setup.
        searchAiInputCompose.bind(view, adapter, object : SearchAIInputCompose.Callback {
            override fun onSend(searchInfo: String, question: String) {
                // Shows searchInfo as the user turn but sends question to the model; clearing the
                // user-scrolled flag lets the list follow the new answer.
                addUserMessage(searchInfo)
                aiViewModel.askQuestion(question)
                scrollManager.setUserScrolled(false)
            }

            override fun onStop() {
                // Marks the answer status as stopped before cancelling the requests.
                adapter?.setStatusModule(false, "已停止思考")
                aiViewModel.cancelRequests()
            }

            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                // A non-zero old height means this is a resize: the list's bottom margin becomes
                // the growth over the stored first-layout height. A zero old height means the
                // first layout, whose height becomes that baseline.
                if (oldBottom - oldTop != 0) {
                    ScrollTopEvent.setMargins(mRecyclerView, DpUtil.dpToPx(10), 0, DpUtil.dpToPx(10), bottom - top - keyboardHeight)
                } else {
                    keyboardHeight = bottom - top
                }
            }
        })
    }

    private fun addUserMessage(message: String) {
        // Each user turn gets a fresh UUID, passed to both the view model and the adapter so both
        // tag the same turn.
        val searchId = UUID.randomUUID().toString()
        aiViewModel.setSearchId(searchId)
        adapter?.setSearchInfo(searchId, message)
    }

    private fun clearChat() {
        aiViewModel.clear()
        // The shared model is activity-scoped, so this also clears what other fragments of the
        // activity see.
        sharedViewModel.clear()
        adapter?.reset()
        scrollManager.reset()
    }

    private fun updateInputText(text: String?) {
        searchAiInputCompose.setInputText(text)
    }

    /**
     * A new request id is set for each new keyword and for live first queries; guess-question and
     * retry sends keep the current one.
     */
    private fun resetSessionId() {
        val requestId = UUID.randomUUID().toString()
        aiViewModel.setRequestId(requestId)
    }

    /**
     * mKeyWordCurrent is updated at once so a repeated non-resume call with the same keyword is
     * skipped, while the search itself waits until the view has been laid out.
     */
    private fun searchNewKeyword(keyword: String) {
        resetSessionId()
        mKeyWordCurrent = keyword
        view?.post { runSearchKeyword(keyword) }
    }

    /**
     * Setting the flag before posting means later keywords take the new-keyword path rather than
     * repeating the first query.
     */
    private fun searchKeywordWhenReady(keyword: String) {
        isQueryStarted = true
        view?.post { sendRecommendedSearch(keyword) }
    }

    override fun canShowInYoungMode(): Boolean = false

    override fun getTrackId(): String = "g13"

    override fun loadMore() {
        // 占位
    }

    override fun createAdapter(page: String?): BaseSimpleRecyclerAdapter<AIChatItem> {
        // A guess click adds a new user turn and bubble, then asks with the extra flag; a retry
        // only asks again, and only when the network is up.
        adapter = AISearchAdapter().apply {
            setGuessClickListener { question -> sendQuestion(question) }
            setRetryListener { question -> sendQuestionIfOnline(question) }
        }
        return adapter!!
    }

    private fun sendQuestion(question: String) {
        addUserMessage(question)
        adapter?.addUserQuestion(question)
        aiViewModel.askQuestion(question, true)
        scrollManager.setUserScrolled(false)
    }

    private fun sendQuestionIfOnline(question: String) {
        if (!NetWorkUtil.isNetworkConnected()) {
            ToastUtil.showToast(getString(R.string.network_error_tip))
        } else {
            aiViewModel.askQuestion(question)
        }
    }

    override fun createPresenter(): ListPresenter {
        val presenter = SearchAIPresenter(context, this, mRecyclerView)
        presenter.setTrackInfo(trackId, listenFolderRef, "AI问书")
        return presenter
    }

    override fun createItemDecoration(): RecyclerView.ItemDecoration = AISearchAdapter.getItemDecoration()

    override fun onLoadMoreComplete(data: MutableList<AIChatItem>?, isClear: Boolean, dataLoaded: Int) {
        // no-op
    }

    /**
     * Reload repeats the first-query path with the current keyword.
     */
    override fun onReload(isResume: Boolean) {
        searchKeywordWhenReady(mKeyWordCurrent)
    }

    /**
     * Example: the first call with "A" starts the first query. A later non-resume "A" does
     * nothing, while "B" clears the chat and searches "B". A resume always searches again and
     * restarts track recording.
     */
    override fun onKeywordSearch(keyword: String?, isResume: Boolean) {
        if (keyword.isNullOrEmpty()) {
            AppLogger.e(tag, "keyword is null")
            return
        }
        if (DeviceUtil.isYoungModeOpen() && !canShowInYoungMode()) {
            AppLogger.e(tag, "young mode can't show")
            return
        }
        if (!AccountManager.isLogin()) {
            AppLogger.e(tag, "account not logged in")
            return
        }
        if (!isQueryStarted) {
            mKeyWordCurrent = keyword
            searchKeywordWhenReady(keyword)
            return
        }
        if (isResume) {
            searchNewKeyword(keyword)
            // mKeyWordCurrent already equals keyword here, set by searchNewKeyword.
            super.onRecordTrack(mRecordTrackResume, mKeyWordCurrent)
            super.startRecordTrack()
        } else {
            // 只有关键词发生变化才重新搜索
            if (keyword != mKeyWordCurrent) {
                searchNewKeyword(keyword)
            }
        }
    }

    /**
     * 搜索关键词
     */
    private fun runSearchKeyword(keyword: String) {
        // A keyword search starts from an empty chat, unlike guess questions, which append to it.
        clearChat()
        addUserMessage(keyword)
        adapter?.addUserQuestion("搜索：$keyword")
        aiViewModel.askQuestion(keyword)
    }

    private fun sendRecommendedSearch(searchKeyword: String) {
        // A non-empty recommend prompt is shown instead of the keyword, but any live request below
        // still sends the keyword.
        val promptModel = sharedViewModel.getRecommendModel().value
        val prompt: String = promptModel?.prompt.orEmpty()
        val displayText = if (prompt.isNotEmpty()) prompt else searchKeyword

        // 优先使用 prompt 作为显示文本
        addUserMessage(displayText)
        adapter?.addUserQuestion("搜索：$displayText")

        val modelData = sharedViewModel.getRecommendModel().value?.data
        // Preloaded answer data is played back without a request and then cleared, so it is used
        // once.
        if (modelData != null) {
            aiViewModel.animateAIResponse(modelData)
            sharedViewModel.setRecommendModel(null)
        } else {
            resetSessionId()
            aiViewModel.askQuestion(searchKeyword)
        }

        // 预加载
        aiViewModel.loadAiAskDefault()
    }

    override fun onSearchFailed(keyword: String?) {
        // no-op
    }

    /**
     * 绑定滚动到底部按钮
     */
    private fun bindScrollToBottom(recyclerView: RecyclerView, scrollToBottom: View?) {
        // 检查按钮引用是否有效
        if (scrollToBottom == null) {
            // Without the button, the scroll manager is never bound.
            return
        }
        // 使用统一的滚动管理器绑定事件
        scrollManager.bind(recyclerView, scrollToBottom)
    }

    override fun getLayoutResId(): Int {
        // This layout must contain iv_scroll_to_bottom for the scroll-to-bottom behaviour to be
        // bound.
        return R.layout.search_frag_ai_tab
    }

    override fun onRefreshComplete(data: MutableList<AIChatItem>?, isRefreshSuccess: Boolean) {
        // no-op
    }
}
