/*
 * Drives the right-hand button of the web page header. setActionBtnType records the button kind
 * (pic, text or icon) and chooses whether the image view or the text view is shown.
 * setActionBtnHidden shows or hides the whole header container, and setActionBtnContent fills the
 * chosen view and attaches a click listener. setActionBtnContent dispatches on the type stored by
 * the last setActionBtnType call, so the type should be set first. Header views are looked up
 * lazily on first use, and each step that finds no view is skipped.
 */
package com.lordaren.rif.service.webpage.core.view.innerimpl

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.lordaren.rif.service.R
import com.lordaren.rif.service.webpage.core.view.WebActivity
import com.lordaren.rif.service.webpage.core.view.header.IRightActionBarAction
import java.lang.ref.WeakReference

@SuppressLint("CheckResult")
class RightActionBarActionImpl(activity: WebActivity): IRightActionBarAction {
    companion object {
        private const val TAG = "RightActionBarActionImpl"
        private const val ACTION_BTN_CONTENT_IMG_PREFIX = "data:image"
        private const val ACTION_BTN_CONTENT_HTTP_PREFIX = "http"
    }

    /**
     * Held weakly, so the Glide load in setActionBtnContent is skipped once the activity has been
     * cleared.
     */
    private val weakAty = WeakReference(activity as Activity)

    private val headerRCl: ViewGroup? by lazy {
        activity.findViewById(R.id.rif_service_web_page_header_r_cl)
    }

    private val titleRightTv: TextView? by lazy {
        headerRCl?.findViewById(R.id.rif_service_web_page_header_r_title_tv)
    }

    private val titleRightIv: ImageView? by lazy {
        headerRCl?.findViewById(R.id.rif_service_web_page_header_r_ic_iv)
    }

    private val titleRightTipIv: ImageView? by lazy {
        headerRCl?.findViewById(R.id.rif_service_web_page_header_r_title_tip_iv)
    }

    /**
     * Starts as pic, so content set before any setActionBtnType call is handled as an image.
     */
    private var currentActionBtnType: String? = ActionBtnType.ACTION_BTN_PIC


    override fun setActionBtnType(actionBtnType: String?) {
        // 默认显示
        headerRCl?.let { setViewVisible(it, true) }
        // Stored before the branch, so an unrecognized type is kept too, and setActionBtnContent
        // then ignores content for it.
        currentActionBtnType = actionBtnType
        when (actionBtnType) {
            ActionBtnType.ACTION_BTN_PIC -> {
                titleRightIv?.let { setViewVisible(it, true) }
                titleRightTv?.let { setViewVisible(it, false) }
            }
            ActionBtnType.ACTION_BTN_TEXT -> {
                titleRightIv?.let { setViewVisible(it, false) }
                titleRightTv?.let { setViewVisible(it, true) }
            }
            // Icon mode shows the same image view as pic; only the image source chosen in
            // setActionBtnContent differs.
            ActionBtnType.ACTION_BTN_ICON -> {
                titleRightIv?.let { setViewVisible(it, true) }
                titleRightTv?.let { setViewVisible(it, false) }
            }
            else -> {
                // For an unknown type the container stays visible and both child views keep
                // whatever visibility they had.
                headerRCl?.let { setViewVisible(it, true) }
            }
        }
    }

    override fun setActionBtnHidden(hide: Int) {
        when (hide) {
            ActionBtnHide.VISIBLE -> {
                headerRCl?.let { setViewVisible(it, true) }
            }
            ActionBtnHide.HIDE -> {
                headerRCl?.let { setViewVisible(it, false) }
            }
            else -> {
                // Any value other than HIDE, for example 2, leaves the container visible.
                headerRCl?.let { setViewVisible(it, true) }
            }
        }
    }


    // base64字符串转byte[]
    fun convertImageBase64String2Bytes(base64String: String): ByteArray? {
        // Stays null for an empty string.
        var bytes: ByteArray? = null
        if (!TextUtils.isEmpty(base64String)) {
            // Strips a data URL header: for "data:image/png;base64,XYZ" the marker is at index 14,
            // so decoding starts at 14 + 8 = 22, which skips the 8 characters of ";base64,". If
            // the marker is at index 0 or missing, the whole string is decoded.
            val base64Str = base64String.indexOf(";base64,").takeIf { it > 0 }
                ?.let { base64String.substring(it + 8) }
                ?: base64String
            // Base64.decode throws IllegalArgumentException on malformed input, and the try block
            // in setActionBtnContent catches it.
            bytes = Base64.decode(base64Str, Base64.DEFAULT)
        }
        return bytes
    }

    override fun setActionBtnContent(actionTvContent: String?, callback: (() -> (Unit))?) {
        when (currentActionBtnType) {
            ActionBtnType.ACTION_BTN_TEXT -> {
                // Trimmed before display; null content clears the text.
                titleRightTv?.text = actionTvContent?.trim()
                // Text mode forces the text view visible here as well, whatever setActionBtnType
                // last did.
                titleRightTv?.visibility = View.VISIBLE
                titleRightTv?.tag = ActionBtnType.ACTION_BTN_TEXT
                // Each call installs a new listener, which replaces the previous callback.
                titleRightTv?.setOnClickListener(TextClickListener(callback))
            }
            ActionBtnType.ACTION_BTN_PIC -> {
                // The data URL check runs first, so a data URL that also contains "http" is
                // decoded locally and is not passed to Glide.
                if (actionTvContent?.contains(ACTION_BTN_CONTENT_IMG_PREFIX) == true) {
                    var bitmap: Bitmap? = null
                    try {
                        // Any failure here (bad Base64 too), or a null bitmap, leaves the previously
                        // shown image in place.
                        val bytes = convertImageBase64String2Bytes(actionTvContent)
                        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes?.size ?: 0)
                    } catch (_: Throwable) {

                    }
                    if (bitmap != null) {
                        titleRightIv?.setImageBitmap(bitmap)
                    }
                } else if (actionTvContent?.contains(ACTION_BTN_CONTENT_HTTP_PREFIX) == true) {
                    // Other content containing "http" is loaded by Glide, which is bound to the
                    // activity's lifecycle. Content matching neither prefix leaves the image
                    // unchanged but still receives the tag and listener below.
                    weakAty.get()?.let {
                        titleRightIv?.let { tIv -> Glide.with(it).load(actionTvContent).into(tIv) }
                    }
                }
                titleRightIv?.tag = ActionBtnType.ACTION_BTN_PIC
                titleRightIv?.setOnClickListener(PicClickListener(callback))
            }
            ActionBtnType.ACTION_BTN_ICON -> { // 内置Icon, 系统提供
                // A feature name outside ActionBtnFeature leaves the current drawable in place.
                when (actionTvContent) {
                    ActionBtnFeature.SEARCH -> {
                        titleRightIv?.setImageResource(R.drawable.rif_service_web_page_ic_search_selector)
                    }
                    ActionBtnFeature.ADD -> {
                        titleRightIv?.setImageResource(R.drawable.rif_service_web_page_ic_add)
                    }
                    ActionBtnFeature.BATCH -> {
                        titleRightIv?.setImageResource(R.drawable.rif_service_web_page_ic_batch)
                    }
                    ActionBtnFeature.SHARE -> {
                        titleRightIv?.setImageResource(R.drawable.rif_service_web_page_ic_share)
                    }
                    ActionBtnFeature.DEFAULT -> {
                        titleRightIv?.setImageResource(R.drawable.rif_service_web_page_ic_more_selector)
                    }
                }
                titleRightIv?.tag = ActionBtnType.ACTION_BTN_ICON
                titleRightIv?.setOnClickListener(IconClickListener(callback))
            }
            else -> {

            }
        }

    }

    /**
     * Hiding uses GONE, so the view also gives up its layout space.
     */
    private fun setViewVisible(view: View, isVisible: Boolean) {
        if (isVisible) {
            view.visibility = View.VISIBLE
        } else {
            view.visibility = View.GONE
        }
    }

    private class PicClickListener(private val callback: (() -> (Unit))?): View.OnClickListener {

        /**
         * The page callback runs before the click is reported to EventCollector.
         */
        override fun onClick(v: View) {
            callback?.invoke()
            EventCollector.getInstance().onViewClicked(v);
        }
    }

    private class TextClickListener(private val callback: (() -> (Unit))?): View.OnClickListener {

        override fun onClick(v: View) {
            callback?.invoke()
            EventCollector.getInstance().onViewClicked(v);
        }
    }

    private class IconClickListener(private val callback: (() -> (Unit))?): View.OnClickListener {

        override fun onClick(v: View) {
            callback?.invoke()
            EventCollector.getInstance().onViewClicked(v);
        }
    }

    /**
     * Values accepted by setActionBtnHidden.
     */
    object ActionBtnHide {
        // 文案隐藏模式，可见
        const val VISIBLE = 0;
        // 文案隐藏模式，隐藏
        const val HIDE = 1;
    }

    /**
     * Type strings stored by setActionBtnType and compared again in setActionBtnContent.
     */
    object ActionBtnType {
        const val ACTION_BTN_PIC = "pic"
        const val ACTION_BTN_TEXT = "text"
        const val ACTION_BTN_ICON = "icon"
    }

    /**
     * Built-in icon names accepted as content in icon mode.
     */
    object ActionBtnFeature {
        const val SEARCH = "search"
        const val ADD = "add"
        const val BATCH = "batch"
        const val SHARE = "share"
        const val DEFAULT = "default"
    }
}
