/*
 * Base for dialog fragments that builds the content view, then sets up the dialog and its window
 * through overridable hooks. onCreateView removes the title bar and takes the content from
 * layoutRes when it is above zero, otherwise from createDialogView. onViewCreated hands that view
 * to setupViews and applies the touch-outside, animation, key and cancel settings. onStart, which
 * runs after both, sizes and places the window. Each hook value is read only when its callback
 * runs, so a later change matters only at the next callback that reads it.
 */
package com.lordaren.rif.widget.dialog.comon

import android.content.DialogInterface
import android.content.res.Resources
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector
import com.tencent.qqlive.module.videoreport.inject.fragment.ReportAndroidXDialogFragment

abstract class AbsDialog : ReportAndroidXDialogFragment() {
    protected open fun isDialogCancelable(): Boolean {
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val dialog = dialog
        if (dialog != null) {
            // requestWindowFeature has to come before the dialog gets its content, which
            // DialogFragment sets only after this view is returned.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
        var view: View? = null
        // A positive layoutRes wins. With zero or a negative value the subclass builds the view
        // itself, and a null result leaves the dialog without a content view.
        if (layoutRes > 0) {
            val layoutRes = layoutRes
            if (layoutRes > 0) {
                view = inflater.inflate(layoutRes, parent, false)
            }
        } else {
            view = createDialogView()
        }
        // Reports the new view, possibly null, to the reporting library's fragment collector
        // before returning it.
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this@AbsDialog, view)
        return view
    }

    override fun onStart() {
        super.onStart()
        val dialogWindow: Window?
        val dialog = dialog
        if (dialog != null) {
            dialogWindow = dialog.getWindow()
            if (dialogWindow != null) {
                // A fully transparent color replaces the default window background, so only the
                // content view's own background shows.
                dialogWindow.setBackgroundDrawable(ColorDrawable(0))
                val wl: WindowManager.LayoutParams = dialogWindow.getAttributes()
                // Ratio mode scales the size from Resources.getSystem(), which is the whole
                // display rather than this window. For example, 1080 pixels times widthRatio 0.8
                // gives 864, and toInt drops any fraction.
                if (isUsingRatio) {
                    wl.width = (screenWidth * widthRatio).toInt()
                    wl.height = (screenHeight * heightRatio).toInt()
                } else {
                    // Only positive pixel sizes are applied. Zero and negative values, including
                    // the WRAP_CONTENT and MATCH_PARENT constants, all end up as WRAP_CONTENT.
                    if (dialogWidth > 0) {
                        wl.width = dialogWidth
                    } else {
                        wl.width = WindowManager.LayoutParams.WRAP_CONTENT
                    }
                    if (dialogHeight > 0) {
                        wl.height = dialogHeight
                    } else {
                        wl.height = WindowManager.LayoutParams.WRAP_CONTENT
                    }
                }
                // Offsets of zero or below leave the window's existing x and y untouched.
                if (offsetX > 0) {
                    wl.x = offsetX
                }
                if (offsetY > 0) {
                    wl.y = offsetY
                }
                wl.dimAmount = dimAmount
                wl.gravity = gravity
                // setAttributes is what pushes the edited parameters to the window; editing wl
                // alone does not relayout it.
                dialogWindow.setAttributes(wl)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // rootView is the fragment's view, the same one onCreateView returned.
        setupViews(rootView)
        val dialog = dialog
        dialog?.setCanceledOnTouchOutside(isCancelableOutside)

        // Zero keeps the default window animation.
        if (animationRes > 0) {
            val dialogWindow = dialog?.getWindow()
            dialogWindow?.setWindowAnimations(animationRes)
        }
        // The default createKeyListener returns null, which clears any key listener on the dialog.
        val listener: DialogInterface.OnKeyListener? = createKeyListener()
        dialog?.setOnKeyListener(listener)
        // Runs after setCanceledOnTouchOutside, which can switch cancelable on, so a false here
        // still takes effect.
        dialog?.setCancelable(isDialogCancelable())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * get rootView
     *
     * @return rootView
     */
    protected val rootView: View? get() = view

    /**
     * get Dialog width ratio
     */
    protected open val widthRatio: Float get() = 1f

    /**
     * get Dialog height ratio
     */
    protected open val heightRatio: Float get() = 1f

    /**
     * get Dialog dialogWidth
     */
    protected open val dialogWidth get() = ViewGroup.LayoutParams.WRAP_CONTENT

    /**
     * get Dialog dialogHeight
     */
    protected open val dialogHeight get() = ViewGroup.LayoutParams.WRAP_CONTENT

    /**
     * use widthRatio/heightRatio
     */
    protected open val isUsingRatio: Boolean
        get() = false

    /**
     * get Dialog offset by x
     */
    protected open val offsetX: Int
        get() = 0

    /**
     * get Dialog offset by y
     */
    protected open val offsetY: Int
        get() = 0

    /**
     * get Dialog layout
     *
     * @return layout file
     */
    protected abstract val layoutRes: Int

    /**
     * create Dialog KeyListener
     *
     * @return KeyListener
     */
    protected open fun createKeyListener(): DialogInterface.OnKeyListener? {
        return null
    }

    /**
     * create Dialog rootView
     *
     * @return View
     */
    protected abstract fun createDialogView(): View?

    /**
     * setup Dialog field
     *
     * @param rootView rootView
     */
    protected abstract fun setupViews(rootView: View?)

    /**
     * get Dialog animation
     *
     * @return animation
     */
    protected open val animationRes: Int
        get() = 0

    /**
     * get Dialog dimAmount
     *
     * @return dim of float
     */
    protected open val dimAmount: Float
        get() = 0.2f

    /**
     * get gravity
     *
     * @return gravity
     */
    protected open val gravity: Int
        get() = Gravity.CENTER

    /**
     * cancel dialog when touch outside
     *
     * @return true if cancel
     */
    protected open val isCancelableOutside: Boolean
        get() = true

    /**
     * the screen height
     *
     * @return height
     */
    protected val screenHeight: Int
        get() = Resources.getSystem().displayMetrics.heightPixels

    /**
     * the screen width
     *
     * @return width
     */
    protected val screenWidth: Int
        get() = Resources.getSystem().displayMetrics.widthPixels
}
