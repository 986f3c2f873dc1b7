/*
 * Draws a rounded, clickable option tile with a left title and a right on/off label, whose colors
 * follow a three-value OptionState. Attributes are read in init before the layout is inflated, and
 * then applyStateUi paints the starting state. A click first reports through onBeforeAdvance and
 * then advances only when the state is not Disable and shouldAdvanceState returns true. setState
 * and advanceState both repaint, and unless needNotify is false they call onStateChanged. Drawing
 * is clipped to a rounded rectangle inside the padding, using radius for every corner.
 */
package com.lordaren.rif.business.delegate.song.control.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Path
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.lordaren.rif.business.R
import com.lordaren.rif.business.init.resource.song.SongResource
import com.lordaren.rif.framework.core.resource.ResourceManager
import com.lordaren.rif.service.log.Logger

/**
 * 点切开关View
 */
class SwitchOptionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * This is kept as a property because initAttrs reads it during init, before the layout exists.
     */
    var attrs: AttributeSet? = attrs
    /**
     * The setters only invalidate. The background color is applied in applyStateUi, so a new color
     * shows in the background once the state UI is painted again.
     */
    var enableColor = context.resources.getColor(R.color.black)
        set(value) {
            field = value
            invalidate()
        }
    var disableColor = context.resources.getColor(R.color.gray)
        set(value) {
            field = value
            invalidate()
        }

    @field:ColorInt
    var selectedColor =
        context.resources.getColor(R.color.rif_business_song_control_switch_button_selected)
        set(value) {
            field = value
            invalidate()
        }

    private val leftContentView: TextView by lazy {
        findViewById(R.id.rif_business_song_controller_switch_option_left_content)
    }

    private val rightContentView: TextView by lazy {
        findViewById(R.id.rif_business_song_controller_switch_option_right_content)
    }

    /**
     * The state defaults to Enable unless the switch_optionState attribute sets another value.
     */
    private var state: OptionState = OptionState.Enable

    var radius = 0f
        set(value) {
            field = value
            invalidate()
        }

    private var stateChangeListener: StateChangeListener? = null
    private val mClipPath = Path()

    /**
     * Anti-aliasing and bitmap filtering are added to the canvas so that the clipped rounded edges
     * are smoothed.
     */
    private val mDrawFilter = PaintFlagsDrawFilter(
        0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG
    )

    init {
        // The attributes must be read first, since the state they set decides what applyStateUi
        // paints below.
        initAttrs()

        LayoutInflater.from(context)
            .inflate(R.layout.rif_business_song_controller_switch_option_view_layout, this, true)

        setOnClickListener { view ->
            stateChangeListener?.onBeforeAdvance(this, state)

            // Disable fails isOptionEnabled, so a click can only move Enable to Selected. Without
            // a listener, null == true is false and nothing advances.
            if (isOptionEnabled() && stateChangeListener?.shouldAdvanceState() == true) {
                advanceState()
            }

            EventCollector.getInstance().onViewClicked(view)
        }

        applyStateUi()
    }

    override fun draw(canvas: Canvas?) {
        // The clip is set before super.draw, so both the background and the children are cut to
        // the rounded shape.
        clipToRoundRect(canvas)

        super.draw(canvas)
    }

    private fun clipToRoundRect(canvas: Canvas?) {
        mClipPath.reset()

        // Each edge is inset by its padding. For example, width 200 with paddingStart 10 and
        // paddingEnd 10 gives a left of 10 and a right of 190.
        val leftWidth = paddingStart.toFloat()
        val topHeight = paddingTop.toFloat()
        val rightWidth = (width - paddingEnd).toFloat()
        val bottomHeight = (height - paddingBottom).toFloat()
        // There are eight values, an x and y radius for each of the four corners, and all of them
        // equal radius.
        val floatArray = floatArrayOf(
            radius, radius,
            radius, radius, radius,
            radius, radius, radius
        )
        mClipPath.addRoundRect(
            leftWidth,
            topHeight,
            rightWidth,
            bottomHeight,
            floatArray,
            Path.Direction.CW
        )

        canvas?.drawFilter = mDrawFilter
        canvas?.save()
        canvas?.clipPath(mClipPath)
    }

    private fun initAttrs() {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SwitchOptionView)
        try {
            enableColor =
                typedArray.getColor(R.styleable.SwitchOptionView_switch_enableColor, enableColor)
            disableColor =
                typedArray.getColor(R.styleable.SwitchOptionView_switch_disableColor, disableColor)
            // This value ignores the XML and comes from the color resource id that SongResource
            // returns.
            selectedColor = context.resources.getColor(
                ResourceManager.require(SongResource::class.java).getSwitchButtonEnableColor()
            )
            radius = typedArray.getDimension(
                R.styleable.SwitchOptionView_switch_radius,
                radius
            )

            // The mapping is 0 to Disable, 1 to Enable and 2 to Selected. Any other number falls
            // back to Enable.
            val optionState = R.styleable.SwitchOptionView_switch_optionState
            if (typedArray.hasValue(optionState)) {
                val stateIndex = typedArray.getInt(optionState, 1)
                state = when (stateIndex) {
                    0 -> OptionState.Disable

                    1 -> OptionState.Enable

                    2 -> OptionState.Selected

                    else -> OptionState.Enable
                }
            }
        } catch (e: RuntimeException) {
            // A failing attribute is only logged. The values already read are kept, and the rest
            // keep their defaults.
            Logger.info("SwitchOptionView", "[initAttr] ${e.message}")
        } finally {
            // The TypedArray is recycled in finally, so it is released even after an exception.
            typedArray.recycle()
        }
    }

    /**
     * Enable paints selectedColor and the open text, while Disable paints enableColor and the
     * close text. Selected paints disableColor and dims both labels, leaving the right text as it
     * was.
     */
    private fun applyStateUi() {
        when (state) {
            OptionState.Enable -> {
                setBackgroundColor(selectedColor)
                leftContentView.setTextColor(this.context.resources.getColor(R.color.white_85_transparent))
                rightContentView.setTextColor(this.context.resources.getColor(R.color.white))

                rightContentView.text = this.context.getText(R.string.rif_common_switch_open)
            }

            OptionState.Disable -> {
                setBackgroundColor(enableColor)
                leftContentView.setTextColor(this.context.resources.getColor(R.color.white_50_transparent))
                rightContentView.setTextColor(this.context.resources.getColor(R.color.white_90_transparent))

                rightContentView.text = this.context.getText(R.string.rif_common_switch_close)
            }

            OptionState.Selected -> {
                setBackgroundColor(disableColor)
                leftContentView.setTextColor(this.context.resources.getColor(R.color.white_30_transparent))
                rightContentView.setTextColor(this.context.resources.getColor(R.color.white_30_transparent))
            }
        }
    }

    fun isOptionEnabled(): Boolean {
        return state != OptionState.Disable
    }

    fun advanceState(needNotify: Boolean = true) {
        // Disable goes to Enable and Enable goes to Selected. Selected stays Selected, yet it
        // still repaints and notifies.
        this.state = when (this.state) {
            OptionState.Disable -> OptionState.Enable

            OptionState.Enable -> OptionState.Selected

            else -> this.state
        }

        applyStateUi()

        // Passing false lets a caller sync the view without getting its own callback.
        if (needNotify) {
            stateChangeListener?.onStateChanged(this, this.state)
        }
    }

    fun setState(state: OptionState, needNotify: Boolean = true) {
        // An unchanged state returns before repainting or notifying, so repeated calls do not fire
        // onStateChanged twice.
        if (this.state == state) {
            Logger.info("SwitchOptionView", "[setState]state unchanged: $state")
            return
        }

        this.state = state
        applyStateUi()

        if (needNotify) {
            stateChangeListener?.onStateChanged(this, this.state)
        }
    }

    fun setStateChangeListener(listener: StateChangeListener) {
        stateChangeListener = listener
    }

    fun setSwitchContent(isOpen: Boolean) {
        // Only the text changes here. The next applyStateUi in Enable or Disable overwrites it.
        rightContentView.text = if (isOpen) {
            this.context.getText(R.string.rif_common_switch_open)
        } else {
            this.context.getText(R.string.rif_common_switch_close)
        }
    }

    fun setTitleContent(left: String) {
        leftContentView.text = left
    }

    enum class OptionState {
        Enable, Disable, Selected
    }

    /**
     * Only shouldAdvanceState has to be implemented, since the other two callbacks default to
     * doing nothing.
     */
    interface StateChangeListener {
        /**
         * 状态变化后回调
         */
        fun onStateChanged(view: SwitchOptionView, state: OptionState) {}

        /**
         * 点击时、状态扭转前回调
         */
        fun onBeforeAdvance(view: SwitchOptionView, state: OptionState) {}

        /**
         * @return 是否应该进行状态扭转
         */
        fun shouldAdvanceState(): Boolean
    }
}
