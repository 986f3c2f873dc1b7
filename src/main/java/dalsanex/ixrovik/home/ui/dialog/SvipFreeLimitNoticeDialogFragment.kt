/*
 * Shows a full-screen notice dialog that the back key and outside taps cannot close; it displays a
 * day count and a resource name, then closes itself after a countdown. newInstance packs the
 * arguments, onCreate reads and clamps them, and onViewCreated binds them to the views and starts
 * a CountDownTimer that rewrites the button label every second. The timer's finish and a button
 * tap both end in dismissAllowingStateLoss, and the dismiss overrides then store the current time
 * under a key built from the resource id. onDestroyView cancels the timer so no tick runs after
 * the views are released.
 */
package dalsanex.ixrovik.home.ui.dialog

import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import dalsanex.ixrovik.baseutil.utils.TimeHelper
import dalsanex.ixrovik.listen.book.detail.svip.SvipFreeLimitNoticeData
import dalsanex.ixrovik.pro.R
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector
import com.tencent.qqlive.module.videoreport.inject.fragment.ReportAndroidXDialogFragment
import logging.LogConfig
import logging.LogFactory
import preferences.PrefsProvider
import report.ViewReporter
import storage.SpHelper

class SvipFreeLimitNoticeDialogFragment : ReportAndroidXDialogFragment() {

    private var dayCount: Int = 7
    private var countdownSeconds: Int = 5
    private var resourceId: Long = 0L
    private var resourceName: String? = null

    private var dayValueView: TextView? = null
    private var dayDescView: TextView? = null
    private var countdownButton: TextView? = null
    private var countDownTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.vip_save_money_dialog)
        isCancelable = false
        arguments?.let {
            // A missing key falls back to 7 days and 5 seconds, and coerceAtLeast lifts zero or
            // negative values to 1, so a bundle holding 0 days shows "1".
            dayCount = it.getInt(KEY_DAY_COUNT, 7).coerceAtLeast(1)
            countdownSeconds = it.getInt(KEY_COUNTDOWN_SECONDS, 5).coerceAtLeast(1)
            resourceId = it.getLong(KEY_RESOURCE_ID, 0L)
            val name = it.getString(KEY_RESOURCE_NAME)
            // Keep only the part before the first "|" separator
            val t = if (name.isNullOrEmpty()) name else {
                val indexVoteTop = name.indexOf("|")
                // The check is "> 0", not ">= 0", so only a separator after the first character
                // trims the name: "Book|extra" becomes "Book", while "|extra" stays whole.
                if (indexVoteTop > 0) {
                    name.substring(0, indexVoteTop)
                } else name
            }
            resourceName = t
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setGravity(Gravity.CENTER)
            setDimAmount(0.76f)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_svip_free_limit_notice, container, false)
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dayValueView = view.findViewById(R.id.tv_day_value)
        dayDescView = view.findViewById(R.id.tv_day_desc)
        countdownButton = view.findViewById(R.id.tv_countdown_button)

        dayValueView?.text = dayCount.toString()
        dayDescView?.apply {
            text = resourceName
            // Marking the view selected is what lets a marquee-ellipsized TextView scroll, if the
            // layout sets marquee.
            isSelected = true
        }
        // The dismiss call sits between the EventCollector before and after hooks so the click is
        // reported around the action.
        countdownButton?.setOnClickListener {
            EventCollector.getInstance().onViewClickedBefore(it)
            dismissDialog()
            EventCollector.getInstance().onViewClicked(it)
        }
        startCountdown()

        ViewReporter.getInstance().setPageId(view, "u42")
    }

    override fun onDestroyView() {
        // The timer is cancelled before the views go away so that a late onTick or onFinish does
        // not run against a destroyed view.
        cancelCountdown()
        dayValueView = null
        countdownButton = null
        super.onDestroyView()
    }

    /**
     * Both dismiss overrides write the time after the superclass call, so each close path records
     * it: the timer's onFinish, the button tap and an outside call.
     */
    override fun dismiss() {
        super.dismiss()
        recordDismissTime()
    }

    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        recordDismissTime()
    }

    private fun startCountdown() {
        setCountdownText(countdownSeconds)
        // The total duration is countdownSeconds times 1000 ms with 1 s ticks; for 5 the label
        // first reads 5 from setCountdownText, then onTick updates it.
        countDownTimer = object : CountDownTimer(countdownSeconds * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division floors the remaining time, so 4999 ms shows 4, and
                // coerceAtLeast keeps the last tick from showing 0 before onFinish closes the
                // dialog.
                setCountdownText((millisUntilFinished / 1000L).toInt().coerceAtLeast(1))
            }

            override fun onFinish() {
                dismissAllowingStateLoss()
            }
        }.also { it.start() }
    }

    private fun setCountdownText(seconds: Int) {
        countdownButton?.text = getString(R.string.svip_free_limit_notice_button, seconds)
    }

    private fun cancelCountdown() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    private fun dismissDialog() {
        cancelCountdown()
        dismissAllowingStateLoss()
    }

    /**
     * Adding through a transaction committed with commitAllowingStateLoss means showing does not
     * throw when the host has already saved its state.
     */
    fun showDialog(manager: FragmentManager, tag: String?) {
        manager.beginTransaction().also {
            it.add(this, tag)
            it.commitAllowingStateLoss()
        }
    }

    private fun recordDismissTime() {
        val currentTimeMillis = TimeHelper.currentTimeMillis()
        // The key is derived from resourceId, so each resource keeps its own last-dismiss time;
        // with no id argument, 0 is used.
        PrefsProvider.getPrefs(SpHelper).putLong(SvipFreeLimitNoticeData.keySvipFreeLimitDialogLastShowTime(resourceId), currentTimeMillis)
        LogFactory.getLogger(LogConfig).d("SvipDetailFragment", "dismiss currentTimeMillis=$currentTimeMillis")
    }

    companion object {
        private const val KEY_DAY_COUNT = "key_day_count"
        private const val KEY_COUNTDOWN_SECONDS = "key_countdown_seconds"
        private const val KEY_RESOURCE_ID = "key_resource_id"
        private const val KEY_RESOURCE_NAME = "key_resource_name"

        /**
         * A null resourceName is left out of the bundle, so onCreate reads null and the
         * description view shows no text.
         */
        fun newInstance(
            dayCount: Int = 7,
            countdownSeconds: Int = 5,
            resourceId: Long,
            resourceName: String?
        ): SvipFreeLimitNoticeDialogFragment = SvipFreeLimitNoticeDialogFragment().apply {
            arguments = Bundle().apply {
                putInt(KEY_DAY_COUNT, dayCount)
                putInt(KEY_COUNTDOWN_SECONDS, countdownSeconds)
                putLong(KEY_RESOURCE_ID, resourceId)
                resourceName?.let { putString(KEY_RESOURCE_NAME, it) }
            }
        }
    }
}
