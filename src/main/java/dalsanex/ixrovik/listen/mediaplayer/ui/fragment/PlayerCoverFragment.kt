/*
 * Shows the album cover of the chapter now playing, with listener-count and ranking overlays, and
 * opens the album detail page when the cover is tapped. Cover URL, listener count, resource detail
 * and mask colors come from an activity-scoped MediaCoverViewModel through LiveData observers
 * registered in onViewCreated. PlayerSkinViewModel.skinBackground decides whether a skin hides
 * these views. The rankVisible and listenCountVisible flags record whether each overlay has data,
 * so skin changes and updateSkinState can restore them later. updateSkinState may be called before
 * the view exists; its value is then held and applied once onCreateView has built the binding.
 */
package dalsanex.ixrovik.listen.mediaplayer.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.DeviceUtil
import dalsanex.ixrovik.baseutil.utils.ImageLoader
import dalsanex.ixrovik.commonlib.baseui.BaseFragment
import dalsanex.ixrovik.listen.book.data.ResourceDetail
import dalsanex.ixrovik.listen.databinding.LayoutFragmentCoverBinding
import dalsanex.ixrovik.listen.mediaplayer.PlayingChapterHolder
import dalsanex.ixrovik.listen.mediaplayer.ui.activity.MediaPlayerActivity
import dalsanex.ixrovik.listen.mediaplayer.utils.CoverUrlHelper
import dalsanex.ixrovik.listen.mediaplayer.viewmodel.MediaCoverViewModel
import dalsanex.ixrovik.listen.mediaplayer.viewmodel.PlayerSkinViewModel
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector
import f0.ExposureReporter
import wl.RouterFacade

// The binding names its views cover, listenCountView and rankView; the fragment reads them by these names.
private val LayoutFragmentCoverBinding.ivCover get() = cover
private val LayoutFragmentCoverBinding.viewListenCount get() = listenCountView
private val LayoutFragmentCoverBinding.viewRank get() = rankView

class PlayerCoverFragment : BaseFragment() {

    /**
     * Assigned in onCreateView; updateSkinState checks isInitialized on it to tell whether the
     * views exist yet.
     */
    private lateinit var viewBinding: LayoutFragmentCoverBinding
    /**
     * Both view models are scoped to the host activity, so this fragment gets the same instances
     * as any other fragment of that activity.
     */
    private val coverViewModel: MediaCoverViewModel by activityViewModels()
    private val skinViewModel: PlayerSkinViewModel by activityViewModels()

    /** 换肤态缓冲：view 未创建前调用 updateSkinState 时暂存 */
    private var pendingSkinState: Boolean? = null

    // 是否有有效排行，控制 rankView 的显示
    private var rankVisible = false
    // 听众数是否足够多（≥10）
    private var listenCountVisible = false

    companion object {
        fun newInstance(): PlayerCoverFragment {
            return PlayerCoverFragment()
        }

        /**
         * 点击专辑封面，跳转到专辑详情页
         */
        @JvmStatic
        fun onCoverClicked(sender: View) {
            // The click is wrapped between onViewClickedBefore and onViewClicked, so the collector
            // sees both calls even when nothing is playing and no navigation happens.
            EventCollector.getInstance().onViewClickedBefore(sender)
            val playingChapter = PlayingChapterHolder.playingChapter()
            playingChapter?.let {
                // Only parentType 2 maps to publish_type 2; any other type, such as 1, is sent as
                // 0.
                val publishType = if (it.parentType == 2) 2 else 0
                RouterFacade.getInstance()
                    .build("/listen/detail/resource_detail")
                    .withLong("id", it.parentId)
                    .withInt("publish_type", publishType)
                    .navigation()
            }
            EventCollector.getInstance().onViewClicked(sender)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = LayoutFragmentCoverBinding.inflate(inflater, container, false)
        viewBinding.ivCover.setOnClickListener { onCoverClicked(it) }
        updatePadding()
        // This must run after viewBinding is assigned, because updateSkinState buffers again and
        // returns while the binding is uninitialized. Clearing the value stops a later
        // onCreateView from replaying a stale state.
        pendingSkinState?.let {
            updateSkinState(it)
            pendingSkinState = null
        }
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, viewBinding.root)
        return viewBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // viewRank gets release, pause and resume calls that follow the fragment's view and
        // lifecycle callbacks.
        viewBinding.viewRank.release()
    }

    override fun onPause() {
        super.onPause()
        viewBinding.viewRank.pause()
    }

    override fun onResume() {
        super.onResume()
        viewBinding.viewRank.resume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reported once per view creation, using whatever chapter is playing at that moment.
        reportPageExposure()

        // 封面图片 — 使用 ImageLoader 加载
        coverViewModel.coverUrl().observe(viewLifecycleOwner) { url ->
            bindCoverUrl(url)
        }

        // 听众数据 — ViewModel.listenCount: Pair<Long 听众数, Boolean>
        coverViewModel.listenCountInfo().observe(viewLifecycleOwner) { pair ->
            updateListenCount(pair)
        }

        // 排行数据
        coverViewModel.resourceDetail().observe(viewLifecycleOwner) { detail ->
            updateRank(detail)
        }

        // 封面遮罩色
        coverViewModel.maskColors().observe(viewLifecycleOwner) { pair ->
            viewBinding.viewListenCount.setMaskColor(pair.first)
            // Only pair.first is used, so both overlays get the same mask color.
            viewBinding.viewRank.setMaskColor(pair.first)
        }

        // 换肤
        skinViewModel.skinBackground.observe(viewLifecycleOwner) { skin ->
            if (skin != null) {
                viewBinding.ivCover.visibility = View.INVISIBLE
                viewBinding.viewListenCount.visibility = View.GONE
                viewBinding.viewRank.visibility = View.GONE
            } else {
                viewBinding.ivCover.visibility = View.VISIBLE
                // 恢复换肤前的排行可见性
                viewBinding.viewListenCount.visibility = if (listenCountVisible) View.VISIBLE else View.GONE
                viewBinding.viewRank.visibility = if (rankVisible) View.VISIBLE else View.GONE
            }
        }
    }

    // ==================== 封面加载 ====================

    /**
     * 用 ImageLoader 加载封面图片。
     * 通过 View.tag 对比 URL，避免重复加载。
     */
    private fun bindCoverUrl(url: String?) {
        // The tag holds the key from DensityUtil.coverKey, not the raw URL. A new URL with the
        // same key as the stored tag counts as already loaded and skips ImageLoader.
        val currentTag = viewBinding.ivCover.tag
        val coverKey = DensityUtil.coverKey(url)
        val isLoadedBefore = coverKey == currentTag
        if (!isLoadedBefore) {
            ImageLoader.loadImage(viewBinding.ivCover, url)
            viewBinding.ivCover.tag = coverKey
        }
    }

    // ==================== 听众数 + 排行 ====================

    /**
     * 更新听众数。
     * ViewModel.listenCount 的 Pair.first 是 Long 类型的听众数。
     */
    private fun updateListenCount(pair: Pair<Long, Boolean>) {
        // The skin is read at call time. An active skin keeps the view GONE while
        // listenCountVisible still records whether it should show later.
        val hasSkin = skinViewModel.skinBackground.value != null
        // Below 10 listeners the view is hidden. At 10 or more the flag follows pair.second and is
        // set even when a skin keeps the view hidden for now.
        if (pair.first >= 10) {
            // Example: (25, false) sets the flag true and shows the view when there is no skin;
            // (25, true) sets it false and hides the view; (9, either) hides it.
            listenCountVisible = !pair.second
            viewBinding.viewListenCount.visibility = if (hasSkin || pair.second) View.GONE else View.VISIBLE
            // The count is set even while a skin keeps the view hidden, so it is current when the
            // view is restored.
            viewBinding.viewListenCount.setSameTimePlayUsers(pair.first)
        } else {
            listenCountVisible = false
            viewBinding.viewListenCount.visibility = View.GONE
        }
    }

    /**
     * 更新排行显示。
     */
    private fun updateRank(detail: ResourceDetail?) {
        val hasSkin = skinViewModel.skinBackground.value != null
        // detail may be null, and then a null list is passed. Only the size of the returned list
        // decides visibility.
        val displayList = CoverUrlHelper.validRankings(detail?.rankingList)
        if (displayList.isNotEmpty()) {
            // The flag is set regardless of skin, so the skin observer and updateSkinState can
            // show the rank view later.
            rankVisible = true
            viewBinding.viewRank.visibility = if (hasSkin) View.GONE else View.VISIBLE
            // Falls back to 0 when nothing is playing. The id defaults to 0L, and traceId and name
            // may be null.
            val chapterType = PlayingChapterHolder.playingChapter()?.parentType ?: 0
            viewBinding.viewRank.setData(
                displayList,
                detail?.traceId,
                chapterType,
                detail?.id ?: 0L,
                detail?.name
            )
            // Runs after setData, so getMaxRankWidth is read once the new rankings are set.
            updateRankWidth()
        } else {
            rankVisible = false
            viewBinding.viewRank.visibility = View.GONE
        }
    }

    /**
     * 动态设置排行布局宽度（最小 132dp）。
     */
    private fun updateRankWidth() {
        val rankLP = viewBinding.viewRank.layoutParams
        // Example: if getMaxRankWidth gives 300 and 6dp converts to 18, rankWidth is 318. If 132dp
        // converts to 396, the width becomes 396; with 500 it would be 518.
        val rankWidth = viewBinding.viewRank.getMaxRankWidth() + DensityUtil.dpToPx(AppContextHolder.getContext(), 6.0)
        // A result of zero or less skips the max and uses the 132dp floor directly.
        if (rankWidth > 0) {
            rankLP.width = maxOf(rankWidth, DensityUtil.dpToPx(AppContextHolder.getContext(), 132.0))
        } else {
            rankLP.width = DensityUtil.dpToPx(AppContextHolder.getContext(), 132.0)
        }
        // Assigning layoutParams back makes the view apply the changed width.
        viewBinding.viewRank.layoutParams = rankLP
    }

    // ==================== 内边距 ====================

    /**
     * 根据屏幕宽度动态设置左右 padding。
     * 手机：padding = 24dp + (宽度 - 24dp) * 0.1；平板：固定 30dp。
     */
    private fun updatePadding() {
        if (DeviceUtil.isPad()) {
            val padding = DensityUtil.dpToPx(AppContextHolder.getContext(), 30.0)
            DensityUtil.setViewPadding(viewBinding.root, padding, 0, padding, 0)
        } else {
            val minPadding = DensityUtil.dpToPx(AppContextHolder.getContext(), 24.0)
            // Example: if minPadding is 72 and screenWidth is 1080, then (1080 − 72) × 0.1 = 100.8
            // truncates to 100, giving padding 172 on each side.
            val padding =
                minPadding + ((DensityUtil.screenWidth(AppContextHolder.getContext()) - minPadding) * 0.1).toInt()
            DensityUtil.setViewPadding(viewBinding.root, padding, 0, padding, 0)
        }
    }

    // ==================== 埋点 ====================

    /**
     * 上报播放器封面页曝光事件（b17）。
     */
    private fun reportPageExposure() {
        val playingChapter = PlayingChapterHolder.playingChapter()
        // With no chapter playing, media id and name are null and lr_media_type is 0. parentType 2
        // becomes 1 here, while onCoverClicked sends it as publish_type 2.
        ExposureReporter.getReporter().setPageReport(
            viewBinding.root,
            "b17",
            "",
            mutableMapOf<String, Any?>().also {
                it["lr_media_id"] = playingChapter?.parentId
                it["lr_media_name"] = playingChapter?.parentName
                it["lr_is_new_player"] = 1
                it["lr_media_type"] =
                    if (playingChapter?.parentType == 2) 1 else 0
            }
        )
    }

    /**
     * 切换封面、排行、听众数的显示；换肤态下同时显示或隐藏 Activity 的换肤封面。
     * view 未创建时先暂存，待 onCreateView 时再应用。
     */
    fun updateSkinState(foreground: Boolean) {
        if (!::viewBinding.isInitialized) {
            // Only the latest value is kept, so several calls before the view exists leave just
            // the last one to apply.
            pendingSkinState = foreground
            return
        }
        val hasSkin = skinViewModel.skinBackground.value != null
        // With a skin, the fragment's own views are hidden either way. foreground only chooses
        // whether the activity shows or hides its skin cover.
        if (hasSkin) {
            val skinActivity = activity as? MediaPlayerActivity
            if (foreground) {
                skinViewModel.skinBackground.value?.let { skin ->
                    skinActivity?.showSkinCover(skin)
                }
            } else {
                skinActivity?.hideSkinCover()
            }
            viewBinding.ivCover.visibility = View.INVISIBLE
            viewBinding.viewRank.visibility = View.GONE
            viewBinding.viewListenCount.visibility = View.GONE
        } else {
            // Without a skin, background hides everything. In the foreground the cover shows, and
            // each overlay shows only if its flag is set; for example, rankVisible false keeps the
            // rank view GONE.
            viewBinding.ivCover.visibility = if (foreground) View.VISIBLE else View.INVISIBLE
            viewBinding.viewRank.visibility = if (foreground && rankVisible) View.VISIBLE else View.GONE
            viewBinding.viewListenCount.visibility = if (foreground && listenCountVisible) View.VISIBLE else View.GONE
        }
    }

}
