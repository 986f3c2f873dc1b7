/*
 * Shows the player's cover image with a listener-count badge and a ranking strip, fed by LiveData
 * from a MediaCoverViewModel shared at activity scope. onViewCreated subscribes five observers,
 * and each update method writes straight to the view binding. The badge and rank updaters also
 * store in flags whether their view should be shown. onAdShowChanged hides all three views while
 * an ad is up and restores them from those flags afterwards. Tapping the cover opens the detail
 * page of the current chapter's parent resource, and the rank view is paused, resumed and released
 * along with the fragment lifecycle.
 */
package dalsanex.ixrovik.listen.mediaplayer.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import dalsanex.ixrovik.analytic.tme.EventReport
import dalsanex.ixrovik.baseutil.utils.ActivityUtils
import dalsanex.ixrovik.baseutil.utils.AppUtils
import dalsanex.ixrovik.baseutil.utils.ImageUtils
import dalsanex.ixrovik.commonlib.baseui.BaseFragment
import dalsanex.ixrovik.commonlib.freeglobal.FreeGlobalManager
import dalsanex.ixrovik.listen.book.data.ResourceDetail
import dalsanex.ixrovik.listen.databinding.LayoutFragmentCoverV6Binding
import dalsanex.ixrovik.listen.freeglobal.isFreeGlobalOpen
import dalsanex.ixrovik.listen.mediaplayer.CurrentMediaHolder
import dalsanex.ixrovik.listen.mediaplayer.utils.CoverUrlHelper
import dalsanex.ixrovik.listen.mediaplayer.viewmodel.MediaCoverViewModel
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector
import router.AppRouter
import kotlin.math.max

class PlayerCoverFragmentV6 : BaseFragment() {

    /**
     * Set in onCreateView; every lifecycle override and observer below reads it, so none may run
     * before the view is inflated.
     */
    private lateinit var viewBinding : LayoutFragmentCoverV6Binding

    /**
     * Last badge decision from updateListenCount, kept so onAdShowChanged can restore the badge
     * once an ad is hidden.
     */
    private var isListenCountVisible : Boolean = false

    /**
     * Last rank decision from updateRankList, read by onAdShowChanged in the same way as the badge
     * flag.
     */
    private var isRankVisible : Boolean = false

    /**
     * Scoped to the host activity, so this fragment reads the same ViewModel instance as anything
     * else in that activity that asks for it.
     */
    private val viewModel by activityViewModels<MediaCoverViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = LayoutFragmentCoverV6Binding.inflate(inflater, container, false)
            .also { viewBinding = it }
            .root

        // The body is wrapped between onViewClickedBefore and onViewClicked, so the click is
        // reported to EventCollector even when no navigation happens.
        viewBinding.ivCover.setOnClickListener{ clickedView ->
            EventCollector.getInstance().onViewClickedBefore(clickedView)
            val curChapter = CurrentMediaHolder.getCurrentChapter()
            // With no current chapter nothing opens, but the click is still reported.
            curChapter?.let{
                // Only parentType 2 is passed on as publish_type 2; every other value becomes 0,
                // so parentType 1 sends 0.
                val type = when(it.parentType) {
                    2 -> 2
                    else -> 0
                }
                AppRouter
                    .getInstance()
                    .build("/listen/resource_detail")
                    .withLong("id", it.parentId)
                    .withInt("publish_type", type)
                    .navigation()
            }
            EventCollector.getInstance().onViewClicked(clickedView)
        }
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Frees the rank view's resources when the view goes away; onPause and onResume below
        // pause and restart it.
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
        reportPage()
        // Bound to viewLifecycleOwner, so the observers stop when the view is destroyed and are
        // added again when it is recreated.
        viewModel.coverUrl().observe(viewLifecycleOwner) { url -> updateCover(url) }
        viewModel.listenCountInfo().observe(viewLifecycleOwner) { info -> updateListenCount(info) }
        viewModel.resourceDetail().observe(viewLifecycleOwner) { detail -> updateRankList(detail) }
        viewModel.maskColors().observe(viewLifecycleOwner) { colors -> updateMaskColor(colors) }
        viewModel.adShow().observe(viewLifecycleOwner) { isShow -> onAdShowChanged(isShow) }
    }

    private fun reportPage() {
        val curChapter = CurrentMediaHolder.getCurrentChapter()
        EventReport.reporter().setPageReport(
            viewBinding.root, "b17", "", mutableMapOf<String, Any?>().apply {
                put("lr_media_id", curChapter?.parentId)
                put("lr_media_name", curChapter?.parentName)
                put("lr_is_new_player", 1)
                // Same mapping as the click handler: 1 for parentType 2, otherwise 0, including
                // when there is no chapter.
                put("lr_media_type", if (curChapter?.parentType == 2) 1 else 0)
            })
    }

    private fun updateCover(url : String?) {
        val oldTag = viewBinding.ivCover.tag
        val newTag = ActivityUtils.toTagKey(url)
        // Skips reloading when the URL yields the same tag key already stored on the image view.
        if (newTag != oldTag) {
            ImageUtils.loadImage(viewBinding.ivCover, url)
            viewBinding.ivCover.tag = newTag
        }
    }

    private fun updateListenCount(needInfo : Pair<Long, Boolean>) {
        // The count decides whether the badge is considered shown: 12 listeners with the second
        // value false shows the badge with 12, while 9 hides it.
        if (needInfo.first >= 10L) {
            isListenCountVisible = true
            val newVisibility = if(needInfo.second) {
                View.GONE
            } else {
                View.VISIBLE
            }
            viewBinding.viewListenCount.visibility = newVisibility
            viewBinding.viewListenCount.setSameTimePlayUsers(needInfo.first)
        } else {
            isListenCountVisible = false
            viewBinding.viewListenCount.visibility = View.GONE
        }
    }

    private fun updateRankList(detail : ResourceDetail?) {
        val rankingList = CoverUrlHelper.validRankings(detail?.rankingList)
        // The rank view is hidden when there are no valid rankings or when free-global mode is on.
        if (rankingList.isEmpty() || FreeGlobalManager.isFreeGlobalOpen()) {
            isRankVisible = false
            viewBinding.viewRank.visibility = View.GONE
        } else {
            isRankVisible = true
            viewBinding.viewRank.visibility = View.VISIBLE
            val curChapter = CurrentMediaHolder.getCurrentChapter()
            viewBinding.viewRank.setData(
                rankingList,
                detail?.traceId,
                curChapter?.parentType ?: 0,
                detail?.id ?: 0L,
                detail?.name
            )
            // Runs after setData, once the new list has been passed to the view.
            adjustRankWidth()
        }
    }

    private fun updateMaskColor(colors : Pair<Int, Int>) {
        // Only the first colour of the pair is applied, to both the badge and the rank view.
        viewBinding.viewListenCount.setMaskColor(colors.first)
        viewBinding.viewRank.setMaskColor(colors.first)
    }

    private fun onAdShowChanged(isShow : Boolean) {
        if (isShow) {
            viewBinding.ivCover.visibility = View.GONE
            viewBinding.viewListenCount.visibility = View.GONE
            viewBinding.viewRank.visibility = View.GONE

        } else {
            viewBinding.ivCover.visibility = View.VISIBLE
            // The badge and rank reappear only if their last update marked them as shown.
            viewBinding.viewListenCount.visibility = if (isListenCountVisible) {
                View.VISIBLE
            } else {
                View.GONE
            }
            viewBinding.viewRank.visibility = if (isRankVisible) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    // Widens the rank view to fit its longest entry, never below 132dp
    private fun adjustRankWidth() {
        viewBinding.viewRank.apply {
            val params = layoutParams
            // Adds 6dp of padding. For example, a widest entry of 200px plus 18px gives 218px,
            // which is then raised to 132dp if smaller. If the sum is not positive, the width
            // falls back to 132dp.
            val adjustWidth = getMaxRankWidth() + ActivityUtils.dpToPx(AppUtils.getAppContext(), 6.0)
            params.width = if (adjustWidth > 0) {
                max(adjustWidth, ActivityUtils.dpToPx(AppUtils.getAppContext(), 132.0))
            } else {
                ActivityUtils.dpToPx(AppUtils.getAppContext(), 132.0)
            }
            layoutParams = params
        }
    }

    companion object {
        /**
         * Returns a new fragment on each call, with no arguments set.
         */
        fun getInstance(): PlayerCoverFragmentV6 = PlayerCoverFragmentV6()
    }

}
