/*
 * Enforces a character limit and an optional line limit on an EditText, then reports the resulting
 * length to an optional tip TextView and listener. All the work happens in afterTextChanged:
 * over-long text is cut by truncateToMaxLength, otherwise excess lines are cut by
 * truncateToMaxLines, and each cut is followed by a short toast. Deleting from the Editable inside
 * afterTextChanged makes the EditText call its watchers again, so the length that is reported
 * comes from text that has already been trimmed. The constructor does not register the watcher; it
 * must be added to the EditText to take effect.
 */
package com.lordaren.rif.widget.listener

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.IntDef
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.widget.R

/**
 * @param maxLines 行数限制，从1开始。为0时表示无限制
 */
class EditViewWatcher(context: Context, private val editText: EditText, private val maxLength: Int, private val maxLines: Int = 0) : TextWatcher {

    /**
     * These stay null until setTipView or setListener is called, and afterTextChanged skips them
     * while they are null; tipType defaults to the remaining-space display.
     */
    private var tipView: TextView? = null
    private var tipType = 0
    private var listener: OnLengthChangedListener? = null

    /**
     * 截取超过maxlength的部分
     */
    private fun truncateToMaxLength(editable: Editable) {
        val overLength = editable.length - maxLength
        if (overLength <= 0) {
            return
        }
        // With maxLength 10 and 13 characters, offsets 10 to 12 are removed; maxLength 0 has no
        // unlimited meaning and removes all text.
        editable.delete(maxLength, editable.length)
    }

    /**
     * 截取超过maxLines的部分
     */
    private fun truncateToMaxLines(editable: Editable) {
        // getLineEnd(maxLines - 1) is the offset just past the last permitted line, so with
        // maxLines 3 everything after line index 2 goes; this reads editText.layout, so the view
        // must already be laid out.
        editable.delete(editText.layout.getLineEnd(maxLines - 1), editable.length)
    }

    /**
     * @param tipType 0:剩余空间提示，1：数量,2:全部
     */
    fun setTipView(tipView: TextView?, @TipType tipType: Int = 0) {
        this.tipView = tipView
        this.tipType = tipType
    }

    fun setListener(listener: OnLengthChangedListener) {
        this.listener = listener
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    @SuppressLint("SetTextI18n")
    override fun afterTextChanged(s: Editable?) {
        if (s == null) {
            // A null Editable is reported as length 0 and leaves the tip view unchanged.
            listener?.onLengthChanged(0)
            Logger.log("EditViewWatcher", "[afterTextChanged] s is null,return")
            return
        }
        // The length check takes priority, so at most one kind of cut happens per call.
        if (s.length > maxLength) {
            truncateToMaxLength(s)
            com.blankj.utilcode.util.ToastUtils.showShort(R.string.rif_widget_edit_listener_over_max_length_tip)
        } else if (maxLines > 0 && editText.lineCount > maxLines) {
            truncateToMaxLines(s)
            com.blankj.utilcode.util.ToastUtils.showShort(R.string.rif_widget_edit_listener_over_max_lines_tip)
        }
        val length = s.length
        if (tipView != null) {
            when (tipType) {
                // With maxLength 50 and 12 characters, type 0 shows "38", type 1 shows "12" and
                // type 2 shows "12/50"; any other type leaves the tip text as it was.
                0 -> tipView!!.text = (maxLength - length).toString()
                1 -> tipView!!.text = length.toString()
                2 -> tipView!!.text = "$length/$maxLength"
            }
        }
        if (listener != null) {
            listener!!.onLengthChanged(length)
        }
    }

    interface OnLengthChangedListener {
        fun onLengthChanged(length: Int)
    }

    // 0:剩余空间提示，1：数量,2:全部
    @IntDef(0, 1, 2)
    @Retention(AnnotationRetention.SOURCE)
    annotation class TipType
}
