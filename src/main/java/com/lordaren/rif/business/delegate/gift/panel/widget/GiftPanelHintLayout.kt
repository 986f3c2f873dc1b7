/*
 * Shows a title and content hint from its own inflated layout, falling back to fixed string
 * resources when no hint is given.
 */
package com.lordaren.rif.business.delegate.gift.panel.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lordaren.rif.business.R
import com.lordaren.rif.business.module.gift.model.GiftHint
import com.lordaren.rif.service.log.Logger

class GiftPanelHintLayout @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attr, defStyleAttr) {

    /**
     * Inflating into this layout attaches the title and content views, which the lazy lookups
     * below rely on.
     */
    init {
        View.inflate(context, R.layout.rif_business_gift_panel_hint_layout, this)
    }

    private val tvTitle by lazy { findViewById<TextView>(R.id.rif_business_gift_panel_hint_title) }
    private val tvContent by lazy { findViewById<TextView>(R.id.rif_business_gift_panel_hint_content) }


    /**
     * Passing null restores the default strings. This also resets the layout after a custom hint
     * was shown earlier.
     */
    fun setHint(hint: GiftHint?) {
        // Logs every hint shown, including null.
        Logger.i(TAG, "[setHint] hint:$hint")

        if (hint != null) {
            tvTitle.text = hint.title
            tvContent.text = hint.content
        } else {
            tvTitle.setText(R.string.rif_business_gift_panel_foot_send_hint_title)
            tvContent.setText(R.string.rif_business_gift_panel_foot_send_hint_content)
        }
    }

    companion object {
        private const val TAG = "GiftHintLayout"
    }
}
