/*
 * Binds a MedalInfo onto a MedalView. It derives the icon width from the size in the info at a
 * fixed 19 dp height, chooses a load path by resourceLoadType, and pins the view's measured size.
 * It also forwards clicks to a registered action when the action type is recognised. bindView must
 * come before setupMedalInfo, because every call on medalView is a safe call and is skipped while
 * it is null. registerAction may be called at any time; until it is, the action is a no-op.
 */
package com.lordaren.rif.business.delegate.privilege.widget

import android.content.Context
import com.bumptech.glide.request.RequestOptions
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.lordaren.rif.business.viewmodel.privilege.model.MedalAction
import com.lordaren.rif.business.viewmodel.privilege.model.MedalInfo
import com.lordaren.rif.service.log.Logger
import dalsanex.ixrovik.commonlib.utils.DisplayUtils

class MedalMiddleWrapper(context: Context) {
    private val iconHeight: Int by lazy {
        DisplayUtils.dpToPx(19f)
    }
    private var iconWidth: Int = 0
    private var medalView: MedalView? = null
    private var medalAction: MedalAction? = null
    private var action: (MedalAction) -> Unit = {}

    /**
     * Action types 1 to 5 pass medalAction to the registered action, type 0 only logs a warning,
     * and any other value or a null action does nothing.
     */
    private fun doActionType() {
        Logger.info(TAG, "[doActionType]")
        when (medalAction?.actionType) {
            4, 1, 2, 5, 3 -> {
                medalAction?.run(action)
            }

            0 -> {
                Logger.warn(TAG, "[doActionType]:ActionTypeUnknown")
            }
        }
    }

    /**
     * Any load type other than 1 or 2 sets the width to zero, so setupMedalInfo then measures the
     * view zero pixels wide.
     */
    private fun filterDisplayType(info: MedalInfo) {
        when (info.resourceLoadType) {
            1 -> {
                loadLocal(info)
            }

            2 -> {
                medalView?.loadLocalPic(info.remoteURL)
            }

            else -> {
                Logger.info(TAG, "[filterDisplayType] DisplayTypeUnknown:no match ")
                iconWidth = 0
            }
        }
    }

    /**
     * Keeps the aspect ratio at a fixed height, using integer division. For example, with
     * iconHeight 57 px, width 120 px and height 60 px, iconWidth = 57 * 120 / 60 = 114. A zero
     * height leaves the previous iconWidth unchanged.
     */
    private fun setupMedalSize(info: MedalInfo) {
        val height = DisplayUtils.dpToPx(info.height / 2f)
        val width = DisplayUtils.dpToPx(info.width / 2f)
        if (height != 0) {
            iconWidth = iconHeight * width / height
        }
        Logger.debug(
            TAG, "[setupMedalInfo] 下发的勋章的尺寸 width:$width,height: $height "
        )

        RequestOptions.overrideOf(iconWidth, iconHeight).placeholder(0).fitCenter()
    }

    /**
     * Path for load type 1; its early return zeroes iconWidth before the displayType switch is
     * reached.
     */
    private fun loadLocal(info: MedalInfo) {
        Logger.debug(TAG, "[loadLocal]->drawablePath:${info.medalResourcePath}")

        val text = ""
        if (text.isEmpty()) {
            iconWidth = 0
            return
        }

        val url = info.desc
        when (info.displayType) {
            0 -> {
                Logger.debug(TAG, "[loadLocal] DisplayTypeUnknown::no match")
            }

            1 -> {
                medalView?.loadLocalPic(info.remoteURL)
            }

            2 -> {
                medalView?.loadLocalPicAndText(text, url)
            }
        }
    }

    /**
     * Gives the width from the last setupMedalInfo call, or 0 before the first call or after an
     * unmatched load type.
     */
    fun getMedalViewWidth(): Int {
        Logger.info(TAG, "[getMedalViewWidth] iconWidth=$iconWidth")
        return iconWidth
    }

    fun registerAction(action: (MedalAction) -> Unit) {
        Logger.info(TAG, "registerAction")
        this.action = action
    }

    fun bindView(medalView: MedalView) {
        this.medalView = medalView
        // Runs the medal action first, then reports the click to EventCollector for event
        // tracking.
        medalView.setOnClickListener { view ->
            doActionType()
            EventCollector.getInstance().onViewClicked(view)
        }
    }

    fun setupMedalInfo(info: MedalInfo) {
        Logger.info(TAG, "setupMedalInfo")
        // Hides the previous icon and text, so a medal that loads nothing stays blank.
        medalView?.release()
        medalAction = info.medalAction
        // Size is computed before filterDisplayType because that step may still zero iconWidth,
        // and the dimension is pushed last so measuring uses the final width.
        setupMedalSize(info)
        filterDisplayType(info)
        this.medalView?.setViewMeasuredDimension(iconWidth, iconHeight)
    }

    companion object {
        private const val TAG = "MedalMiddleWrapper"
    }
}
