/*
 * ConstraintLayout container for two GiftBubbleView children. They are looked up by id lazily on
 * first access, so the lookups run after the children have been inflated rather than in the
 * constructor.
 */
package com.lordaren.rif.business.delegate.anim.placement.custom.gift

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.lordaren.rif.business.R

class GiftBubbleLayout @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attr, defStyleAttr) {

    private val bubble1 by lazy { findViewById<GiftBubbleView>(R.id.rif_business_anim_gift_bubble_1) }

    private val bubble2 by lazy { findViewById<GiftBubbleView>(R.id.rif_business_anim_gift_bubble_2) }
}
