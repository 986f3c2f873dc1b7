/*
 * Shared helpers for a short-video screen: they format durations, capped counts and today's date,
 * read the system auto-rotate setting, look for a visible tagged fragment in a fragment tree, open
 * series detail and share dialogs for a VideoItem, and remove global layout listeners. The
 * fragment search keeps one visited-set per top-level call, adding each manager on entry and
 * removing it on exit. Sharing builds its values on the caller's thread, then runs the share
 * builder on the main dispatcher from the global scope.
 */
package dalsanex.ixrovik.shortvideo2.utils

import android.content.Context
import android.provider.Settings
import android.view.ViewTreeObserver
import androidx.fragment.app.FragmentManager
import dalsanex.ixrovik.baseutil.utils.globalScope
import dalsanex.ixrovik.baseutil.utils.launchInScope
import dalsanex.ixrovik.shortvideo2.R
import dalsanex.ixrovik.shortvideo2.model.VideoItem
import dalsanex.ixrovik.social.share.model.ShareUrlParams
import ik.ShareHelper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import oj.ShareUrlProvider

object AndroidUtils {

    /**
     * 根据毫秒数判断返回格式
     */
    fun formatDuration(ms: Long): String {
        // Integer division drops sub-second remainders, so 999 ms and any negative input both fall
        // into the "00:00" branch.
        val seconds = ms / 1000
        // Examples: 45000 ms gives "00:45", 125000 ms gives "02:05", and 3725000 ms gives
        // "01:02:05".
        return when {
            seconds <= 0 -> "00:00"
            seconds < 60 -> String.format(Locale.getDefault(), "00:%02d", seconds % 60)
            seconds < 3600 -> String.format(
                Locale.getDefault(),
                "%02d:%02d",
                seconds / 60,
                seconds % 60
            )

            else -> String.format(
                Locale.getDefault(),
                "%02d:%02d:%02d",
                seconds / 3600,
                seconds % 3600 / 60,
                seconds % 60
            )
        }
    }

    /**
     * With cap 100, a value of 99 gives "99", while 100 or 1234 gives "99+".
     */
    fun formatCapped(value: Long, cap: Int): String =
        if (value < cap) value.toString() else "${cap - 1}+"

    /**
     * 格式化时间（秒 转小时:分:秒）
     */
    fun formatSeconds(totalSeconds: Int): String {
        // For 3725 the hours are 1, the minutes 2 and the seconds 5, giving "01:02:05"; for 125
        // there are no hours, giving "02:05".
        val hours = totalSeconds / 3600
        val minutes = (totalSeconds % 3600) / 60
        val remainingSeconds = totalSeconds % 60
        return if (hours > 0) {
            "%02d:%02d:%02d".format(hours, minutes, remainingSeconds)
        } else {
            "%02d:%02d".format(minutes, remainingSeconds)
        }
    }

    fun getCurrentDate(): String {
        // A new formatter on each call means no SimpleDateFormat instance is shared between
        // callers; the date uses the default time zone.
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        return sdf.format(Date())
    }

    /**
     * 系统是否自动旋转
     */
    fun isAutoRotationEnabled(context: Context): Boolean? {
        // A missing setting defaults to 0 and reads as disabled; null is returned only when the
        // read throws, so callers can tell unknown apart from off.
        return try {
            Settings.System.getInt(
                context.contentResolver,
                Settings.System.ACCELEROMETER_ROTATION,
                0
            ) == 1
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun hasVisibleTaggedFragment(
        fragmentManager: FragmentManager,
        tagList: List<String>,
        visitedFragmentManagers: MutableSet<FragmentManager> = mutableSetOf<FragmentManager>(),
    ): Boolean {
        return try {
            // Set.add returns false for a manager already on the current path, so cycles end
            // instead of recursing forever.
            if (!visitedFragmentManagers.add(fragmentManager)) {
                return false
            }

            // The search stops at the first match, and fragments that are not added, are detached
            // or are being removed are skipped together with their children.
            fragmentManager.fragments.any { fragment ->
                if (!fragment.isAdded || fragment.isDetached || fragment.isRemoving) {
                    return@any false
                }

                if (fragment.tag in tagList && fragment.isVisible) {
                    // This non-local return leaves the whole function, and the finally block still
                    // runs.
                    return true
                }

                val childFragmentManager = fragment.childFragmentManager
                // The search only goes into non-empty child managers and passes along the same
                // visited set.
                childFragmentManager.fragments.isNotEmpty() &&
                        hasVisibleTaggedFragment(childFragmentManager, tagList, visitedFragmentManagers)
            }
        } catch (e: Exception) {
            false
        } finally {
            // Because of this removal, the set holds only the managers on the current recursion
            // path.
            visitedFragmentManagers.remove(fragmentManager)
        }
    }

    /** The series' detail: its name and introduction, in the app's message dialog. */
    fun openDetail(context: Context, item: VideoItem?) {
        // The function returns silently when the item, its seriesInfo or its info is null, and a
        // missing name or description becomes empty text.
        val info = item?.seriesInfo?.info ?: return
        l3.MessageDialog.Builder(context)
            .setTitle("${info.name.orEmpty()}\n\n${info.description.orEmpty()}", android.view.Gravity.START)
            .addButton(l3.DialogButton("知道了", R.color.color_fe6c35))
            .build()
            .show()
    }

    /**
     * 分享弹窗
     */
    fun openShareDialog(
        context: Context,
        item: VideoItem?
    ) {
        val videoInfo = item ?: return
        // The series cover is preferred, and the episode cover is used when that one is blank.
        val shareUrl =
            videoInfo.seriesInfo?.info?.cover.orEmpty().ifBlank { videoInfo.episodeInfo.cover }
        // A missing series id becomes -1 in the target URL.
        val shareId = videoInfo.seriesInfo?.info?.id ?: -1
        val shareTitle = videoInfo.seriesInfo?.info?.name.orEmpty()
        val sharePostTitle = context.getString(R.string.share_video_title, shareTitle)
        val shareDescription = videoInfo.seriesInfo?.info?.description.orEmpty()
        val shareTargetUrl = "${ShareUrlProvider.videoShareUrl()}?id=$shareId"
        val shareUrlParams = ShareUrlParams(33, 33, "30041")
        launchInScope(globalScope()) {
            withContext(Dispatchers.Main) {
                ShareHelper.getInstance().shareBuilder().targetUrl(shareTargetUrl)
                    .iconUrl(shareUrl)
                    .title(sharePostTitle)
                    .content(shareDescription)
                    .shareUrlParams(shareUrlParams)
                    .shareStyleFlag(16)
                    .share(context)
            }
        }
    }

    /**
     * Without this JVM name, the wrapper and the extension below would compile to the same JVM
     * signature.
     */
    @JvmName("removeObserverLayoutListener")
    fun removeLayoutListener(observer: ViewTreeObserver, listener: ViewTreeObserver.OnGlobalLayoutListener?) =
        observer.removeLayoutListener(listener)

    fun ViewTreeObserver.removeLayoutListener(
        listener: ViewTreeObserver.OnGlobalLayoutListener?
    ) {
        // Removing from an observer that is no longer alive throws, so a dead observer or a null
        // listener is skipped.
        if (isAlive && listener != null) {
            removeOnGlobalLayoutListener(listener)
        }
    }
}
