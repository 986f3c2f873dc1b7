/*
 * Wires a set of test buttons on a WebActivity to the header actions held by an
 * InnerHeaderActionRegistryImpl, so each tap changes the title bar, the right action button or the
 * status bar. startTest registers this object as the click listener for every button, and onClick
 * routes each tap by view id to the title, status bar or right action bar action. Buttons and
 * actions are looked up lazily on first access. Four counters kept across clicks make some buttons
 * cycle or alternate between values.
 */
package com.lordaren.rif.service.webpage.core.view.innerimpl

import android.graphics.Color
import android.view.View
import android.widget.Button
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.lordaren.rif.service.R
import com.lordaren.rif.service.webpage.core.view.WebActivity
import com.lordaren.rif.service.webpage.core.view.header.IRightActionBarAction
import com.lordaren.rif.service.webpage.core.view.header.IStatusBarAction
import com.lordaren.rif.service.webpage.core.view.header.ITitleAction

class TestActionImpl constructor(activity: WebActivity, private val actionRegistry: InnerHeaderActionRegistryImpl) :
    View.OnClickListener {
    /**
     * Each action is read from the registry once, on the first click that uses it. The lazy
     * delegate keeps that value, null included, for every later click.
     */
    private val titleAction by lazy {
        actionRegistry.titleAction
    }
    private val statusBarAction by lazy {
        actionRegistry.statusBarAction
    }
    private val actionBarAction by lazy {
        actionRegistry.rightActionBarAction
    }

    /**
     * Each button is looked up only when startTest first touches it, so the activity's layout must
     * hold these ids by then. An id missing from the layout yields null, and the ?. calls in
     * startTest skip it.
     */
    val titleTextBtn by lazy {
        activity.findViewById<Button>(R.id.rif_service_web_header_test_set_title_btn)
    }

    val titleHideBtn by lazy {
        activity.findViewById<Button>(R.id.rif_service_web_header_test_hide_title_btn)
    }

    val titleColorBtn by lazy {
        activity.findViewById<Button>(R.id.rif_service_web_header_test_title_color_btn)
    }

    val titleColorCustomBtn by lazy {
        activity.findViewById<Button>(R.id.rif_service_web_header_test_title_color_custom_btn)
    }

    val titleTransBtn by lazy {
        activity.findViewById<Button>(R.id.rif_service_web_header_test_title_transparent_btn)
    }

    val actionBtnTypeBtn by lazy {
        activity.findViewById<Button>(R.id.rif_service_web_header_test_right_action_type_btn)
    }

    val actionBtnTextBtn by lazy {
        activity.findViewById<Button>(R.id.rif_service_web_header_test_right_action_text_btn)
    }

    val statusBarColorTypeBtn1 by lazy {
        activity.findViewById<Button>(R.id.rif_service_web_header_test_status_bar_bg_color_type_btn)
    }

    val statusBarCustomColorBtn1 by lazy {
        activity.findViewById<Button>(R.id.rif_service_web_header_test_status_bar_color_btn)
    }

    val statusBarTransparentBtn1 by lazy {
        activity.findViewById<Button>(R.id.rif_service_web_header_test_status_bar_transparent_btn)
    }

    /**
     * All four counters start at -1, so the first click raises each to 0, the first value of its
     * cycle or alternation.
     */
    private var headerHideType = -1
    private var statusBarColorType = -1
    private var statusBarTransparentType = -1
    private var headerTransparentType = -1

    override fun onClick(v: View?) {
        when ((v?.id)) {
            R.id.rif_service_web_header_test_set_title_btn -> {
                // Both ends of the range are included, so the title ends in a number from 0 to
                // 100.
                titleAction?.setTitleText("测试标题${(0..100).random()}")
            }

            R.id.rif_service_web_header_test_hide_title_btn -> {
                // Cycles 0, 1, 2, 3, 0 and so on. From -1 the first click gives 0, and reaching 4
                // wraps back to 0.
                headerHideType++
                if (headerHideType == 4) {
                    headerHideType = 0
                }
                titleAction?.setTitleBgHide(headerHideType)
            }

            R.id.rif_service_web_header_test_title_color_btn -> {
                val colorType = (0..3).random()
                titleAction?.setTitleElementColorType(colorType)
            }

            R.id.rif_service_web_header_test_title_color_custom_btn -> {
                // Alpha 255 keeps the colour opaque, and each channel is drawn from 0 to 255
                // inclusive.
                val argb = Color.argb(
                    255,
                    (0..255).random(),
                    (0..255).random(),
                    (0..255).random()
                )
                titleAction?.setTitleElementForceColor(argb)
            }

            R.id.rif_service_web_header_test_title_transparent_btn -> {
                // Alternates between 0 and 1. The first click makes the counter 0, which is even,
                // so transparency 0 is sent first.
                headerTransparentType++
                if ((headerTransparentType % 2) == 0) {
                    titleAction?.setTitleBgTransparent(0)
                } else {
                    titleAction?.setTitleBgTransparent(1)
                }
            }

            R.id.rif_service_web_header_test_right_action_type_btn -> {
                actionBarAction?.setActionBtnType("icon")
            }

            R.id.rif_service_web_header_test_right_action_text_btn -> {
                actionBarAction?.setActionBtnContent("batch")
            }

            R.id.rif_service_web_header_test_status_bar_bg_color_type_btn -> {
                statusBarAction?.setStatusBarColorType((0..2).random())
            }

            R.id.rif_service_web_header_test_status_bar_color_btn -> {
                // Same 0 to 3 cycle as the header hide counter.
                statusBarColorType++
                if (statusBarColorType == 4) {
                    statusBarColorType = 0
                }
                // Only on type 3 is a random opaque background colour sent, and it is sent before
                // the type itself.
                if (statusBarColorType == 3) {
                    statusBarAction?.setStatusBarBgColor(
                        Color.argb(
                            255,
                            (0..255).random(),
                            (0..255).random(),
                            (0..255).random()
                        )
                    )
                }
                statusBarAction?.setStatusBarColorType(statusBarColorType)
            }

            R.id.rif_service_web_header_test_status_bar_transparent_btn -> {
                // Starts from the opposite value to the title toggle. The first click gives 0,
                // which is even, so 1 is sent first, then 0, alternating.
                statusBarTransparentType++
                if ((statusBarTransparentType % 2) == 0) {
                    statusBarAction?.setStatusBarTransparent(1)
                } else {
                    statusBarAction?.setStatusBarTransparent(0)
                }
            }
        }
        // Runs after the when block on every click, including ids that no branch matches.
        EventCollector.getInstance().onViewClicked(v)
    }


    /**
     * All ten buttons share this one listener, so the id switch in onClick decides what each tap
     * does.
     */
    fun startTest() {
        titleTextBtn?.setOnClickListener(this)
        titleHideBtn?.setOnClickListener(this)
        titleColorBtn?.setOnClickListener(this)
        titleColorCustomBtn?.setOnClickListener(this)
        titleTransBtn?.setOnClickListener(this)
        actionBtnTextBtn?.setOnClickListener(this)
        actionBtnTypeBtn?.setOnClickListener(this)
        statusBarColorTypeBtn1?.setOnClickListener(this)
        statusBarCustomColorBtn1?.setOnClickListener(this)
        statusBarTransparentBtn1?.setOnClickListener(this)
    }
}
