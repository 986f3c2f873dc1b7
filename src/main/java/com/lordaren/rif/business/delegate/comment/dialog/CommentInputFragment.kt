/*
 * Comment input dialog opened through its companion. show packs an input limit of 40, the default
 * text and an optional remind name, and opens the dialog under the same tag as its DialogRouter
 * annotation. When a remind name is given, it becomes a prefilled @mention watched by
 * RemindTextWatcher, and the editor's action key confirms.
 */
package com.lordaren.rif.business.delegate.comment.dialog

import android.os.Bundle
import android.view.KeyEvent
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.lordaren.mlive.mui.hostingdialog.annotation.DialogRouter
import com.lordaren.rif.widget.dialog.InputFragment
import com.lordaren.rif.widget.listener.RemindTextWatcher
import com.lordaren.rif.widget.model.input.InputIn

@DialogRouter(tag = "CommentInputFragment")
class CommentInputFragment : InputFragment() {

    companion object Launcher {

        /**
         * 显示评论输入框，remindName 非空时预填 @名字
         */
        fun show(
            fragment: Fragment,
            defaultContent: String?,
            remindName: String?,
            listener: InputFragment.InputListener,
        ) {
            val inputIn = InputIn()
            inputIn.action = "send"
            inputIn.limit = 40.toString()
            inputIn.defaultText = defaultContent
            val bundle = Bundle()
            // Only a non-empty name is stored, so initUI finds either a real name or no key.
            if (!remindName.isNullOrEmpty()) {
                bundle.putString("EXTRA_REMIND_NAME", remindName)
            }
            InputFragment.Builder(fragment)
                .apply {
                    setInputIn(inputIn)
                    setBundle(bundle)
                    setListener(listener)
                }
                .show("CommentInputFragment")
        }
    }

    override fun applyArguments() {
        super.applyArguments()
        // 光标移到文字末尾，不超过字数上限
        etInput.setSelection(etInput.text.length.coerceAtMost(getLimit()))
    }

    override fun initUI() {
        super.initUI()
        // An empty string is treated like a missing key, so a bare @ is never prefilled.
        val extraRemindName = arguments?.getString("EXTRA_REMIND_NAME")?.ifEmpty { null }
        // 预填 @名字 并监听输入变化
        extraRemindName?.let { remindName ->
            etInput.setText("@$remindName ")
            etInput.addTextChangedListener(RemindTextWatcher(etInput, remindName))
        }
        // Any editor action confirms, and returning true consumes the event after it is reported
        // to EventCollector.
        etInput.setOnEditorActionListener { v, actionId, event ->
            onConfirm()
            EventCollector.getInstance().onEditorAction(v, actionId, event)
            return@setOnEditorActionListener true
        }
    }

    override fun onConfirm() {
        val editTxt = getEditorText()?.trim()?.toString()
        // Whitespace-only input is dropped here, but a prefilled @name on its own still trims to
        // non-empty text and goes through.
        if (editTxt.isNullOrEmpty()) return
        super.onConfirm()
    }
}
