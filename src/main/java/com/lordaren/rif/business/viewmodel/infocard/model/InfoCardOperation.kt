/*
 * Holds one operation entry for the info card: its label, click handler, an optional bound
 * TextView and a sub-operation flag; updateText keeps the stored label and that TextView in step.
 */
package com.lordaren.rif.business.viewmodel.infocard.model

import android.view.View
import android.widget.TextView
import androidx.annotation.MainThread

/**
 * 信息卡片操作实体
 */
class InfoCardOperation(
    var text: String,
    var clickListener: View.OnClickListener,
    var view: TextView? = null,
    var subOpt: Boolean = false,
) {

    /**
     * Prints only text and subOpt, leaving out the listener and view.
     */
    override fun toString(): String {
        return StringBuilder("InfoCardOperation(")
            .append("text=$text")
            .append(", subOpt=$subOpt")
            .append(")")
            .toString()
    }

    @MainThread
    fun updateText(text: String) {
        this.text = text
        // With no TextView bound, only the stored text changes.
        this.view?.text = text
    }
}
