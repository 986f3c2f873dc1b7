/*
 * Runs when login succeeds before a collect action: it re-reads the collected state, refreshes the
 * collect counter, and sends a collect request only if the video is not yet collected. The request
 * callback passes a success flag to applyCollect. A cancelled login does nothing.
 */
package dalsanex.ixrovik.shortvideo2.viewholder

import dalsanex.ixrovik.shortvideo2.model.VideoDetailInfo
import dalsanex.ixrovik.shortvideo2.utils.LoginCallback
import nj.AppStateService

class CollectLoginListener(
    private val appState: AppStateService,
    private val collectId: Long,
    private val holder: VideoViewHolder,
    private val detailInfo: VideoDetailInfo
) : LoginCallback {

    override fun onLoginSuccess() {
        // 更新ui
        val isCollected = appState.isCollected(collectId, 63)
        holder.binding.notifyManager.setCollectCount(detailInfo.collectionCount, isCollected)
        // 未收藏过，执行收藏逻辑
        if (!isCollected) {
            appState.requestCollect(detailInfo) {
                applyCollect(detailInfo, holder, it)
            }
        }
    }

    override fun onLoginCancel() {}

    companion object {
        private fun applyCollect(
            detailInfo: VideoDetailInfo,
            holder: VideoViewHolder,
            success: Boolean
        ) {
            if (success) {
                // The count and flag on detailInfo change only on success, e.g. 10 becomes 11, so
                // a failed request leaves the counter as it was set after login.
                detailInfo.collectionCount += 1
                detailInfo.collectioned = 1
                holder.binding.notifyManager.setCollectCount(detailInfo.collectionCount, true)
                VideoViewHolder.updateCollectState(holder, detailInfo)
            }
        }
    }
}
