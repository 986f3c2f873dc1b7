/*
 * A bottom-anchored dialog of kick options for one target user. onCreate sets the layout and adds
 * one 40dp row per KickOptionalInfo, showing its explain text. Tapping a row passes targetUid and
 * that option to the listener, then closes the dialog. The close text only dismisses it.
 */
package com.lordaren.rif.business.delegate.infocard.widget

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.tencent.qqlive.module.videoreport.inject.dialog.ReportDialog
import com.lordaren.rif.business.R
import com.lordaren.rif.business.viewmodel.infocard.model.KickOptionalInfo
import dalsanex.ixrovik.commonlib.utils.DisplayUtils

class KickOptionDialog(
    context: Context,
    private val targetUid: Long,
    private val optionList: ArrayList<KickOptionalInfo>?,
    private val optionChooseListener: OnOptionChooseListener
) :
    ReportDialog(context, R.style.RifBusinessInfoCardDialogStyle) {
    /**
     * These views are valid only after initViews has set the content view.
     */
    private val optionListView by lazy {
        findViewById<LinearLayout>(R.id.rif_business_info_card_kick_ll)
    }
    private val closeView by lazy { findViewById<TextView>(R.id.rif_business_info_card_kick_close_tv) }

    private fun initViews() {
        // Must come first, because both lazy views are resolved from this layout.
        setContentView(R.layout.rif_business_info_card_kick_option)

        setCancelable(true)
        setCanceledOnTouchOutside(true)
        // The window attributes are edited in place for bottom gravity, full width and no dim
        // behind the dialog.
        val lp = window?.attributes
        lp?.gravity = Gravity.BOTTOM
        lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp?.dimAmount = 0f
        closeView.setOnClickListener {
            dismiss()
            EventCollector.getInstance().onViewClicked(it)
        }

        // A null optionList leaves only the close button; rows keep list order because each one is
        // appended.
        optionList?.forEach {
            val tv = TextView(context)
            tv.layoutParams =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(40f))
            tv.textSize = 16f
            tv.text = it.explain
            tv.setTextColor(context.resources.getColor(R.color.white))
            tv.gravity = Gravity.CENTER
            tv.setOnClickListener { v ->
                optionChooseListener.onOptionChoose(targetUid, it)
                dismiss()
                EventCollector.getInstance().onViewClicked(v)
            }

            optionListView.addView(tv)
        }
    }

    /**
     * The content and rows are built here, once per dialog creation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    interface OnOptionChooseListener {
        fun onOptionChoose(uid: Long, option: KickOptionalInfo)
    }
}
