/*
 * Supplies an InterceptCheckBox listener whose intercept check always answers false.
 */
package com.lordaren.rif.business.delegate.song.panel

import com.lordaren.rif.widget.view.InterceptCheckBox

class NeverInterceptListener: InterceptCheckBox.InterceptListener {
    override fun intercept(): Boolean {
        return false
    }
}
