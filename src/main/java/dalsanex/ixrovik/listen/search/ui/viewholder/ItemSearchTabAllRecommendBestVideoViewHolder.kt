/*
 * Drives the top "best video" card in a search result list, showing the first video of a module
 * with its cover, highlighted title and subtitle, a muted looping preview, a collect button and a
 * play/pause/continue button. bind() stores the search context, renders the collect state and
 * text, wires the clicks, starts the preview and registers on EventBus; release() must be called
 * to unregister. The preview flags playReady, playError, playCompleted and resumeOnResume are
 * shared by the player callbacks, a 5000 ms load timeout and the host hooks
 * onHostPause/resumeIfNeeded. Every render and click also sends exposure or click reports through
 * ExposureReporter, carrying keyword, searchId and module data.
 */
package dalsanex.ixrovik.listen.search.ui.viewholder

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.analytic.tme.model.lr.element.ResReportInfo
import dalsanex.ixrovik.analytic.tme.model.lr.element.ResReportInfoWrap
import dalsanex.ixrovik.analytic.tme.model.lr.element.SearchModuleInfo
import dalsanex.ixrovik.baseutil.utils.BitmapBlurUtils
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.GlideLoader
import dalsanex.ixrovik.baseutil.utils.GlideUtils
import dalsanex.ixrovik.baseutil.utils.ImageLoader
import dalsanex.ixrovik.baseutil.utils.StringUtil
import dalsanex.ixrovik.baseutil.utils.TextFormatUtil
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.listen.account.utils.LoginListener
import dalsanex.ixrovik.listen.account.utils.LoginManager
import dalsanex.ixrovik.listen.common.ListenRecordManager
import dalsanex.ixrovik.listen.common.utils.VideoPlayHelper
import dalsanex.ixrovik.listen.databinding.SearchItemTabRecommendComicMoudleBestLayoutBinding
import dalsanex.ixrovik.listen.search.data.SearchVideoModuleView
import dalsanex.ixrovik.listen.search.data.SearchVideoView
import dalsanex.ixrovik.listen.shortvideo2.utils.FavoriteManager
import dalsanex.ixrovik.listen.usercenter.data.SyncRecentListen
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.shortvideo2.model.VideoDetailInfo
import dalsanex.ixrovik.shortvideo2.utils.PlayerManager
import cl.LogConfig
import cl.LogFactory
import com.bumptech.glide.Glide
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import dg.PlayStateChangedEvent
import e1.CollectStatusEvent
import f0.ExposureReporter
import java.util.UUID
import l3.ButtonOptions
import l3.DialogBuilder
import nj.ServiceLocator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Holds one card; the state fields below are overwritten on each bind, so a recycled holder shows
 * only the last bound video.
 */
class ItemSearchTabAllRecommendBestVideoViewHolder(
    val binding: SearchItemTabRecommendComicMoudleBestLayoutBinding
) : RecyclerView.ViewHolder(binding.root) {

    companion object {
        /**
         * Inflates with attachToParent false because RecyclerView attaches the item view itself.
         */
        fun create(parent: ViewGroup): ItemSearchTabAllRecommendBestVideoViewHolder {
            val binding = SearchItemTabRecommendComicMoudleBestLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return ItemSearchTabAllRecommendBestVideoViewHolder(binding)
        }
    }

    /**
     * Search context from bind, read later by the exposure and collect reports.
     */
    private var keyword: String? = null
    private var lastPageId: String? = null
    private var searchId: String? = null

    private var moduleView: SearchVideoModuleView? = null

    /**
     * First entry of the module's videos, or null when the list is null; every render and report
     * reads it, and most of them fall back to id 0 or an empty name when it is null.
     */
    private var video: SearchVideoView? = null

    /**
     * Once true, playIfReady and onHostPause no longer restart the preview; in the shown code only
     * resetRunnable sets it.
     */
    private var playCompleted: Boolean = false
    /**
     * Set by onPlayReady; the timeout only acts while it is still false.
     */
    private var playReady: Boolean = false
    /**
     * Set by a player error, the timeout or an empty URL; it blocks any resume until setupPlayer
     * runs again.
     */
    private var playError: Boolean = false
    /**
     * Set by onHostPause and consumed once by resumeIfNeeded.
     */
    private var resumeOnResume: Boolean = false
    /**
     * Kept so the pending timeout can be removed when the player becomes ready, the host pauses or
     * the card is set up again.
     */
    private var loadTimeoutRunnable: Runnable? = null
    /**
     * Copies of the bind arguments, so that the play-button states can report later from EventBus
     * callbacks.
     */
    private var position = 0
    private var moduleType = 0
    private var moduleTypeName = ""
    private var extraParams: HashMap<String, Any>? = null
    /**
     * URL picked by resolvePlayUrl; an empty value means no preview, and playIfReady and
     * onHostPause check it.
     */
    private var playPath = ""

    // 回到开头并停在封面
    private val resetRunnable by lazy {
        // Seeks to 0, pauses and marks the preview completed, then swaps the player for the
        // blurred cover; any exception from these calls is printed and swallowed.
        Runnable {
            try {
                binding.videoPlayer.seek(0)
                binding.videoPlayer.pause()
                playCompleted = true
                binding.videoPlayer.visibility = View.INVISIBLE
                binding.videoPlayerCover.visibility = View.VISIBLE
                binding.loadingAnim.visibility = View.INVISIBLE
                binding.loadingText.visibility = View.INVISIBLE
                loadCover(R.drawable.pic_default_video_cover_row)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Assigns the fields first, because updateCollectState, bindTitleAndCover, setupViews and the
     * reports all read video, keyword and searchId. It then renders, starts the preview and
     * registers for events.
     */
    fun bind(
        keyword: String,
        recommendBestVideo: SearchVideoModuleView,
        lastPageId: String,
        searchId: String?,
        position: Int,
        moduleType: Int,
        searchModuleTypeName: String,
        reportExtraParams: HashMap<String, Any>?
    ) {
        this.moduleView = recommendBestVideo
        // A null videos list gives a null video.
        video = recommendBestVideo.videos?.get(0)
        this.keyword = keyword
        this.lastPageId = lastPageId
        this.searchId = searchId
        this.moduleType = moduleType
        this.moduleTypeName = searchModuleTypeName
        extraParams = reportExtraParams

        this.position = position
        updateCollectState()
        bindTitleAndCover()

        setupViews()
        // Falls back to state 1 when PlayerManager has no controller.
        refreshContinueState(PlayerManager.controller?.playbackState ?: 1)

        // The guard matters on rebind: EventBus throws if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // The module exposure covers the whole item view. The player and cover report with order
        // 1, and the info area reports with order 2.
        reportModuleExposure(position, moduleType, searchModuleTypeName)
        reportResExposure(binding.videoPlayer, 1, null, position, moduleType, searchModuleTypeName, reportExtraParams)
        reportResExposure(binding.videoPlayerCover, 1, null, position, moduleType, searchModuleTypeName, reportExtraParams)

        reportResExposure(binding.comicInfoContainer, 2, null, position, moduleType, searchModuleTypeName, reportExtraParams)
    }

    /**
     * A collected video gets grey "already collected" text with the icon and count hidden.
     * Otherwise a count above 0 is shown formatted, and 0 or less shows the zero-count icon. It
     * also reports the state and sets the collect click handler.
     */
    private fun updateCollectState() {
        // 根据数据判断收藏状态
        val isCollect = video?.id?.let { FavoriteManager.isCollected(it, 63) } ?: false
        if (isCollect) {
            binding.collectText.text = binding.root.context.getString(R.string.listen_already_collect)
            binding.collectText.setTextColor(Color.parseColor("#a8a8a8"))
            binding.collectIcon.visibility = View.GONE
            binding.collectCount.visibility = View.GONE
        } else {
            binding.collectText.text = binding.root.context.getString(R.string.listen_collect)
            binding.collectText.setTextColor(Color.parseColor("#333332"))
            val count = video?.collectCount ?: 0L
            if (count <= 0) {
                binding.collectCount.visibility = View.GONE
                binding.collectIcon.visibility = View.VISIBLE
                binding.collectIcon.setImageResource(R.drawable.comic_collect_cnt_zero)
            } else {
                binding.collectCount.text = formatCollectCount(count)
                binding.collectCount.visibility = View.VISIBLE
                binding.collectIcon.visibility = View.VISIBLE
            }
        }
        // On bind, the reported status is 0 when already collected and 1 otherwise.
        reportCollectButton(video?.id ?: 0, 63, video?.name ?: "", if (isCollect) 0 else 1, true)

        binding.collectBg.setOnClickListener { view ->
            EventCollector.getInstance().onViewClickedBefore(view)
            // isFastClick debounces repeated taps; a video without an id ignores the tap.
            if (!DensityUtil.isFastClick() && video?.id != null) {
                // Reads FavoriteManager again at tap time instead of reusing the value from bind.
                val isFavorite = video?.id?.let { id ->
                    FavoriteManager.isCollected(
                        id,
                        63
                    )
                } ?: false
                reportCollectButton(video?.id ?: 0, 63, video?.name ?: "", if (isFavorite) 0 else 1, true)
                // 检查登录状态
                if (!AccountManager.isLogin()) {
                    val tag = ItemSearchTabAllRecommendBestVideoViewHolder::class.java.name
                    LoginManager.addListener(tag, CollectLoginCallback(this)) // 添加登录回调
                } else {
                    toggleCollect() // 处理收藏/取消
                }
            }
            EventCollector.getInstance().onViewClicked(view)
        }
    }

    private fun bindTitleAndCover() {
        // 封面
        ImageLoader.loadImage(binding.coverImage, video?.cover)
        // 标题
        val title = TextFormatUtil.format(TextFormatUtil.strip(TextFormatUtil.clean(if (StringUtil.isEmpty(video?.name)) "" else video?.name ?: "")))
        binding.comicVideoName.text = DensityUtil.highlightKeyword(title, keyword, "#fe6c35")
        // 副标题
        val subtitle = video?.description ?: ""
        binding.comicVideoSubtitle.text = subtitle
        // With no subtitle the title is centred on the cover height; with a subtitle it is pinned
        // to the cover top.
        if (StringUtil.isEmpty(subtitle)) {
            binding.comicVideoSubtitle.visibility = View.GONE
            centerTitleConstraint()
        } else {
            binding.comicVideoSubtitle.visibility = View.VISIBLE
            topTitleConstraint()
        }

        // 整体点击
        binding.comicInfoContainer.setOnClickListener { view ->
            EventCollector.getInstance().onViewClickedBefore(view)
            playVideo()
            EventCollector.getInstance().onViewClicked(view)
        }
    }

    /**
     * The cover, the player view and its surface view each get their own listener, and all of them
     * open full playback through playVideo.
     */
    private fun setupViews() {
        // 按钮点击
        binding.playText.text = binding.root.context.getString(R.string.play_short_video_comic)
        binding.videoPlayer.setCornerRadiusDp(4f)
        binding.videoPlayerCover.setOnClickListener { view ->
            EventCollector.getInstance().onViewClickedBefore(view)
            playVideo()
            EventCollector.getInstance().onViewClicked(view)
        }
        binding.videoPlayer.setOnClickListener { view ->
            EventCollector.getInstance().onViewClickedBefore(view)
            playVideo()
            EventCollector.getInstance().onViewClicked(view)
        }
        binding.videoPlayer.videoSurfaceView.setOnClickListener { view ->
            EventCollector.getInstance().onViewClickedBefore(view)
            playVideo()
            EventCollector.getInstance().onViewClicked(view)
        }
        binding.playBg.setOnClickListener { view ->
            EventCollector.getInstance().onViewClickedBefore(view)
            val controller = PlayerManager.controller
            // Elvis binds tighter than ==, so the current collection id is compared with the video
            // id, or 0 when there is none. The tap pauses only when this video's collection is
            // current and the controller state is 3; any other case starts playback.
            if (PlayerManager.currentItem?.episodeInfo?.collectionId == video?.id ?: 0L && controller?.playbackState == 3) {
                controller?.pause()
            } else {
                playVideo()
            }
            EventCollector.getInstance().onViewClicked(view)
        }
        // Sets the repeat mode before setupPlayer prepares the URL.
        configureRepeatMode()
        setupPlayer()
    }

    /**
     * With an empty URL the card is marked errored and shows the blurred cover without a loading
     * overlay. Otherwise it mutes the player, resets the flags, shows the placeholder with the
     * loading overlay, hooks the ready and error callbacks, prepares the URL and arms a 5000 ms
     * timeout.
     */
    private fun setupPlayer() {
        val videoUrl = resolvePlayUrl()
        playPath = videoUrl
        LogFactory.getLogger(LogConfig).d("LrVideo_r_ensurePlaying", "initSetPlayPathAndPlay playPath ${playPath}")
        if (StringUtil.isEmpty(videoUrl)) {
            playError = true
            playReady = false
            showCoverImage()
            hideCoverOverlays()
            loadCover(R.drawable.pic_default_video_cover_row)
            return
        }
        // Always true after the early return above.
        if (StringUtil.isNotEmpty(videoUrl)) {
            binding.videoPlayer.videoSurfaceView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            binding.videoPlayer.videoSurfaceView.isClickable = true
            binding.videoPlayer.isClickable = true
            binding.videoPlayer.setVolume(0f)
            playReady = false
            playError = false
            showCoverImage()
            showDefaultCover()

            binding.videoPlayer.setOnPlayReady {
                LogFactory.getLogger(LogConfig).d("LrVideo_r_ensurePlaying", "initSetPlayPathAndPlay onPlayReady")
                playReady = true
                // Reattaches the video view when the player has lost its binding, before the view
                // is made visible.
                if (binding.videoPlayer.player == null) {
                    binding.videoPlayer.bindVideoViewToPlayer()
                }
                showVideoView()
                hideCoverOverlays()
                // Removes the timeout so a late run cannot mark a playing preview as failed.
                loadTimeoutRunnable?.let { binding.videoPlayer.removeCallbacks(it) }
            }

            // An error leaves the cover visible but hides the loading overlay; playError keeps
            // playIfReady from restarting it.
            binding.videoPlayer.setOnPlayError {
                playError = true
                binding.videoPlayer.pause()
                showCoverImage()
                hideCoverOverlays()
            }
            VideoPlayHelper.attach(binding.videoPlayer, binding.root, videoUrl, 20, 2)
            binding.videoPlayer.prepareAndPlay(videoUrl, 0f)
            // Removing the old timeout before posting a new one keeps a single timer per holder.
            // For example, after setup at 0 s and again at 2 s, only the second timer fires, at 7
            // s.
            loadTimeoutRunnable?.let { binding.videoPlayer.removeCallbacks(it) }
            val timeoutRunnable = createLoadTimeoutRunnable()
            loadTimeoutRunnable = timeoutRunnable
            binding.videoPlayer.postDelayed(timeoutRunnable, 5000)
        }
    }

    /**
     * Resumes at most once per onHostPause that chose to resume, clearing the flag before it
     * plays.
     */
    fun resumeIfNeeded() {
        if (resumeOnResume) {
            resumeOnResume = false
            playIfReady()
        }
    }

    /**
     * Resume is armed only if the PlayerManager controller reports state 3, a play path exists,
     * and the preview has not completed or errored. The timeout is always removed, but the inline
     * player is paused only when it will be resumed.
     */
    fun onHostPause() {
        val state = PlayerManager.controller?.playbackState
        resumeOnResume = state != null && state == 3 && StringUtil.isNotEmpty(playPath) && !playCompleted && !playError
        loadTimeoutRunnable?.let { binding.videoPlayer.removeCallbacks(it) }
        if (resumeOnResume) {
            binding.videoPlayer.pause()
        }
    }

    /**
     * Prefers a non-empty firstSectionUrl, then playUrl, then "".
     */
    private fun resolvePlayUrl(): String {
        return if (video?.firstSectionUrl != null && StringUtil.isNotEmpty(video?.firstSectionUrl)) {
            video?.firstSectionUrl!!
        } else {
            video?.playUrl ?: ""
        }
    }

    private fun hideCoverOverlays() {
        binding.loadingAnim.visibility = View.INVISIBLE
        binding.loadingText.visibility = View.INVISIBLE
    }

    private fun showCoverImage() {
        binding.videoPlayer.visibility = View.INVISIBLE
        binding.videoPlayerCover.visibility = View.VISIBLE
    }

    /**
     * Shown while waiting for onPlayReady: a default drawable on the cover with the loading
     * animation and text.
     */
    private fun showDefaultCover() {
        binding.videoPlayerCover.setImageResource(R.drawable.bg_search_best_default_video)
        binding.loadingAnim.visibility = View.VISIBLE
        binding.loadingText.visibility = View.VISIBLE
    }

    private fun showVideoView() {
        binding.videoPlayer.visibility = View.VISIBLE
        binding.videoPlayerCover.visibility = View.INVISIBLE
    }

    /**
     * A missing path, a completed preview or an error only reloads the blurred cover. Otherwise it
     * plays, and it shows the video only if already ready; if not, onPlayReady later swaps the
     * cover for the video.
     */
    private fun playIfReady() {
        if (StringUtil.isEmpty(playPath) || playCompleted || playError) {
            loadCover(R.drawable.pic_default_video_cover_row)
            return
        }
        binding.videoPlayer.play()
        if (playReady) {
            showVideoView()
            hideCoverOverlays()
        } else {
            showCoverImage()
            showDefaultCover()
        }
    }

    /**
     * Hands the video to PlayerManager for full playback with source "search", using id 0 when
     * there is none; the inline preview is not changed here.
     */
    private fun playVideo() {
        LogFactory.getLogger(LogConfig).d("LrVideo_r", "initSetPlayPathAndPlay firstSectionUrl: ${video?.firstSectionUrl}" + "video?.firstSectionVideoId :${video?.firstSectionVideoId}")

        PlayerManager.play(
            video?.id ?: 0,
            source = "search",
            firstSectionUrl = video?.firstSectionUrl,
            firstSectionVideoId = video?.firstSectionVideoId
        )
    }

    /**
     * Runs on the main thread and handles only type 63 events for this video's id. Status 0 marks
     * the video collected and adds 1, status 1 unmarks it and subtracts 1, and other statuses
     * change nothing. A null count stays null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCollectStatusChange(event: CollectStatusEvent) {
        if (video == null || video?.id == null) return
        if (event.type == 63 && event.id == video?.id) {
            if (event.status == 0) {
                video?.isCollect = true
                video?.collectCount?.also { video?.collectCount = it + 1 }
            } else if (event.status == 1) {
                video?.isCollect = false
                video?.collectCount?.also { video?.collectCount = it - 1 }
            }
            refreshCollectState()
        }
    }

    // 刷新收藏按钮状态
    private fun refreshCollectState() {
        val id = video?.id ?: 0L
        if (FavoriteManager.isCollected(id, 63)) {
            binding.collectText.text = binding.root.context.getString(R.string.listen_already_collect)
            binding.collectText.setTextColor(Color.parseColor("#a8a8a8"))
            binding.collectIcon.visibility = View.GONE
            binding.collectCount.visibility = View.GONE

            reportCollectButton(id, 63, video?.name ?: "", 0, false)
        } else {
            binding.collectText.text = binding.root.context.getString(R.string.listen_collect)
            binding.collectText.setTextColor(Color.parseColor("#333332"))

            val count = video?.collectCount ?: 0L
            if (count <= 0) {
                binding.collectCount.visibility = View.GONE
                binding.collectIcon.visibility = View.VISIBLE
                binding.collectIcon.setImageResource(R.drawable.comic_collect_cnt_zero)
            } else {
                binding.collectCount.text = formatCollectCount(count)
                binding.collectCount.visibility = View.VISIBLE
                binding.collectIcon.visibility = View.VISIBLE
            }
            reportCollectButton(id, 63, video?.name ?: "", 1, false)
        }
    }

    /**
     * Returns silently with no app state service or no id. The branch follows video.isCollect, not
     * FavoriteManager: removing asks for confirmation first, while adding sends a VideoDetailInfo
     * built from the video with createTime null.
     */
    private fun toggleCollect() {
        val provider = ServiceLocator.getAppStateService() ?: return
        val id = video?.id ?: return
        if (video?.isCollect == true) {
            // 取消收藏
            DialogBuilder.Builder(binding.root.context).setMessage(binding.root.context.resources.getString(R.string.shortvideo_remove_confirm), Gravity.CENTER).addButton(
                ButtonOptions(
                    binding.root.context.resources.getString(R.string.cancel),
                    R.color.color_000000,
                    17f
                )
            ).addButton(
                ButtonOptions(
                    binding.root.context.resources.getString(R.string.confirm),
                    R.color.color_fe6c35,
                    17f,
                    -1,
                    1,
                    0
                ) {
                    // Only the confirm button triggers removal; its result goes to
                    // onCollectRemoved.
                    provider.removeCollect(id, 63) { success -> onCollectRemoved(success) }
                }
            ).setGravity(0).build().show()
            return
        } else {
            // 加入收藏
            val videoDetailInfo = VideoDetailInfo(
                id = id,
                name = video?.name,
                description = video?.description,
                cover = video?.cover,
                contentState = video?.contentState,
                videoCount = video?.sectionCount,
                createTime = null
            )
            provider.addCollect(videoDetailInfo) { success -> onCollectAdded(success) }
        }
    }

    /**
     * On success it decrements with a floor of 0, so a count of 0 or null stays 0; a failure
     * changes nothing and shows no toast.
     */
    private fun onCollectRemoved(success: Boolean) {
        if (success) {
            video?.isCollect = false
            video?.let { it.collectCount = ((it.collectCount ?: 0L) - 1L).coerceAtLeast(0L) }
            refreshCollectState()
            ToastUtil.showToast(R.string.shortvideo_removed_success)
        }
    }

    /**
     * On success a null count becomes 1 and a count of 5 becomes 6.
     */
    private fun onCollectAdded(success: Boolean) {
        if (success) {
            video?.isCollect = true
            video?.let { it.collectCount = (it.collectCount ?: 0L) + 1L }
            refreshCollectState()
        }
    }

    /**
     * Clones the container's current constraints, so this also replaces a centred layout: the
     * bottom link is dropped and the title top is tied to the cover top with bias 0.
     */
    fun topTitleConstraint() {
        val constraintLayout = binding.comicInfoContainer
        val constraintSet = ConstraintSet()
        constraintSet.clone(constraintLayout)

        val dynamicId = binding.comicVideoName.id
        val parentId = binding.coverImage.id

        constraintSet.clear(dynamicId, ConstraintSet.BOTTOM)

        constraintSet.connect(dynamicId, ConstraintSet.TOP, parentId, ConstraintSet.TOP)

        constraintSet.setVerticalBias(dynamicId, 0f)
        constraintSet.applyTo(constraintLayout)
    }

    /**
     * Links the title top and bottom to the cover; bias 0.5 centres it vertically on the cover.
     */
    fun centerTitleConstraint() {
        val constraintLayout = binding.comicInfoContainer
        val constraintSet = ConstraintSet()
        constraintSet.clone(constraintLayout)

        val dynamicId = binding.comicVideoName.id
        val parentId = binding.coverImage.id

        constraintSet.clear(dynamicId, ConstraintSet.TOP)
        constraintSet.clear(dynamicId, ConstraintSet.BOTTOM)

        constraintSet.connect(dynamicId, ConstraintSet.TOP, parentId, ConstraintSet.TOP)
        constraintSet.connect(dynamicId, ConstraintSet.BOTTOM, parentId, ConstraintSet.BOTTOM)

        constraintSet.setVerticalBias(dynamicId, 0.5f)
        constraintSet.applyTo(constraintLayout)
    }

    /**
     * Only unregisters from EventBus; the player and the pending timeout are left as they are.
     */
    fun release() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * 加载超时仍未就绪时，停止播放并显示封面
     */
    private fun createLoadTimeoutRunnable(): Runnable {
        // Fires 5000 ms after setupPlayer and does nothing if the player became ready. Otherwise
        // it marks an error so playIfReady won't restart, pauses and shows the blurred cover.
        return Runnable {
            if (!playReady) {
                LogFactory.getLogger(LogConfig).d("LrVideo_r_ensurePlaying", "createLoadFailRunnable onPlayReady")
                playError = true
                binding.videoPlayer.pause()
                showCoverImage()
                hideCoverOverlays()
                loadCover(R.drawable.pic_default_video_cover_row)
            }
        }
    }

    /**
     * Loads the cover bitmap and blurs it, falling back to the placeholder when the bitmap or the
     * blur is null. Both are drawn with corners of radius dimen_4, then the background is cleared
     * and the view made visible.
     */
    private fun loadCover(placeholderResId: Int) {
        val coverUrl = video?.cover
        val radius = binding.root.resources.getDimensionPixelSize(R.dimen.dimen_4)
        val roundedOptions = GlideLoader.roundedOptions(radius)
        binding.videoPlayerCover.scaleType = ImageView.ScaleType.CENTER_CROP

        GlideUtils.loadBitmapIfAlive(binding.root.context, coverUrl) { bitmap ->
            val blurredBitmap = bitmap?.let { original -> BitmapBlurUtils.blur(original) }
            if (blurredBitmap != null) {
                Glide.with(binding.videoPlayerCover.context).asBitmap().load(blurredBitmap).apply(roundedOptions).into(binding.videoPlayerCover)
            } else {
                Glide.with(binding.videoPlayerCover.context).asBitmap().load(placeholderResId).apply(roundedOptions).into(binding.videoPlayerCover)
            }
            binding.videoPlayerCover.setBackgroundColor(0)
            binding.videoPlayerCover.visibility = View.VISIBLE
        }
    }

    private fun formatCollectCount(count: Long): String {
        // Counts below 100 are printed as is; for example, 42 shows "42" and 100 shows "99+".
        return if (count < 100) count.toString() else "99+"
    }

    private fun configureRepeatMode() {
        binding.videoPlayer.setRepeatMode(1)
    }

    /**
     * Skips the report when there is no video. type goes into lr_src_order and also picks the
     * element: 3 reports "play_button", anything else "audio_resource". Each report gets a fresh
     * UUID.
     */
    private fun reportResExposure(
        view: Any?,
        type: Int,
        playStatus: Int?,
        position: Int,
        moduleType: Int,
        moduleTypeName: String?,
        reportExtraParams: HashMap<String, Any>?
    ) {
        val video = video ?: return
        val extraMap = HashMap<String, Any?>().apply {
            put("lr_search_module_type", moduleType)
            put("lr_search_module_type_name", moduleTypeName)
            put("lr_search_id", searchId)
            put("lr_src_order", type)
            put("lr_play_status", playStatus)
            // Added last, so keys from the caller override the module and search keys set above.
            reportExtraParams?.let {
                putAll(it)
            }
        }
        val resourceInfo = ResReportInfo(
            view,
            video.hashCode(),
            1,
            video.id,
            video.name,
            null,
            null,
            lastPageId,
            keyword,
            UUID.randomUUID().toString(),
            position,
            1,
            274,
            63,
            null,
            null,
            null,
            video.sourceType.toString()
        )
        if(type == 3) {
            ExposureReporter.reporter.reportResource(ResReportInfoWrap(resourceInfo, extraMap), "play_button")
        } else {
            ExposureReporter.reporter.reportResource(ResReportInfoWrap(resourceInfo, extraMap), "audio_resource")
        }
    }

    private fun reportModuleExposure(position: Int, moduleType: Int, moduleTypeName: String) {
        val moduleInfo = SearchModuleInfo(
            itemView,
            lastPageId,
            keyword,
            position,
            null,
            moduleType,
            moduleTypeName,
            UUID.randomUUID().toString()
        )
        ExposureReporter.reporter.reportModule(moduleInfo)
    }

    /**
     * Positions are fixed at 1. withTrace is true from bind and taps and false from
     * refreshCollectState, and it adds a page traversal from the collect button.
     */
    private fun reportCollectButton(
        mediaId: Long,
        mediaType: Int,
        mediaName: String,
        collectStatus: Int,
        withTrace: Boolean
    ) {
        val extra = mapOf(
            "lr_media_id" to mediaId,
            "lr_media_type" to mediaType,
            "lr_media_name" to mediaName,
            "lr_collect_status" to collectStatus,
            "lr_src_order" to 1,
            "lr_pos" to 1,
            "lr_overall_pos" to 1,
            "lr_search_id" to searchId,
            "lr_search_key" to keyword
        )
        ExposureReporter.reporter.reportClick(binding.collectBg, "collect_button", null, extra)
        if (withTrace) {
            ExposureReporter.pageTracker.traversePage(binding.collectBg)
        }
    }

    /**
     * Holds the holder strongly. After login it acts only when the video has an id and is not yet
     * collected, so login leads only to the add path.
     */
    private class CollectLoginCallback(
        private val holder: ItemSearchTabAllRecommendBestVideoViewHolder
    ) : LoginListener {
        override fun onLoginSuccess() {
            if (holder.video?.id != null && !FavoriteManager.isCollected(
                    holder.video?.id!!,
                    63
                )
            ) {
                holder.reportCollectButton(
                    holder.video?.id ?: 0L,
                    63,
                    holder.video?.name ?: "",
                    1,
                    true
                )
                holder.toggleCollect()
            }
        }

        /**
         * A cancelled login leaves the card unchanged.
         */
        override fun onLoginCancel() {
        }
    }

    /**
     * Runs on the main thread; each event re-renders the play button, and each render sends a new
     * exposure report.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlayStateChangeEvent(event: PlayStateChangedEvent) {
        refreshContinueState(event.state)
    }

    /**
     * Shows the pause look when the current item belongs to this video and the state is 3.
     * Otherwise it queries the recent-listen record for the id with type 7. The label comes from
     * the record's resourceName, or else the current episode title, and continue is shown only
     * when a record exists and the label is non-empty. For example, a record whose resourceName is
     * null while the current episode is titled "Ep 3" shows continue with "Ep 3".
     */
    private fun refreshContinueState(playState: Int) {
        val item = PlayerManager.currentItem
        val isCurrentCollection = item?.episodeInfo?.collectionId == video?.id
        if (isCurrentCollection && playState == 3) {
            showPauseState()
        } else {
            // 检查播放记录
            val record: SyncRecentListen? = ListenRecordManager.getInstance().queryRecentListen(video?.id ?: 0L, 7)
            val playTitle: String? = record?.resourceName ?: item?.episodeInfo?.title
            if (record != null && playTitle != null && StringUtil.isNotEmpty(playTitle)) {
                showContinueState(playTitle)
            } else {
                showPlayState()
            }
        }
    }

    /**
     * Default play look; it reports play status 1.
     */
    private fun showPlayState() {
        binding.continuePlay.visibility = View.GONE
        binding.playIcon.visibility = View.VISIBLE
        binding.playText.visibility = View.VISIBLE
        binding.playText.text = binding.root.context.getString(R.string.play_short_video_comic)
        binding.playText.setTextColor(Color.parseColor("#ffffff"))
        binding.playBg.setTintList(ColorStateList.valueOf(Color.parseColor("#fe6c35")))
        binding.playIcon.setImageResource(R.drawable.search_best_play)

        reportResExposure(binding.playBg, 3, 1, position, moduleType, moduleTypeName, extraParams)
    }

    /**
     * Pause look with a light tint; it reports play status 0.
     */
    private fun showPauseState() {
        binding.continuePlay.visibility = View.GONE
        binding.playIcon.visibility = View.VISIBLE
        binding.playText.visibility = View.VISIBLE
        binding.playText.text = binding.root.context.getString(R.string.pause_short_video_comic)
        binding.playText.setTextColor(Color.parseColor("#333332"))
        binding.playIcon.setImageResource(R.drawable.icon_detail_stop_pop)
        binding.playBg.setTintList(ColorStateList.valueOf(Color.parseColor("#f6f6f6")))
        reportResExposure(binding.playBg, 3, 0, position, moduleType, moduleTypeName, extraParams)
    }

    /**
     * Shows the continue label and the resumed title text; it reports play status 2.
     */
    private fun showContinueState(playTitle: String) {
        binding.continuePlay.visibility = View.VISIBLE
        binding.playIcon.visibility = View.VISIBLE
        binding.playText.visibility = View.VISIBLE
        binding.playText.text = playTitle
        binding.playIcon.setImageResource(R.drawable.search_best_play)
        binding.playBg.setTintList(ColorStateList.valueOf(Color.parseColor("#fe6c35")))
        binding.playText.setTextColor(Color.parseColor("#ffffff"))
        reportResExposure(binding.playBg, 3, 2, position, moduleType, moduleTypeName, extraParams)
    }

}
