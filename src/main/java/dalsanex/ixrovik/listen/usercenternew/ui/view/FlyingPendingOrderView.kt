/*
 * Reuses FlyingPageCustomView unchanged under its own type, so all of its behavior is inherited.
 */
package dalsanex.ixrovik.listen.usercenternew.ui.view

import android.content.Context
import android.util.AttributeSet

class FlyingPendingOrderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FlyingPageCustomView(context, attrs, defStyleAttr) {
}
