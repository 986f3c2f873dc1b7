/*
 * Shows the player's comment tab and mixes feed ads and a related-group header into its list. Once
 * comment info loads, placeholder ad slots are inserted, then one real ad per position is
 * requested on a one-second timer and placed into the header for position 0 or into the list
 * otherwise. A chapter-change broadcast updates currentChapterId and repeats the ad requests
 * without touching the slots, and isValidFeedAd rejects ads tied to a different chapter. The
 * receiver, scroll listeners and video helper are set up in onActivityCreated and torn down in
 * onDestroyView, where disposables also stops the detail request and the ad timers.
 */
package dalsanex.ixrovik.listen.mediaplayer2.ui.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.NumberParser
import dalsanex.ixrovik.ad.base.AdReportListener
import dalsanex.ixrovik.analytic.tme.EventReport
import dalsanex.ixrovik.analytic.umeng.UmengAnalytics
import dalsanex.ixrovik.comment.model.bean.CommentInfo
import dalsanex.ixrovik.comment.ui.adapter.NewCommentAdapter
import dalsanex.ixrovik.comment.ui.fragment.CommentFragment
import dalsanex.ixrovik.commonlib.advert.feed.FeedAdCallback
import dalsanex.ixrovik.commonlib.advert.feed.FeedAdInfo
import dalsanex.ixrovik.commonlib.advert.feed.video.FeedVideoAdvertHelper
import dalsanex.ixrovik.commonlib.advert.feed.video.FeedVideoAdvertUtils
import dalsanex.ixrovik.commonlib.advert.feed.video.listener.FeedScrollerListener
import dalsanex.ixrovik.commonlib.basedata.ClientAdvert
import dalsanex.ixrovik.commonlib.eventbus.EventMessage
import dalsanex.ixrovik.commonlib.pagetrack.PageTrackConfig
import dalsanex.ixrovik.commonlib.utils.AppContextUtils
import dalsanex.ixrovik.commonlib.utils.LogUtils
import dalsanex.ixrovik.lib.aly.ConfigUtils
import dalsanex.ixrovik.listen.ad.feed.FeedAdListener
import dalsanex.ixrovik.listen.ad.feed.FeedAdLoader
import dalsanex.ixrovik.listen.ad.feed.FeedAdLoaderImpl
import dalsanex.ixrovik.listen.ad.feed.FeedAdRequest
import dalsanex.ixrovik.listen.ad.feed.FeedAdSourceOne
import dalsanex.ixrovik.listen.ad.feed.FeedAdSourceThree
import dalsanex.ixrovik.listen.ad.feed.FeedAdSourceTwo
import dalsanex.ixrovik.listen.ad.feed.source.FeedAdSourceBuilder
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.book.event.ScrollEvent
import dalsanex.ixrovik.listen.book.server.BookServer
import dalsanex.ixrovik.listen.common.utils.ListenIdHelper
import dalsanex.ixrovik.listen.listenclub.data.LCDetailInfo
import dalsanex.ixrovik.listen.mediaplayer2.ui.activity.MediaPlayerActivity2
import dalsanex.ixrovik.listen.mediaplayer2.ui.adapter.MediaPlayerCommentAdapter
import dalsanex.ixrovik.listen.mediaplayer2.utils.ActivityClickListener
import dalsanex.ixrovik.mediaplayer.base.MusicItem
import dalsanex.ixrovik.mediaplayer.base.PlayerActions
import dalsanex.ixrovik.pro.R
import com.google.gson.Gson
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import java.lang.ref.WeakReference
import java.util.TreeMap
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 新播放器评论tab
 */
class MediaPlayerCommentFragment2 : CommentFragment(), FeedAdListener {

    companion object {

        /**
         * Builds the fragment with every argument stored in its Bundle under a fixed key;
         * isNewMediaPlayer is always true and is not a parameter.
         */
        fun newInstance(
            publishType: Int,
            entityId: Long,
            entityType: Int,
            pageNum: Int,
            commentCount: Int,
            needReward: Boolean,
            entityName: String?,
            showInputView: Boolean,
            commentControlType: Int,
            typeId: Int,
            parentType: Int,
            sectionId: Long,
            compilationId: Long
        ): MediaPlayerCommentFragment2 {
            return MediaPlayerCommentFragment2().apply {
                arguments = Bundle().apply {
                    putInt("publishType", publishType)
                    putLong("entityId", entityId)
                    putInt("pageNum", pageNum)
                    putInt("entityType", entityType)
                    putInt("commentCount", commentCount)
                    putBoolean("isNewMediaPlayer", true)
                    putBoolean("needReward", needReward)
                    putString("entityName", entityName)
                    putBoolean("showInputView", showInputView)
                    putInt("commentControlType", commentControlType)
                    putInt("typeId", typeId)
                    putInt("parentType", parentType)
                    putLong("sectionId", sectionId)
                    putLong("compilationId", compilationId)
                }
            }
        }
    }

    /**
     * Holds the LC detail subscription and each ad timer subscription; it is cleared, not
     * disposed, in onDestroyView, so it still accepts new subscriptions if the view is recreated.
     */
    private val disposables = CompositeDisposable()
    /**
     * Set by getCommentAdapter and used by every ad callback; each use is null-safe, so an ad
     * arriving before the adapter exists does nothing.
     */
    private var mediaPlayerAdapter: MediaPlayerCommentAdapter? = null
    private var feedAdLoader: FeedAdLoader? = null
    private var feedScrollListener: RecyclerView.OnScrollListener? = null
    private var feedVideoAdvertHelper: FeedVideoAdvertHelper? = null
    /**
     * Timer subscription of the latest loadFeedAds run; it is disposed when a new non-empty result
     * arrives, so the older sequence stops emitting positions.
     */
    private var adDisposable: Disposable? = null
    /**
     * Chapter of the playing item from the last chapter-change broadcast; it is 0 until one
     * arrives or when the item carries no ResourceChapterItem.
     */
    private var currentChapterId: Long = 0

    override fun getLayoutId(): Int {
        return R.layout.comment_frg_media_player
    }

    override fun getItemDecorationId(): Int {
        return 0
    }

    override fun getPageKey(): String {
        return "b2"
    }

    override fun getCommentAdapter(): NewCommentAdapter? {
        // Keeps the created adapter in mediaPlayerAdapter so ad callbacks can reach it, and passes
        // this fragment as its FeedAdListener, whose onAdShow fills the header ad.
        mediaPlayerAdapter = MediaPlayerCommentAdapter(
            requireActivity(),
            mCommentItems,
            true,
            mNeedReward,
            mShowInputView,
            mCommentControlType,
            playerCommentConfig,
            isFeedAdStyleDefault(),
            this
        )
        return mediaPlayerAdapter
    }

    override fun onCommentChange(commentCount: Int) {
        super.onCommentChange(commentCount)
        // The activity gets one less than the count, floored at 0: 5 becomes 4, and 0 or a
        // negative count becomes 0.
        if (activity is MediaPlayerActivity2) {
            (activity as MediaPlayerActivity2).updateCommentCount(
                if (commentCount < 1) 0 else commentCount - 1
            )
        }
    }

    override fun onAdShow(
        adType: Int,
        feedAdInfo: FeedAdInfo?,
        reportListenerAdvert: AdReportListener?
    ) {
        // adType -1 means no ad; only a non-null ad valid for the current chapter replaces the
        // header ad, and every other case is only logged.
        if (adType != -1 && isValidFeedAd(feedAdInfo)) {
            LogUtils.d(3, feedAdInfo?.tag, "ad callback onAdShow:${feedAdInfo?.toString()}")
            mediaPlayerAdapter?.setHeaderFeedAd(feedAdInfo)
        } else {
            LogUtils.d(3, feedAdInfo?.tag, "ad callback onAdShow: no ad:" + isValidFeedAd(feedAdInfo))
        }
    }

    override fun onAdEvent(feedAdInfo: FeedAdInfo?) = Unit

    override fun onCommentInfoLoaded(commentInfo: CommentInfo?) {
        super.onCommentInfoLoaded(commentInfo)
        // Placeholder slots are rebuilt on every comment info load, before the real ads arrive.
        loadFeedAds(updatePositions = true)
    }

    private fun subscribeLcDetail(detailObservable: Observable<LCDetailInfo?>) {
        val observer = object : DisposableObserver<LCDetailInfo?>() {
            // A null detail returns early, so the header group keeps its previous value; nothing
            // happens either if mAdapter is not a MediaPlayerCommentAdapter.
            override fun onNext(relateGroup: LCDetailInfo?) {
                (mAdapter as? MediaPlayerCommentAdapter)?.setRelateGroup(relateGroup ?: return)
            }

            // Errors are swallowed, so a failed request only leaves the group unset.
            override fun onError(e: Throwable) {}
            override fun onComplete() {}
        }
        detailObservable.subscribeWith(observer)
        // This ties the subscription to the view, since disposables is cleared in onDestroyView.
        disposables.add(observer)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Registered here and unregistered in onDestroyView, so currentChapterId is only updated
        // while the view exists.
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(chapterChangeReceiver, PlayerActions.createFilter())
        initScrollListener()
        initFeedAds()
        requestLcDetail()
    }

    private fun initScrollListener() {
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Sums every dy since this listener was added and is never reset, giving how far the
            // list has moved below its top.
            private var totalDy = 0
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                totalDy += dy
                (mAdapter as? MediaPlayerCommentAdapter)?.apply {
                    when {
                        // Scrolling down past the header shows the label and scrolling back above
                        // it hides it: with header height 300, totalDy 320 on a downward scroll
                        // shows it and 280 on an upward one hides it; dy 0 changes nothing.
                        dy > 0 && mLabelCommentView.visibility != View.VISIBLE && totalDy > getHeaderHeight() -> mLabelCommentView.visibility = View.VISIBLE
                        dy < 0 && mLabelCommentView.visibility == View.VISIBLE && totalDy < getHeaderHeight() -> mLabelCommentView.visibility = View.INVISIBLE
                    }
                }
            }
        })
    }

    private fun attachFeedScrollListener(feedVideoAdvertHelper: FeedVideoAdvertHelper) {
        // Nothing is attached if the list is not there yet.
        val recyclerView = mRecyclerView ?: return
        // Removes the previous feed listener first, so repeated calls leave one
        // FeedScrollerListener registered instead of several.
        feedScrollListener?.let { recyclerView.removeOnScrollListener(it) }
        val layoutManager: RecyclerView.LayoutManager? = recyclerView.layoutManager
        val listener = FeedScrollerListener(layoutManager, feedVideoAdvertHelper)
        feedScrollListener = listener
        recyclerView.addOnScrollListener(listener)
    }

    private fun initFeedAds() {
        // The three ad sources are added in this order and built before the loader is created.
        FeedAdSourceBuilder().apply {
            add(FeedAdSourceOne())
            add(FeedAdSourceTwo())
            add(FeedAdSourceThree())
            build()
        }
        feedAdLoader = FeedAdLoaderImpl()
        // The helper is handed to the adapter and to a new scroll listener; if the adapter does
        // not exist yet, only the listener gets it.
        feedVideoAdvertHelper = FeedVideoAdvertHelper().also {
            mediaPlayerAdapter?.setFeedVideoAdvertHelper(it)
            attachFeedScrollListener(it)
        }
    }

    private fun isValidFeedAd(feedAdInfo: FeedAdInfo?): Boolean {
        if (feedAdInfo == null) return false
        // Ads with chapterId 0 fit any chapter, otherwise the chapter must match: with
        // currentChapterId 42, chapterId 42 or 0 passes and 7 fails.
        return feedAdInfo.chapterId == 0L || feedAdInfo.chapterId == currentChapterId
    }

    private fun isFeedAdStyleDefault(): Boolean {
        // Style 0 counts as default; the result is passed to the adapter when getCommentAdapter
        // builds it.
        val feedAdStyle = NumberParser.parseInt(ConfigUtils.getParam(context, "media_player_comment_feed_ad_style"))
        return feedAdStyle == 0
    }

    /**
     * updatePositions is true after comment info loads and false after a chapter change, so only
     * the first path rebuilds placeholder slots; both replace the running ad sequence.
     */
    private fun loadFeedAds(updatePositions: Boolean) {
        FeedAdRequest(mParentId, mEntityId).request(object : FeedAdCallback {
            override fun onAdLoaded(adPosList: List<Int>?, clientAdverts: List<ClientAdvert>?) {
                LogUtils.d(
                    4,
                    "feedAd",
                    "播放器评论页：\n书籍名称=$mEntityName\n广告位=" + Gson().toJson(adPosList) + "\n广告实体=" + Gson().toJson(
                        clientAdverts
                    )
                )
                // An empty position or advert list ends the run here and leaves any earlier
                // sequence running.
                if (adPosList!!.isEmpty() || clientAdverts!!.isEmpty()) return
                adDisposable?.dispose()
                if (updatePositions) {
                    insertAdPositions(adPosList)
                }
                // Zip pairs each position with one tick, so positions are released one per second
                // in list order: for [0, 5, 10], 0 comes after about 1s, 5 after 2s and 10 after
                // 3s, and the sequence completes once the list is spent.
                adDisposable = Observable.zip(
                    Observable.fromIterable(adPosList),
                    Observable.interval(1, TimeUnit.SECONDS),
                    AdPositionZipper,
                ).subscribe { position ->
                    val feedAdInfo = FeedAdInfo(activity, mEntityId, mParentId, 0, 17, mDetailInfoType).also {
                        it.tag = "MediaPlayerCommentFragment2"
                        it.clientAdvertList = clientAdverts
                        val playerAdRandomStart = ConfigUtils.getParam(
                            AppContextUtils.getAppContext(),
                            "param_player_comment_feed_ad_random_start"
                        )?.toIntOrNull() ?: 0
                        it.randomForStart = playerAdRandomStart > 0
                    }
                    feedAdLoader?.load(
                        feedAdInfo,
                        object : FeedAdListener {
                            override fun onAdShow(
                                adType: Int,
                                feedAdInfo: FeedAdInfo?,
                                reportListenerAdvert: AdReportListener?
                            ) {
                                // A failed load marks the advert with id -1, the same id the
                                // placeholders carry.
                                if (adType == -1) feedAdInfo!!.clientAdvert.id = -1
                                // Position 0 goes to the header ad; any other position is inserted
                                // into the list at that position.
                                position.takeIf { it == 0 }?.let {
                                    mediaPlayerAdapter?.setHeaderFeedAd(feedAdInfo)
                                } ?: mediaPlayerAdapter?.insertFeedAd(
                                    position,
                                    feedAdInfo
                                )
                            }

                            override fun onAdEvent(feedAdInfo: FeedAdInfo?) = Unit
                        },
                    )

                }.also { disposables.add(it) }
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ScrollEvent?) {
        // Scrolls by one pixel so RecyclerView reports a scroll to its listeners, such as the
        // label and feed video ones, without a visible move.
        mRecyclerView?.smoothScrollBy(0, 1)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventMessage?) {
        // The message content is not used; every row is rebound.
        mAdapter?.notifyDataSetChanged()
    }

    override fun onResume() {
        // Page state is updated with the entity id before the base onResume runs, and the feed
        // video resumes after it.
        super.updatePageState(true, mEntityId)
        super.onResume()
        FeedVideoAdvertUtils.resume(feedVideoAdvertHelper)
    }

    override fun onPause() {
        super.onPause()
        FeedVideoAdvertUtils.pause(feedVideoAdvertHelper, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Undoes the registration from onActivityCreated; clearing disposables then stops the
        // detail request and any ad timer before the adapter and video helper are released.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(chapterChangeReceiver)
        disposables.clear()
        mediaPlayerAdapter?.onDestroy()
        feedVideoAdvertHelper?.release(0, true)
    }

    private fun onCommentInputClick() {
        // Detail types 0 and 2 also send an entity event; the page event below is sent for every
        // type before the input opens.
        if (mDetailInfoType == 0 || mDetailInfoType == 2) {
            UmengAnalytics.reportEntityEvent(
                AppContextUtils.getAppContext(),
                "",
                "",
                "评论输入框",
                mEntityName,
                mEntityId.toString(),
                "",
                "",
                "",
                "",
            )
        }
        UmengAnalytics.reportPageEvent(
            AppContextUtils.getAppContext(),
            "评论输入框",
            PageTrackConfig.pageNames.get(mDetailInfoType),
            mDetailInfoType.toString(),
            "",
            "",
            mEntityName,
            mEntityId.toString(),
        )
        // Opens the input with zero ids and an empty string.
        showCommentInput(0L, "", 0, 0L, 0L)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {

        var rootView = super.onCreateView(inflater, container, savedInstanceState)

        // Runs after the base onCreateView, replacing mEntityId with the resolved id that later ad
        // and detail requests use.
        mEntityId = ListenIdHelper.resolveEntityId(mEntityId)

        // Only control type 0 gets a click handler and any other type clears it; the activity is
        // held through a WeakReference, so the listener does not keep it alive.
        mSendView.setOnClickListener(
            if (mCommentControlType == 0) ActivityClickListener(
                WeakReference(activity),
                object : ActivityClickListener.ClickCallback {
                    override fun onClick(v: View?) {
                        onCommentInputClick()
                    }
                }) else null
        )
        // The root view from the base class is reported to the collector and returned unchanged.
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, rootView)
        return rootView
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mLabelCommentView.setBackgroundResource(R.color.white)

        // The item view cache is set to 0 when the config value is 0, missing or unparseable,
        // since the default is 0; any other number keeps the RecyclerView default.
        if (NumberParser.parseIntOrDefault(ConfigUtils.getParam(context, "recycler_view_item_view_cache_size_to_zero"), 0) == 0) {
            mRecyclerView.itemViewCacheSize = 0
        }

        // The page id matches the key returned by getPageKey.
        EventReport.Companion.getInstance().setPageId(view, "b2")
    }

    private fun requestLcDetail() {
        val detailObservable: Observable<LCDetailInfo?> =
            BookServer.getLCDetail(273, mEntityId, if (mDetailInfoType == 84) 1 else 2)
                .map(DataResultMapper)
        subscribeLcDetail(detailObservable)
    }

    private val chapterChangeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The action is matched ignoring case; other actions from the shared filter are
            // ignored.
            if (PlayerActions.ACTION_CHAPTER_CHANGE.equals(intent.action, ignoreCase = true)) {
                // Any item that is not a MusicItem holding a ResourceChapterItem resets the
                // chapter to 0, after which only chapter-0 ads pass isValidFeedAd.
                currentChapterId = (intent.getSerializableExtra(PlayerActions.EXTRA_MUSIC_ITEM) as? MusicItem)
                    ?.data
                    ?.let { it as? ResourceChapterItem }
                    ?.chapterId ?: 0L
                // Reloads ads for the new chapter while keeping the slots already in the adapter.
                loadFeedAds(updatePositions = false)
            }
        }
    }

    private fun insertAdPositions(adPosList: List<Int>) {
        // 占位广告：位置0放在头部，其余按位置插入列表
        val result = TreeMap<Int, FeedAdInfo>()
        // Slots are keyed by position in ascending order, and a repeated position keeps only its
        // last placeholder: [0, 3, 3, 8] sets the header placeholder and hands over {3, 8}.
        adPosList.forEach { position ->
            val feedAdInfo = FeedAdInfo().also {
                it.tag = "MediaPlayerCommentFragment2"
                // Id -1 marks these as placeholders until loadFeedAds fills them.
                it.clientAdvert = ClientAdvert().apply { id = -1 }
            }
            if (position == 0) {
                mediaPlayerAdapter?.setHeaderFeedAd(feedAdInfo)
            } else {
                result[position] = feedAdInfo
            }
        }
        mediaPlayerAdapter?.setFeedAdPositions(result)
    }

}
