package com.lordaren.rif.widget.listener

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Keeps the "@name " mention at the head of [editText] whole: deleting any character of it deletes
 * the rest of it too.
 */
class RemindTextWatcher(private val editText: EditText, remindName: String) : TextWatcher {
    private val mention = "@$remindName "
    private var remainder = 0

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        remainder = 0
        if (s != null && s.startsWith(mention) && count > after && start < mention.length) {
            val deleted = minOf(start + count, mention.length) - start
            remainder = mention.length - deleted
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val left = remainder
        remainder = 0
        if (s != null && left > 0 && left <= s.length) {
            s.delete(0, left)
            editText.setSelection(0)
        }
    }
}
