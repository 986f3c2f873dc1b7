/*
 * Switches the dialog between a bottom sheet with rounded top corners and a rise-up animation in
 * portrait, and an end-aligned, square-cornered panel with a sliding animation in landscape, each
 * time the configuration changes.
 */
package com.lordaren.mlive.mui.hostingdialog

import android.content.res.Configuration
import android.view.Gravity
import com.lordaren.mlive.dialogfragment.R

abstract class MLiveBaseDialogFragment: BaseDialogFragment() {

    /**
     * 竖屏的状态
     */
    fun applyPortraitLayout() = setWindowGravity(Gravity.BOTTOM).also {
        // Top corners get a 30 radius and bottom corners none.
        setCornerRadii(2 * 15f, 2 * 15f, 0f, 0f)
        setWindowAnimation(R.style.DFMLiveDialogRiseUpStyle)
    }

    /**
     * 横屏的状态
     */
    fun applyLandscapeLayout() = setWindowGravity(Gravity.END).also {
        setCornerRadii(0f, 0f, 0f, 0f)
        setWindowAnimation(R.style.DFMLiveDialogSlidingStyle)
    }

    /**
     * on help multiple screen
     * @param newConfig config
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Any orientation other than landscape, including undefined, takes the portrait layout.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            applyLandscapeLayout()
        } else {
            applyPortraitLayout()
        }
    }
}
