/*
 * Shows the quick gift entry on the bottom bar: an icon and, while counting down, a ring progress
 * bar that drains from full to empty. bind() reads the model's state. State 1 draws only the icon,
 * while state 2 also sets the ring's maximum and starts an Rx timer whose ticks update the ring on
 * the main thread. clear() hides the ring and disposes that timer, which would otherwise keep
 * ticking.
 */
package com.lordaren.rif.business.delegate.bottomoperation.holder

import android.view.View
import com.lordaren.rif.business.R
import com.lordaren.rif.business.viewmodel.advert.model.ConvenientGiftInfo
import com.lordaren.rif.business.viewmodel.bottomoperation.model.OperationModel
import com.lordaren.rif.business.viewmodel.bottomoperation.model.custom.ConvenientGiftOM
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.thread.RxSchedulers
import com.lordaren.rif.widget.view.CircleProgressBar
import com.lordaren.rif.widget.view.GlideImageView
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * 功能介绍：<br/>
 * 便捷送礼功能点持有者<br/>
 *
 * 实现逻辑：<br/>
 * 展示入口图标，倒计时状态下以环形进度条展示剩余时间<br/>
 */

class ConvenientGiftOperationVH(val view: View) : OperationViewHolder(view) {
    private val convenientGv: GlideImageView by lazy {
        view.findViewById(R.id.rif_business_operation_convenient_gift_btn)
    }

    private val progressCpb: CircleProgressBar by lazy {
        view.findViewById(R.id.rif_business_operation_convenient_gift_circle_progress)
    }

    private var listener: ConvenientGiftListener? = null

    /**
     * Countdown length in milliseconds, 3000 until a model gives a positive maxValue; the timer
     * derives its tick count from it.
     */
    private var duration = 3000L

    private fun setIcon(iconUrl: String?) {
        Logger.d(TAG, "[setIcon]: $iconUrl")
        convenientGv.load(
            iconUrl,
            R.drawable.rif_business_bottom_operation_convenient_gift_default_icon
        )
    }

    private fun setMaxProgress(max: Long) {
        Logger.d(TAG, "[setMaxProgress]: ${max}ms")
        // Zero or negative lengths are ignored, so the previous duration and ring maximum stay in
        // effect.
        if (max <= 0) return
        duration = max
        progressCpb.setMax(duration.toInt())
    }

    private var timerDisposable: Disposable? = null

    private fun startCountDownTimer(cGInfo: ConvenientGiftInfo?) {
        Logger.d(TAG, "[startCountDownTimer] counting start")
        this.updateProgressVisibility(true)
        // A running countdown is disposed first, so binding state 2 again restarts the ring rather
        // than leaving two timers overwriting each other's progress.
        timerDisposable?.dispose()

        // Ticks every 10 ms with no initial delay: with 3000 ms the timer emits 1 through 300, and
        // the ring shows 2990, 2980 and so on down to 0.
        val clockInterval = 10L
        timerDisposable = Observable.intervalRange(
            1L,
            duration / clockInterval,
            0,
            clockInterval,
            TimeUnit.MILLISECONDS
        )
            .subscribeOn(RxSchedulers.schedulerForCurrentThread)
            .observeOn(RxSchedulers.mainThreadScheduler)
            .subscribe {
                Logger.d(TAG, "[startCountDownTimer] counting -> $it")
                this.setProgress(duration - it * clockInterval)
                // Hides the ring on the tick where elapsed time reaches the duration, for example
                // tick 300 times 10 equals 3000.
                if (it * clockInterval == duration) {
                    this.updateProgressVisibility(false)
                }
            }
    }

    private fun showIdleState(model: ConvenientGiftOM) {
        setProgress(0)
        setIcon(model.outerIconUrl)
    }

    private fun showCountdownState(model: ConvenientGiftOM) {
        setProgress(0)
        setIcon(model.outerIconUrl)
        // The maximum is set before the timer starts because the timer reads duration for its tick
        // count.
        setMaxProgress(model.maxValue)
        this.startCountDownTimer(model.cGInfo)
    }

    override fun bind(model: OperationModel) {
        // Other model types, and states other than 1 and 2, leave the view as it is.
        if (model !is ConvenientGiftOM) return
        when (model.state) {
            1 -> {
                showIdleState(model)
            }

            2 -> {
                showCountdownState(model)
            }
        }
    }

    private fun setProgress(progress: Long) {
        progressCpb.setProgress(progress.toInt())
    }

    private fun updateProgressVisibility(state: Boolean) {
        Logger.d(TAG, "[updateProgressVisibility] state:$state")
        progressCpb.visibility = if (state) View.VISIBLE else View.GONE
    }

    override fun clear() {
        Logger.d(TAG, "[onRelease]")
        this.updateProgressVisibility(false)
        timerDisposable?.dispose()
    }

    init {
        // The ring is styled once when the holder is built, with a translucent white track and
        // start and end colors taken from resources.
        progressCpb.setProgressFormatter(null)
        progressCpb.setProgressBackgroundColor(view.resources.getColor(R.color.white_20_transparent))
        progressCpb.setProgressStartColor(view.resources.getColor(R.color.rif_business_bottom_operation_convenient_gift_progress_start))
        progressCpb.setProgressEndColor(view.resources.getColor(R.color.rif_business_bottom_operation_convenient_gift_progress_end))
    }

    override fun setListener(listener: OperationListener) {
        // Only a quick gift listener is kept; any other listener type is ignored.
        if (listener is ConvenientGiftListener) {
            this.listener = listener
        }
    }

    interface ConvenientGiftListener : OperationListener

    private companion object {
        private const val TAG = "ConvenientGiftOperationVH"
    }
}
