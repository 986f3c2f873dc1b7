/*
 * Drives playback selection from the video list's scrolling. onScrolled marks the start of a drag
 * early and updates item alpha. onScrollStateChanged stores each state in pendingScrollState and
 * keeps adapter looping on while dragging. When the list goes idle it shows edge toasts, then
 * passes the settled position to the view model and to snap handling.
 */
package dalsanex.ixrovik.shortvideo2.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.commonlib.baseui.widget.NoScrollRecyclerView
import dalsanex.ixrovik.shortvideo2.R
import dalsanex.ixrovik.shortvideo2.adapter.VideoStreamAdapter
import dalsanex.ixrovik.shortvideo2.model.VideoItem
import dalsanex.ixrovik.shortvideo2.utils.Logger2

class RecyclerScrollListener(
    private val view: NoScrollRecyclerView,
    private val fragment: VideoFragment,
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Tiny movements are ignored, e.g. a dy of 1 or -1.
        if (Math.abs(dy) < 2) return
        // Only the first large enough movement after a non-drag state updates alpha. Storing
        // DRAGGING below blocks repeats until onScrollStateChanged stores a new state.
        if (fragment.pendingScrollState != RecyclerView.SCROLL_STATE_DRAGGING) {
            val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
            val findFirstVisibleItemPosition = manager.findFirstVisibleItemPosition()
            fragment.updateItemAlpha(findFirstVisibleItemPosition, RecyclerView.SCROLL_STATE_DRAGGING)
            fragment.pendingScrollState = RecyclerView.SCROLL_STATE_DRAGGING
            Logger2.log("onConfigurationChanged onScrolled lastState=${fragment.pendingScrollState}")
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        Logger2.log("onConfigurationChanged onScrollStateChanged newState=$newState")
        // Looping stays on from the start of a drag until the list goes idle, where it is turned
        // off again.
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            (view.adapter as? VideoStreamAdapter)?.loopEnabled = true
        }
        val visiblePosition = fragment.findVisiblePosition(recyclerView)
        fragment.updateItemAlpha(visiblePosition, newState)
        fragment.pendingScrollState = newState
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            if (fragment.isGuideShowing) fragment.dismissGuide()
        }
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            val pos = fragment.findVisiblePosition(recyclerView)
            Logger2.logWithTag(fragment.logTag, "onScrollStateChanged: $pos")
            (view.adapter as? VideoStreamAdapter)?.loopEnabled = false
            // Only the first matching branch shows a toast. The first two branches need
            // snapPosition to still equal the settled pos, e.g. with 10 items, a snapPosition of 9
            // and a pos of 9 select the last-item branch.
            when {
                fragment.snapPosition == 0 && pos == 0 -> {
                    if (fragment.viewModel.isFirstEpisode(pos)) {
                        ToastUtil.showToast(R.string.video_first_episode)
                    }
                }
                // A null adapter makes the right-hand side null, so this branch cannot match.
                fragment.snapPosition == pos && pos == fragment.adapter?.itemCount?.minus(1) -> {
                    if (fragment.viewModel.isLastEpisode(pos) && !fragment.viewModel.isLoadingMore(pos)) {
                        ToastUtil.showToast(R.string.video_last_episode)
                    } else if (AccountManager.isLoggedIn() && !fragment.viewModel.isLoadingMore(pos)) {
                        ToastUtil.showToast(R.string.video_no_more_recommend)
                    }
                }
                // isRecommendEndShown limits this toast to one showing until the flag is reset.
                fragment.viewModel.isRecommendPlayEnd(pos) && !fragment.isRecommendEndShown -> {
                    fragment.isRecommendEndShown = true
                    ToastUtil.showToast(R.string.video_recommend_play_end)
                }
            }
            fragment.viewModel.onScrollIdle(pos)
            fragment.handleSnapPosition(pos)
            // getOrNull returns null for -1 or out-of-range positions, and entries that are not
            // VideoItem are skipped, so onVideoSelected only gets videos.
            val item = fragment.adapter?.data?.getOrNull(pos) as? VideoItem
            if (item != null) {
                fragment.viewModel.onVideoSelected(item)
            }
        }
    }
}
