/*
 * Hosts the children's radio player controls: the play button, a sleep-timer label and buttons
 * that open the sleep-setting and radio-list bottom sheets. Clicks arrive in onClick and go either
 * to the sheet launchers or to PlayButtonCallback.onPlayClick. The host calls syncPlayerState to
 * mirror PlayerManager's controller into the button icon, the loading indicator and playerState,
 * which is then reported back through onPlayerStateChanged. The sleep countdown is rebuilt from
 * preferences: restoreSleepTimer reads a stored end time, and detaching cancels the timer so that
 * the next attach restores it. A radio picked from the list sheet is forwarded as its radioId to
 * the listener set by setOnRadioChangeListener.
 */
package dalsanex.ixrovik.listen.childrenradio.ui.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import dalsanex.ixrovik.baseutil.utils.CountDownHelper
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.listen.childrenradio.model.ChildrenRadioApiItem
import dalsanex.ixrovik.listen.childrenradio.ui.activity.ChildrenRadioPlayerActivity
import dalsanex.ixrovik.listen.childrenradio.ui.fragment.ChildrenRadioListBottomSheetFragment
import dalsanex.ixrovik.listen.databinding.LayoutChildrenPlayerControlsBinding
import dalsanex.ixrovik.listen.mediaplayer.ui.fragment.SleepSettingBottomSheetFragment
import dalsanex.ixrovik.pro.R
import logging.LogConfig
import logging.LogFactory
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import java.util.Locale
import preferences.SpHelper
import player.PlayerManager

class ChildrenPlayerControlsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {
    
    private val binding = LayoutChildrenPlayerControlsBinding.inflate(
        LayoutInflater.from(context), this, true
    )

    companion object {
        // 播放按钮状态切换的延时 (毫秒)
        private const val SWITCH_DELAY = 350L
        
        // 时间单位常量
        private const val SECONDS_PER_MINUTE = 60L
        private const val MILLIS_PER_SECOND = 1000L
    }
    
    // 回调接口
    interface PlayButtonCallback {
        fun onPlayClick()
        fun onPlayerStateChanged(state: Int)
    }

    /**
     * Returns the state last set by syncPlayerState: 3 while playing, 2 while loading, and 4 when
     * paused or in any other state; the initial value is 4.
     */
    fun getPlayerStates(): Int {
        return playerState
    }
    
    private var playButtonCallback: PlayButtonCallback? = null

    private var radioChangeListener: ((Long) -> Unit)? = null
    
    // 当前播放器状态
    private var playerState: Int = 4
    
    // 延时切换播放按钮状态的 Handler
    private val handler = Handler(Looper.getMainLooper())
    
    // 播放/暂停图标缓存
    private var playDrawable: Drawable? = null
    private var stopDrawable: Drawable? = null
    
    fun getViewBinding(): LayoutChildrenPlayerControlsBinding {
        return binding
    }

    private fun getActivity():ChildrenRadioPlayerActivity? {
        // Resolves to null when the view's context is not this activity or the activity is
        // finishing, and the bottom sheets are then simply not shown.
        val activity = context as? ChildrenRadioPlayerActivity
        return if (activity != null && !activity.isFinishing) {
            activity
        } else {
            null
        }
    }

    /**
     * Created in init by initSleepTimer; every timer call goes through ?. so calls made while it
     * is null do nothing.
     */
    private var sleepTimer: CountDownHelper? = null

    // Set when the countdown was cancelled on detach, so it is restored on the next attach.
    private var sleepTimerDetached = false

    private fun showSleepSettings() {
        getActivity()?.let { it ->
            SleepSettingBottomSheetFragment.newInstance(2).show(
                it.supportFragmentManager,
                "SleepSettingBottomSheetFragment"
            )
        }
    }


    private fun showRadioList() {
        getActivity()?.let { it ->
            val bottomSheetFragment = ChildrenRadioListBottomSheetFragment.newInstance(null)
            bottomSheetFragment.setOnItemClickListener { item, _ ->
                onRadioItemSelected(item)
            }
            bottomSheetFragment.show(it.supportFragmentManager, "ChildrenRadioListBottomSheetFragment")
        }
    }
    
    private fun onRadioItemSelected(item: ChildrenRadioApiItem) {
        // 通知外部切换电台
        radioChangeListener?.invoke(item.radioId)
    }



    // 播放按钮点击处理
    private fun onPlayButtonClick() {
        LogFactory.getTraceLogger(LogConfig.DEFAULT).d("LrLog_Play_Trace", "[ChildrenPlayerControlsView:playButtonClick]播放器页->播放按钮->点击")
        if (DensityUtil.isFastClick(500L)) {
            // 防止重复点击
            return
        }
        // 通知回调
        playButtonCallback?.onPlayClick()
    }
    
    /**
     * Mirrors the player controller onto the button and returns the button's drawable at call
     * time. Pending swaps on the main-looper handler are cleared first, so a deferred swap from an
     * earlier sync cannot land after this newer state; the same handler is also cleared on detach.
     * For the loading and fallback branches, the returned drawable is the one shown before the
     * deferred swap runs.
     */
    fun syncPlayerState():Drawable? {
        // 移除所有待处理的消息
        handler.removeCallbacksAndMessages(null)
        // Without a controller nothing changes: there is no state update and no callback, and null
        // is returned.
        val controller = PlayerManager.getInstance().getPlayerController() ?: return null
        when {
            controller.isPlaying -> {
                // 正在播放
                binding.childrenPlay.setImageDrawable(playDrawable)
                binding.childrenPlay.contentDescription = resources.getString(R.string.tba_tips_player_pause)
                playerState = 3
                showPlayButton()
            }
            controller.isPaused() -> {
                // 暂停状态
                binding.childrenPlay.setImageDrawable(stopDrawable)
                binding.childrenPlay.contentDescription = resources.getString(R.string.tba_tips_player_play)
                playerState = 4
                showPlayButton()
            }
            // Loading and the fallback branch set playerState at once but defer the icon change by
            // SWITCH_DELAY (350 ms); a new sync within that window cancels the deferred change.
            controller.isLoading -> {
                // 缓冲/加载状态
                handler.postDelayed({
                    restorePlayIcon()
                }, SWITCH_DELAY)
                playerState = 2
            }
            else -> {
                // 其他情况，恢复默认状态
                handler.postDelayed({
                    restorePlayButton()
                }, SWITCH_DELAY)
                playerState = 4
            }
        }
        LogFactory.getLogger(LogConfig.DEFAULT).d("ChildrenPlayerControlsView", "curPlayerState" + playerState)
        // 通知状态改变
        playButtonCallback?.onPlayerStateChanged(playerState)
        
        // 返回当前播放按钮的图标
        return binding.childrenPlay.drawable
    }
    
    private fun restorePlayIcon() {
        // 切换为停止图标并显示加载中
        binding.childrenPlay.setImageDrawable(stopDrawable)
        hidePlayButton()
    }
    
    private fun restorePlayButton() {
        // 切换为停止图标并显示播放按钮
        binding.childrenPlay.setImageDrawable(stopDrawable)
        binding.childrenPlay.contentDescription = resources.getString(R.string.tba_tips_player_play)
        showPlayButton()
    }

    private fun showPlayButton() {
        binding.childrenPlay.visibility = View.VISIBLE
        binding.childrenPlayLoading.visibility = View.INVISIBLE
    }
    
    private fun hidePlayButton() {
        binding.childrenPlay.visibility = View.INVISIBLE
        binding.childrenPlayLoading.visibility = View.VISIBLE
    }

    fun startSleepCountdown(sleepTime: Long) {
        sleepTimer?.cancel()
        // sleepTime is an absolute wall-clock time in milliseconds, and the remaining span is
        // derived from the current time: an end time 90 000 ms ahead gives a 90 000 ms countdown,
        // which onTick shows as 01:30.
        sleepTimer?.setMillisInFuture(sleepTime - System.currentTimeMillis())
        sleepTimer?.start()
    }

    fun resetSleepLabel() {
        binding.tvSleepClock.text = "定时"
        sleepTimer?.cancel()
    }

    fun setOnPlayButtonClickCallback(callback: PlayButtonCallback?) {
        this.playButtonCallback = callback
    }

    fun setOnRadioChangeListener(listener: (Long) -> Unit) {
        this.radioChangeListener = listener
    }

    override fun onClick(v: View?) {
        EventCollector.getInstance().onViewClickedBefore(v)
        when(v?.id) {
            R.id.player_clock -> showSleepSettings()
            R.id.radio_change -> showRadioList()
            R.id.children_play -> onPlayButtonClick()
        }
        EventCollector.getInstance().onViewClicked(v)
    }
    
    /**
     * This init block runs after the property initializers declared above it, so the sleepTimer
     * and drawables it assigns are not reset to null afterwards. initSleepTimer must run before
     * restoreSleepTimer, or the restored countdown would meet a null timer.
     */
    init {
        binding.playerClock.setOnClickListener(this)
        binding.childrenPlay.setOnClickListener(this)
        binding.radioChange.setOnClickListener(this)
        
        // 初始化定时器
        initSleepTimer()
        // 读取缓存，判断是否已设置定时
        restoreSleepTimer()
        
        // 加载播放/暂停图标
        playDrawable = ContextCompat.getDrawable(context, R.drawable.children_radio_play)
        stopDrawable = ContextCompat.getDrawable(context, R.drawable.children_radio_stop)
    }
    
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The timer was cancelled on detach, so the remaining time is recomputed from the stored
        // end time rather than resumed.
        if (sleepTimerDetached) {
            sleepTimerDetached = false
            restoreSleepTimer()
        }
    }

    // 清理工作
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        sleepTimer?.cancel()
        sleepTimerDetached = true
        handler.removeCallbacksAndMessages(null)
    }

    private fun restoreSleepTimer() {
        // Only mode 1 with a stored end time still in the future restarts the countdown; any other
        // mode, a missing value (0) or an expired time resets the label to its idle text.
        val mode = SpHelper.getInt("children_radio_sleep_mode", 0)
        if (mode == 1) {
            val value = SpHelper.getLong("children_radio_sleep_time_value", 0L)
            if (value - System.currentTimeMillis() > 0) {
                startSleepCountdown(value)
            } else {
                resetSleepLabel()
            }
        } else {
            resetSleepLabel()
        }
    }

    private fun initSleepTimer() {
        sleepTimer = object : CountDownHelper(0L, MILLIS_PER_SECOND) {
            override fun onTick(millisUntilFinished: Long) {
                // Whole seconds, truncated: 90 500 ms gives 90 s, which is minute 1 and second 30,
                // formatted as 01:30. Minutes are not capped, so 150 minutes shows 150:00.
                val secondsUntilFinished = millisUntilFinished / MILLIS_PER_SECOND
                // With under one second left, the label keeps its last text until onFinish sets
                // the idle text.
                if (secondsUntilFinished > 0) {
                    getViewBinding().tvSleepClock.visibility = View.VISIBLE
                    val minute = secondsUntilFinished / SECONDS_PER_MINUTE
                    getViewBinding().tvSleepClock.text = String.format(Locale.getDefault(),"%02d:%02d", minute, secondsUntilFinished % SECONDS_PER_MINUTE)
                }
            }

            override fun onFinish() {
                getViewBinding().tvSleepClock.text = "定时"
            }
        }
    }

}
