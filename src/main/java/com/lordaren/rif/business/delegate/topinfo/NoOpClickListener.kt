/*
 * A click listener that ignores clicks, for views that need one attached.
 */
package com.lordaren.rif.business.delegate.topinfo

import android.view.View

internal object NoOpClickListener : View.OnClickListener {
    override fun onClick(view: View) = Unit
}
