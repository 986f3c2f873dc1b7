/*
 * Drives the loading and error overlays of a video player from its state changes. showLoading
 * shows the loading view and posts a 10-second timeout on hostView; if no error is shown when it
 * fires, onTimeout runs and the error view replaces loading. While the error view is up, state
 * changes only hide the centre play button, so it stays until reset, resetAll or resetUi is
 * called. Clicking it calls onRetry between the two click-tracking calls.
 */
package dalsanex.ixrovik.shortvideo2.utils

import android.view.View
import com.tencent.qqlive.module.videoreport.collect.EventCollector

class VideoPlayExceptionUiHelper(
    private val hostView: View,
    private val loadingRoot: View,
    private val exceptionRoot: View,
    private val exceptionClickView: View,
    private val hideCenterPlayButton: () -> Unit,
    private val resetBottomPlayButtons: () -> Unit,
    private val onRetry: () -> Unit,
    private val onTimeout: () -> Unit,
    private val skipLoadingCheck: (() -> Boolean)?,
    private val loadingStartAction: (() -> Unit)?,
    private val loadingVisibleAction: (() -> Unit)?,
    private val loadingEndAction: (() -> Unit)?
) {
    enum class ExceptionUi {
        NONE,
        EXCEPTION
    }

    companion object {
        private const val timeoutMs = 10_000L
    }

    /**
     * Holds the one posted timeout so it can be removed; showLoading cancels the previous one
     * first, so at most one is pending.
     */
    private var pendingTimeout: Runnable? = null
    private var currentUi = ExceptionUi.NONE
    private var lastState: Int? = null

    init {
        // 点击异常视图重试
        exceptionClickView.setOnClickListener {
            EventCollector.getInstance().onViewClickedBefore(it)
            onRetry.invoke()
            EventCollector.getInstance().onViewClicked(it)
        }
    }

    fun resetAll() {
        currentUi = ExceptionUi.NONE
        lastState = null
        cancelTimeout()
        hideLoadingAndException()
    }

    /**
     * Removing the callback from hostView keeps a stale timeout from showing an error after
     * playback resumed.
     */
    fun cancelTimeout() {
        pendingTimeout?.let { hostView.removeCallbacks(it) }
        pendingTimeout = null
    }

    /**
     * Unlike resetAll and resetUi, keeps lastState.
     */
    fun reset() {
        currentUi = ExceptionUi.NONE
        cancelTimeout()
        hideLoadingAndException()
    }

    fun hideLoadingAndException() {
        loadingStartAction?.invoke()
        loadingEndAction?.invoke()
        loadingRoot.visibility = View.GONE
        exceptionRoot.visibility = View.GONE
    }

    fun isExceptionVisible(): Boolean {
        return currentUi != ExceptionUi.NONE
    }

    /**
     * 外部触发的异常展示
     */
    fun showException() {
        cancelTimeout()
        showExceptionUi()
    }

    /**
     * 根据播放状态变更 UI
     * 2 时显示加载, 3 时隐藏加载
     */
    fun onPlayerStateChanged(state: Int) {
        if (lastState != state) {
            lastState = state
        }
        // States other than 2 and 3 also cancel the timeout, and with no error shown they hide
        // both overlays.
        when (state) {
            2 -> {
                if (currentUi != ExceptionUi.NONE) {
                    hideCenterPlayButton.invoke()
                } else {
                    showLoading()
                }
            }
            3 -> {
                if (currentUi != ExceptionUi.NONE) {
                    hideCenterPlayButton.invoke()
                } else {
                    cancelTimeout()
                    hideLoadingAndException()
                }
            }
            else -> {
                cancelTimeout()
                if (currentUi != ExceptionUi.NONE) {
                    hideCenterPlayButton.invoke()
                } else {
                    hideLoadingAndException()
                }
            }
        }
    }

    fun showExceptionUi() {
        currentUi = ExceptionUi.EXCEPTION
        hideCenterPlayButton.invoke()
        resetBottomPlayButtons.invoke()
        loadingStartAction?.invoke()
        loadingEndAction?.invoke()
        loadingRoot.visibility = View.GONE
        exceptionRoot.visibility = View.VISIBLE
    }

    fun showLoading() {
        cancelTimeout()
        hideCenterPlayButton.invoke()
        exceptionRoot.visibility = View.GONE
        // When skipLoadingCheck returns true the loading view stays hidden, but the timeout below
        // is still posted, so a stall can still end in the error view.
        if (skipLoadingCheck?.invoke() == true) {
            loadingEndAction?.invoke()
            loadingRoot.visibility = View.GONE
        } else {
            loadingStartAction?.invoke()
            loadingRoot.visibility = View.VISIBLE
            loadingVisibleAction?.invoke()
        }
        // The check stops onTimeout and a second showExceptionUi when showExceptionUi was already
        // called directly.
        val timeout = Runnable {
            if (currentUi == ExceptionUi.NONE) {
                onTimeout.invoke()
                showExceptionUi()
            }
        }
        hostView.postDelayed(timeout, timeoutMs)
        pendingTimeout = timeout
    }

    fun resetUi() {
        currentUi = ExceptionUi.NONE
        lastState = null
        cancelTimeout()
        hideLoadingAndException()
    }
}
