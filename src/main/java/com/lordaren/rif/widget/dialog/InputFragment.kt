/*
 * Shows a bottom-sheet text input dialog and reports the entered text with an exit type. Builder
 * gets a request from HostingDialogManager, stores the InputIn model in the arguments under
 * KEY_INPUT, shows the dialog and attaches the listener. When the view is created, initUI wires
 * the click handlers and the length-trimming watcher. applyArguments then passes each non-null
 * InputIn field to its setter in a fixed order. Tapping the root reports exit type "1" and the
 * operate button reports "0"; both paths report through finishWithResult and then dismiss.
 */
package com.lordaren.rif.widget.dialog

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.lordaren.mlive.mui.hostingdialog.BaseDialogFragment
import com.lordaren.mlive.mui.hostingdialog.HostingDialogManager
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.widget.R
import com.lordaren.rif.widget.model.input.InputIn
import com.lordaren.rif.widget.model.input.InputOut

/**
 * summary:输入框组件
 */
abstract class InputFragment : BaseDialogFragment(), View.OnClickListener {
    /**
     * Called once each time finishWithResult runs, with the current text and the exit type.
     */
    interface InputListener {
        fun onResult(result: InputOut)

    }

    /**
     * The constructor is private, so a Builder is always made with a Fragment host or a
     * FragmentActivity host.
     */
    internal class Builder private constructor() {
        private var bundle: Bundle? = null
        private var listener: InputListener? = null
        private var inputIn: InputIn? = null
        private var fragment: Fragment? = null
        private var activity: FragmentActivity? = null

        constructor(fragment: Fragment):this(){
            this.fragment = fragment
        }

        constructor(activity: FragmentActivity):this(){
            this.activity = activity
        }

        fun setBundle(bundle: Bundle): Builder {
            this.bundle = bundle;
            return this;
        }

        fun setInputIn(inputIn: InputIn): Builder {
            this.inputIn = inputIn
            return this
        }

        fun setListener(listener: InputListener): Builder {
            this.listener = listener
            return this
        }

        /**
         * A fragment host is tried first; if it is null or yields no request, the activity host is
         * tried. Returns null when neither gives a request, and nothing is shown.
         */
        fun show(tag: String): DialogFragment? {
            val request = this.fragment?.let {
                HostingDialogManager.instance.fragmentRequest(it, tag)
            } ?: this.activity?.let {
                HostingDialogManager.instance.activityRequest(it, tag)
            }

            if (request != null) {
                // The caller's bundle is mutated in place; any existing KEY_INPUT entry is
                // overwritten, and a null inputIn is stored as null, so applyArguments then
                // applies nothing.
                val bundle = this.bundle ?: Bundle();
                bundle.putSerializable(KEY_INPUT, this.inputIn)
                request.setArguments(bundle);
                request.show();
                // The listener is attached after show(); the cast requires request.fragment() to
                // be an InputFragment subclass.
                val fragment = request.fragment()
                fragment?.let {
                    this.listener?.let { _listener ->
                        (it as InputFragment).setListener2(_listener)
                    }
                }
                return fragment;
            }

            return null
        }
    }

    /**
     * These lazy views resolve through findView, which reads contentView, so first access must
     * come after createContentView has run.
     */
    protected val rlContainer: RelativeLayout by lazy { findView<RelativeLayout>(R.id.rif_widget_fragment_input_root) }
    private val llInputLayout: LinearLayout by lazy { findView<LinearLayout>(R.id.rif_widget_fragment_input_container) }
    protected val etInput: EditText by lazy { findView<EditText>(R.id.rif_widget_fragment_input_edit) }
    protected val tvOperate: TextView by lazy { findView<TextView>(R.id.rif_widget_fragment_input_operate) }

    /**
     * Maximum character count for the text watcher; Int.MAX_VALUE means no effective limit.
     */
    private var limit: Int = Int.MAX_VALUE
    /**
     * Stored by setMaxValue and setErrorTips and exposed through getters; nothing in this class
     * reads them otherwise.
     */
    internal var maxValue: Int = Int.MAX_VALUE
    internal var errorTips: String? = null

    private lateinit var contentView: View
    private var listener2: InputListener? = null

    /**
     * Maps the action name to a button label and an IME action. For example, "search" gives
     * IME_ACTION_SEARCH or'd with IME_FLAG_NO_FULLSCREEN. An unknown name gives
     * IME_ACTION_UNSPECIFIED and leaves the button label unchanged.
     */
    protected open fun setAction(action: String) {
        var imeAction = EditorInfo.IME_ACTION_DONE
        val title =
            when (action) {
                "confirm" -> {
                    R.string.rif_widget_fragment_input_btn_confirm
                }

                "go" -> {
                    imeAction = EditorInfo.IME_ACTION_GO
                    R.string.rif_widget_fragment_input_btn_go
                }

                "search" -> {
                    imeAction = EditorInfo.IME_ACTION_SEARCH
                    R.string.rif_widget_fragment_input_btn_search
                }

                "send" -> {
                    imeAction = EditorInfo.IME_ACTION_SEND
                    R.string.rif_widget_fragment_input_btn_send
                }

                "next" -> {
                    imeAction = EditorInfo.IME_ACTION_NEXT
                    R.string.rif_widget_fragment_input_btn_next
                }

                "done" -> {
                    imeAction = EditorInfo.IME_ACTION_DONE
                    R.string.rif_widget_fragment_input_btn_done
                }

                else -> {
                    imeAction = EditorInfo.IME_ACTION_UNSPECIFIED
                    0
                }
            }
        // 0 marks "no label resource", so the layout's own text stays.
        if (title != 0) tvOperate.setText(title)
        etInput.imeOptions = imeAction or EditorInfo.IME_FLAG_NO_FULLSCREEN
    }

    protected open fun setDefaultText(defaultText: String) {
        // Fills the field only when it is empty. Because applyArguments calls setRecordKey first,
        // a record key takes precedence over the default text.
        if (etInput.text.isEmpty()) {
            etInput.setText(defaultText)
            etInput.setSelection(defaultText.length)
        }
    }

    protected open fun setErrorTips(value: String) {
        errorTips = value
    }

    protected open fun setHint2(hint: String) {
        etInput.hint = hint
    }

    /**
     * An empty string is ignored, and a non-numeric string is logged while the previous limit is
     * kept. Zero or negative values are stored, but the watcher skips trimming for them.
     */
    protected open fun setLimit(limit: String) {
        if (limit.isEmpty()) {
            return
        }
        try {
            this.limit = limit.toInt()
        } catch (e: NumberFormatException) {
            Logger.d(TAG, "[setParamLimit] invalid: $limit")
        }
    }

    /**
     * Any parse failure, including an empty string, is logged and the previous maxValue is kept.
     */
    protected open fun setMaxValue(value: String) {
        try {
            this.maxValue = value.toInt()
        } catch (e: Exception) {
            Logger.d(TAG, "[setParamMaxValue] Invalid value: $value")
        }
    }

    /**
     * Overwrites the field unconditionally, unlike setDefaultText.
     */
    protected open fun setRecordKey(recordKey: String) {
        etInput.setText(recordKey)
    }

    /**
     * Unrecognised types leave the EditText as the layout defines it. "number" replaces the whole
     * input type.
     */
    protected open fun setType(type: String) {
        when (type) {
            "textArea" -> {
                etInput.setSingleLine(false)
            }

            "number" -> {
                etInput.setInputType(InputType.TYPE_CLASS_NUMBER)
            }

            "default" -> {
                etInput.setSingleLine()
            }
        }
    }

    /**
     * Configures a titleless, bottom-anchored sheet with a rise-up animation, a transparent
     * background and no dimming behind it.
     */
    override fun createBuilder(context: Context): BaseDialogFragment.Builder {
        val builder = BaseDialogFragment.Builder()
        builder.setStyle2(DialogFragment.STYLE_NO_TITLE)
        builder.setTheme(R.style.MLiveBottomSheetStyle)
        builder.setGravity(Gravity.BOTTOM)
        builder.setAnimStyle(R.style.DFMLiveDialogRiseUpStyle)
        builder.setBackgroundColor(Color.TRANSPARENT)
        builder.setDimBehind(false)
        return builder
    }

    override fun createContentView(context: Context?, inflater: LayoutInflater, container: ViewGroup?): View? {
        val contentView = inflater.inflate(R.layout.rif_widget_fragment_input, container, false) as ViewGroup
        // Kept so that findView and the lazy view properties can resolve children later.
        this.contentView = contentView
        return contentView
    }

    protected open fun initUI() {
        rlContainer.setOnClickListener(this)
        tvOperate.setOnClickListener(this)
        etInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Trims overflow after each edit. For example, with limit 5, pasting "abcdefg" runs
            // delete(5, 7) and leaves "abcde". The delete fires the watcher again, which stops
            // because the length now equals the limit.
            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.length > limit && limit > 0) {
                    s.delete(limit, s.length)
                }
            }
        })
    }

    protected open fun finishWithResult(exitType: String) {
        // The root is hidden before the listener is called and the dialog is dismissed.
        rlContainer.visibility = View.GONE
        // If the text cannot be read, an empty string is reported.
        listener2?.onResult(InputOut(getEditorText() ?: "", exitType))
        dismiss()
    }

    //cancel hide
    protected open fun onCancel3() {
        finishWithResult("1")
    }

    //输入内容并确认
    protected open fun onConfirm() {
        finishWithResult("0")
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rif_widget_fragment_input_root -> {
                onCancel3()
            }
            R.id.rif_widget_fragment_input_operate -> {
                onConfirm()
            }
        }
        // Every click is reported to EventCollector, including clicks on ids not handled above.
        EventCollector.getInstance().onViewClicked(v)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initUI runs before applyArguments. setRecordKey and setDefaultText run before setLimit,
        // so initial text is not trimmed; the limit applies to later edits.
        initUI()
        applyArguments()
        // Focus goes to the field so typing can start at once.
        etInput.requestFocus()
    }

    /**
     * The cast is unchecked, so a wrong T fails with ClassCastException where the result is used.
     */
    @Suppress("UNCHECKED_CAST")
    protected fun <T : View> findView(@IdRes id: Int): T {
        return contentView.findViewById<View>(id) as T
    }

    protected open fun applyArguments() {
        // as? yields null when the key is missing or holds another type, and then no setter runs.
        val inputIn = arguments?.getSerializable(KEY_INPUT) as? InputIn
        if (inputIn != null) {
            inputIn.recordKey?.let { setRecordKey(it) }
            inputIn.type?.let { setType(it) }
            inputIn.hint?.let { setHint2(it) }
            inputIn.defaultText?.let { setDefaultText(it) }
            inputIn.limit?.let { setLimit(it) }
            inputIn.action?.let { setAction(it) }
            inputIn.maxValue?.let { setMaxValue(it) }
            inputIn.errorTips?.let { setErrorTips(it) }
        }
    }

    /**
     * Returns null and logs if reading the text throws.
     */
    protected fun getEditorText(): String? {
        return try {
            etInput.text.toString()
        } catch (e: Exception) {
            Logger.e(TAG, "getEditorText", e)
            null
        }
    }

    protected fun getErrorTips(): String? {
        return errorTips
    }

    protected fun getLimit(): Int {
        return limit
    }

    protected fun getMaxValue(): Int {
        return maxValue
    }

    /**
     * Public so that Builder can attach the listener. It is held only in this instance field and
     * is not stored in the arguments.
     */
    fun setListener2(listener: InputListener) {
        this.listener2 = listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val TAG = "InputFragment"

        /**
         * The same key is written by Builder.show and read by applyArguments.
         */
        const val KEY_INPUT: String = "KEY_INPUT"
    }

}
