/*
 * Shows a centered dialog that tells the user how much data a playback choice will use, with two
 * confirm buttons and a close icon. A caller builds it with newInstance, which stores the two
 * display strings in the arguments, chains the setOn…Listener methods and then calls
 * showIfNotShown. onCreate reads the strings back, and onViewCreated looks up the views before
 * filling in their text, so bindViews must run before bindContent. Each of the three buttons
 * dismisses the dialog and then runs its matching callback.
 */
package dalsanex.ixrovik.listen.mediaplayer.ui.fragment

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import dalsanex.ixrovik.commonlib.baseui.BaseDialogFragment2
import dalsanex.ixrovik.pro.R

import com.tencent.qqlive.module.videoreport.collect.EventCollector

class FlowConsumeDialogFragment : BaseDialogFragment2(), View.OnClickListener {
    /**
     * Callbacks live only in these fields, not in the arguments bundle; a null callback means the
     * click only dismisses the dialog.
     */
    private var confirmAllListener: (() -> Unit)? = null
    private var confirmOneListener: (() -> Unit)? = null
    private var closeListener: (() -> Unit)? = null
    /**
     * Both start empty and are replaced from the arguments in onCreate, before the view exists.
     */
    private var qualityEffectStr: String = ""
    private var flowSizeStr: String = ""

    lateinit var titleTv: TextView
    lateinit var descTv: TextView
    lateinit var confirmAllBtn: TextView
    lateinit var confirmOneBtn: TextView
    lateinit var closeBtn: ImageView

    private fun bindViews(view: View) {
        titleTv = view.findViewById(R.id.dialog_title_tv)
        descTv = view.findViewById(R.id.dialog_desc_tv)
        confirmAllBtn = view.findViewById(R.id.dialog_confirm_btn1)
        confirmOneBtn = view.findViewById(R.id.dialog_confirm_btn2)
        closeBtn = view.findViewById(R.id.dialog_close_btn)

        confirmAllBtn.setOnClickListener(this)
        confirmOneBtn.setOnClickListener(this)
        closeBtn.setOnClickListener(this)
    }

    private fun bindContent() {
        val originText = getString(R.string.flow_consume_notify, qualityEffectStr, flowSizeStr)
        val spanText = SpannableString(originText)

        // Highlight the flow size part of the notice
        val pos = originText.indexOf(flowSizeStr, 0, false)
        // indexOf with ignoreCase false finds the first match: if flowSizeStr is "12MB" and starts
        // at index 8, characters 8 to 11 are colored, because the end index 12 is exclusive. If
        // the text is not found, pos is -1 and no span is set.
        if (pos >= 0) {
            spanText.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.color_66000000)), pos,
                pos + flowSizeStr.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        descTv.text = spanText
        confirmAllBtn.text = getString(R.string.flow_consume_notify_confirm_all)
        confirmOneBtn.text = getString(R.string.flow_consume_notify_confirm_one)
    }

    override fun getLayoutResId(): Int {
        return R.layout.layout_flow_consume_dialog
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    /**
     * Does nothing if the dialog is already added, or if the manager is destroyed or has saved its
     * state. Calling show in either of those states would commit a transaction that fails.
     */
    fun showIfNotShown(fragmentManager: FragmentManager) {
        if (!isAdded && !fragmentManager.isDestroyed && !fragmentManager.isStateSaved) {
            this.show(fragmentManager, "FlowConsumeDialogFragment")
        }
    }

    fun setOnConfirmAllListener(listener: () -> Unit): FlowConsumeDialogFragment {
        this.confirmAllListener = listener
        return this
    }

    fun setOnConfirmOneListener(listener: () -> Unit): FlowConsumeDialogFragment {
        this.confirmOneListener = listener
        return this
    }

    fun setOnCloseListener(listener: () -> Unit): FlowConsumeDialogFragment {
        this.closeListener = listener
        return this
    }

    /**
     * Tracking calls wrap the handling: onViewClickedBefore runs before the dismissal and
     * onViewClicked runs after the callback. Dismissal allows state loss, so a click that arrives
     * after state saving does not throw.
     */
    override fun onClick(v: View?) {
        EventCollector.getInstance().onViewClickedBefore(v)
        when (v?.id) {
            R.id.dialog_confirm_btn1 -> {
                dismissAllowingStateLoss()
                confirmAllListener?.invoke()
            }
            R.id.dialog_confirm_btn2 -> {
                dismissAllowingStateLoss()
                confirmOneListener?.invoke()
            }
            R.id.dialog_close_btn -> {
                dismissAllowingStateLoss()
                closeListener?.invoke()
            }
        }
        EventCollector.getInstance().onViewClicked(v)
    }

    /**
     * Missing arguments or keys resolve to empty strings, so bindContent always formats with
     * non-null values.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        qualityEffectStr = arguments?.getString(KEY_QUALITY_EFFECT_STR, "") ?: ""
        flowSizeStr = arguments?.getString(KEY_FLOW_SIZE_STR, "") ?: ""
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
        bindContent()
    }

    companion object {
        /**
         * The strings go into the arguments bundle so a recreated fragment can read them back in
         * onCreate; the listeners are not stored there.
         */
        fun newInstance(qualityEffectStr: String, flowSizeStr: String): FlowConsumeDialogFragment {
            val fragment = FlowConsumeDialogFragment()
            val arguments = Bundle()
            arguments.putString(KEY_QUALITY_EFFECT_STR, qualityEffectStr)
            arguments.putString(KEY_FLOW_SIZE_STR, flowSizeStr)
            fragment.arguments = arguments
            return fragment
        }

        private const val KEY_QUALITY_EFFECT_STR = "quality_effect_str"
        private const val KEY_FLOW_SIZE_STR = "flow_size_str"
    }
}
