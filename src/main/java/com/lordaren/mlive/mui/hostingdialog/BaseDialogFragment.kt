/*
 * Hosts a dialog whose window look comes from a builder-made Params set, and reports lifecycle
 * events to an optional listener. A subclass supplies the Builder through createBuilder and the
 * content view through createContentView. create() has that builder attach its Params, which then
 * drive three steps: onCreate sets the style and theme, onCreateView paints the content
 * background, and onStart applies the window's cancel rules, alpha, background, gravity, dim,
 * animation and size. create must therefore run before the fragment is created for style and theme
 * to apply. Both show and dismiss commit while allowing state loss.
 */
package com.lordaren.mlive.mui.hostingdialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.ColorInt
import androidx.annotation.FloatRange
import androidx.annotation.Keep
import androidx.annotation.StyleRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector
import com.tencent.qqlive.module.videoreport.inject.fragment.ReportAndroidXDialogFragment
import com.lordaren.mlive.dialogfragment.R

abstract class BaseDialogFragment : ReportAndroidXDialogFragment() {
    /**
     * 存储配置
     */
    private var config: Params? = null

    /**
     * 存储的背景颜色
     */
    private var backgroundColor: Int =
        context?.resources?.getColor(R.color.df_mlive_bottom_sheet_back_color) ?: 0

    /**
     * 构建
     */
    protected abstract fun createBuilder(context: Context): Builder

    /**
     * 内容View
     */
    abstract fun createContentView(context: Context?, inflater: LayoutInflater, container: ViewGroup?): View?

    /**
     * 配置监听器
     */
    private var listener: DialogListener? = null

    /**
     * 监听器
     */
    interface DialogListener {
        /**
         * 创建后event回调
         */
        fun onCreateDialog2(dialog: Dialog) {}

        /**
         * 显示时事件
         */
        fun onShow2(dialog: Dialog) {}

        /**
         * 取消时事件
         */
        fun onCancel(dialog: DialogInterface) {}

        /**
         * 消失时事件
         */
        fun onDismiss(dialog: DialogInterface) {}
    }

    /**
     * Called only by Builder.attachTo; it also copies the color so later setCornerRadii calls
     * paint with it.
     */
    private fun setConfig(config: Params) {
        this.config = config
        this.backgroundColor = config.backgroundColor
    }
    
    /**
     * Applies the whole Params set to the dialog window; it does nothing if create was never
     * called or the dialog or its window is null.
     */
    private fun applyWindowConfig(dialog: Dialog?) {
        config?.apply {
            dialog?.setCanceledOnTouchOutside(canceledOnTouchOutside)
            dialog?.setCancelable(cancelable)
            val window = dialog?.window
            window?.let {
                it.attributes.alpha = alpha

                // GradientDrawable takes eight values, an x and y radius per corner in the order
                // top-left, top-right, bottom-right, bottom-left, so each of the four radii is
                // written twice: (30, 30, 0, 0) becomes [30, 30, 30, 30, 0, 0, 0, 0].
                val floatArray = FloatArray(8)
                cornerRadii.forEachIndexed { index, fl -> floatArray[index * 2] = fl; floatArray[index * 2 + 1] = fl }
                val gr = GradientDrawable()
                gr.cornerRadii = floatArray
                gr.setColor(backgroundColor)
                it.setBackgroundDrawable(gr)

                it.setGravity(gravity)
                if (dimBehind) {
                    it.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                } else {
                    it.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                }
                // 0 is the Params default and leaves the window's existing animation unchanged.
                if (animStyle != 0) {
                    it.setWindowAnimations(animStyle) //弹出动画
                }
                // Width and height accept pixel sizes or the MATCH_PARENT and WRAP_CONTENT
                // constants; the defaults are full width and content height.
                it.setLayout(width, height)
            }
        }
    }

    /**
     * attach
     * @param context context
     * @return base dialog
     */
    @Keep
    fun create(context: Context): BaseDialogFragment {
        // The subclass's builder hands its Params to this fragment.
        createBuilder(context).attachTo(this)
        return this
    }

    override fun dismiss() {
        // Every dismiss goes through the state-loss-tolerant path, so dismissing after the state
        // was saved does not throw.
        dismissAllowingStateLoss()
    }

    /**
     * 设置动画
     * @param animStyle anim
     */
    fun setWindowAnimation(@StyleRes animStyle: Int) {
        // Only affects an existing window; before the dialog is created the call is dropped, and
        // each onStart reapplies the configured animStyle if it is nonzero.
        dialog?.window?.also {
            it.setWindowAnimations(animStyle)
        }
    }

    fun setListener4(listener: DialogListener?) {
        this.listener = listener
    }

    /**
     * setWindowGravity
     * @param gravity gravity
     */
    fun setWindowGravity(gravity: Int) {
        // onStart reapplies the configured gravity, so this change lasts only until the next
        // start.
        this.dialog?.apply {
            this.window?.apply {
                this.setGravity(gravity)
            }
        }
    }

    /**
     * setCornerRadii
     */
    fun setCornerRadii(@FloatRange(from = 0.0) leftTop: Float, @FloatRange(from = 0.0) rightTop: Float, @FloatRange(from = 0.0) rightBottom: Float, @FloatRange(from = 0.0) leftBottom: Float) {
        // Same four-to-eight expansion as applyWindowConfig; the drawable goes on both the content
        // view and the window, painted with the stored backgroundColor.
        val cornerRadii = floatArrayOf(leftTop, rightTop, rightBottom, leftBottom)
        val floatArray = FloatArray(8)
        cornerRadii.forEachIndexed { index, fl -> floatArray[index * 2] = fl; floatArray[index * 2 + 1] = fl }
        val gr = GradientDrawable()
        gr.cornerRadii = floatArray
        gr.setColor(backgroundColor)
        view?.background = gr
        dialog?.window?.setBackgroundDrawable(gr)
    }

    private var pendingArguments : Bundle? = null

    /**
     * pending arguments when hide
     * @param pendingArguments bundle
     */
    @Keep
    fun onArgumentsSaved(pendingArguments: Bundle?) {
        // Kept only when state is already saved; onResume later installs the bundle as the
        // fragment's arguments.
        if (isStateSaved) {
            this.pendingArguments = pendingArguments
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // The listener is told after the framework's own cancel handling.
        listener?.onCancel(dialog)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Style and theme must be set here, before onCreateDialog builds the dialog with them.
        config?.let {
            setStyle(it.style, it.theme)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val d = super.onCreateDialog(savedInstanceState)
        // The listener is looked up when the dialog appears, so a listener set after creation
        // still receives onShow2.
        d.setOnShowListener(object : DialogInterface.OnShowListener {
            override fun onShow(di: DialogInterface?) {
                listener?.onShow2(d)
            }
        })
        // Fired before the dialog is returned to the framework, so the listener may still adjust
        // it.
        listener?.onCreateDialog2(d)
        return d
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val content = createContentView(context, inflater, container)
        // The content background uses the config's own color and radii rather than the
        // backgroundColor field.
        config?.let {
            val floatArray = FloatArray(8)
            it.cornerRadii.forEachIndexed { index ,fl -> floatArray[index * 2] = fl; floatArray[index * 2 + 1] = fl }
            val gr = GradientDrawable()
            gr.cornerRadii = floatArray
            gr.setColor(it.backgroundColor)
            content?.background = gr
        }
        // Reports the created view, possibly null, to the reporting collector.
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, content)
        return content
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.onDismiss(dialog)
    }

    @Keep
    open fun onNewArguments(arguments: Bundle?) {
        //support override
    }

    override fun onResume() {
        super.onResume()
        // Installs the bundle kept by onArgumentsSaved as the fragment's arguments on each resume
        // while one is held.
        pendingArguments?.let {
            arguments = it
        }
    }

    override fun onStart() {
        // Runs before super.onStart shows the dialog, and on every start, so runtime gravity,
        // corner or animation changes are replaced by the Params values.
        applyWindowConfig(dialog)
        super.onStart()
    }

    // 设置dialog的可取消性
    override fun setCancelable(cancel: Boolean) {
        // Only forwards to an existing dialog; when attachTo calls this before the dialog exists
        // nothing happens, and the configured value is applied later in applyWindowConfig.
        dialog?.setCancelable(cancel)
    }

    // 未添加时才显示dialog
    override fun show(manager: FragmentManager, tag: String?) {
        // Calling show while the fragment is already added does nothing instead of adding it
        // twice.
        if (!isAdded) {
            manager.beginTransaction().also {
                it.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                it.add(this, tag)
            }.commitAllowingStateLoss()
        }
    }

    /**
     * Defaults used when the builder leaves a value unset: cancelable, bottom-aligned, full width
     * and content height, square corners, no extra animation and no dim.
     */
    private class Params {
        /**
         * params
         */
        var cancelable = true
        var canceledOnTouchOutside = true
        var alpha: Float = 1f
        var style = DialogFragment.STYLE_NO_TITLE
        var theme: Int = R.style.DFMLiveBottomSheetStyle
        var gravity = Gravity.BOTTOM
        var width = ViewGroup.LayoutParams.MATCH_PARENT
        var height = ViewGroup.LayoutParams.WRAP_CONTENT
        var backgroundColor = Color.parseColor("#E5212121")
        /**
         * Order is top-left, top-right, bottom-right, bottom-left, matching both setCornerRadii
         * methods.
         */
        var cornerRadii = floatArrayOf(0f, 0f, 0f, 0f)
        var animStyle = 0
        var dimBehind = false
    }

    class Builder {
        /**
         * attachTo hands this same instance to the fragment, so setter calls made after attaching
         * still change the fragment's config.
         */
        private val params = Params()

        /**
         * 设置dialog的可取消性
         * @param cancel boolean
         */
        fun setCancelable2(cancel: Boolean): Builder {
            params.cancelable = cancel
            return this
        }

        /**
         * 设置应用主题
         * @param theme 指定 the resource id of the theme to apply
         */
        fun setTheme(@StyleRes theme: Int): Builder {
            params.theme = theme
            return this
        }

        // 设置dialog的可取消性
        fun setCanceledOnTouchOutside(cancel: Boolean): Builder {
            params.canceledOnTouchOutside = cancel
            return this
        }

        // 设置背景颜色
        fun setBackgroundColor(@ColorInt color: Int): Builder {
            params.backgroundColor = color
            return this
        }

        /**
         * setCornerRadii 四角的设置
         */
        fun setCornerRadii(
                @FloatRange(from = 0.0) leftTop: Float = 0f,
                @FloatRange(from = 0.0) rightTop: Float = 0f,
                @FloatRange(from = 0.0) rightBottom: Float = 0f,
                @FloatRange(from = 0.0) leftBottom: Float = 0f): Builder {
            // Unspecified corners default to 0, so setCornerRadii(leftTop = 30f, rightTop = 30f)
            // rounds only the top.
            params.cornerRadii = floatArrayOf(leftTop, rightTop, rightBottom, leftBottom)
            return this
        }

        /**
         * setAlpha 0f ~ 1f
         */
        fun setAlpha(@FloatRange(from = 0.0, to = 1.0) a: Float): Builder {
            params.alpha = a
            return this
        }

        /**
         * setStyle2
         */
        fun setStyle2(style: Int): Builder {
            params.style = style
            return this
        }

        /**
         * setWidth
         */
        fun setWidth(width: Int): Builder {
            params.width = width
            return this
        }

        /**
         * setHeight
         */
        fun setHeight(height: Int): Builder {
            params.height = height
            return this
        }

        /**
         * setGravity
         */
        fun setGravity(gravity: Int): Builder {
            params.gravity = gravity
            return this
        }

        /**
         * setAnimStyle
         * @param animStyle attrs
         */
        fun setAnimStyle(@StyleRes animStyle: Int): Builder {
            params.animStyle = animStyle
            return this
        }

        /**
         * setDimBehind
         */
        fun setDimBehind(dim: Boolean): Builder {
            params.dimBehind = dim
            return this
        }

        /**
         * attach
         */
        fun attachTo(dialog: BaseDialogFragment): BaseDialogFragment {
            dialog.setCancelable(params.cancelable)
            // setCancelable runs first but reaches only an existing dialog; setConfig is what
            // keeps the value for onStart.
            dialog.setConfig(params)
            return dialog
        }
    }
}
