package dalsanex.ixrovik.listen.mediaplayer.ui.widget

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import java.util.Locale

/**
 * The sound panel's limited-free count-down: shows the time left as "mm:ss" (or "h:mm:ss") and
 * runs the given action when it reaches zero. A new start replaces the running one.
 */
class QfCountDownView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var timer: CountDownTimer? = null

    fun startCountdown(millis: Long, onFinish: () -> Unit) {
        timer?.cancel()
        show(millis)
        timer = object : CountDownTimer(millis.coerceAtLeast(0L), 1000L) {
            override fun onTick(millisUntilFinished: Long) = show(millisUntilFinished)

            override fun onFinish() {
                show(0L)
                onFinish()
            }
        }.start()
    }

    private fun show(millis: Long) {
        val seconds = (millis.coerceAtLeast(0L) + 999L) / 1000L
        val h = seconds / 3600
        val m = seconds % 3600 / 60
        val s = seconds % 60
        text = if (h > 0) String.format(Locale.US, "%d:%02d:%02d", h, m, s) else String.format(Locale.US, "%02d:%02d", m, s)
    }

    override fun onDetachedFromWindow() {
        timer?.cancel()
        timer = null
        super.onDetachedFromWindow()
    }
}
