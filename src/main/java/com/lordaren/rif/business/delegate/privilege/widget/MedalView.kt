/*
 * Shows a medal icon with optional text, at a size set from outside rather than taken from its
 * content. onMeasure lets the children measure, then overrides its own size with the values stored
 * by setViewMeasuredDimension. Until that method is called, the view measures 0 by 0. release
 * hides both the icon and the text, and each load call makes visible only the parts it fills.
 */
package com.lordaren.rif.business.delegate.privilege.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.bumptech.glide.request.RequestOptions
import com.lordaren.rif.business.R
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.widget.view.GlideImageView

class MedalView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attr, defStyleAttr) {

    private var mMeasuredHeight = 0
    private var mMeasuredWidth = 0

    private val iconGv by lazy {
        findViewById<GlideImageView>(R.id.rif_business_view_medal_gv)
    }
    private val contentTv by lazy {
        findViewById<TextView>(R.id.rif_business_view_medal_content_tv)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.rif_business_view_medal_layout, this, true)
    }

    /**
     * Only the icon is made visible; the text view keeps whatever visibility it had, so a release
     * beforehand leaves it hidden.
     */
    fun loadLocalPic(path: String, option: RequestOptions? = null) {
        Logger.debug(TAG, "loadLocalPic")
        iconGv.load(path, options = option)
        setIconVisibility(true)
    }

    fun loadLocalPicAndText(path: String, text: String, option: RequestOptions? = null) {
        Logger.debug(TAG, "loadLocalPicAndText")
        iconGv.load(path, options = option)
        contentTv.text = text
        setIconVisibility(true)
        setTextVisibility(true)
    }

    fun release() {
        Logger.debug(TAG, "[release]")
        setIconVisibility(false)
        setTextVisibility(false)
    }

    /**
     * super runs first so the children are still measured against the specs. The override then
     * fixes this view's size; for example, after setViewMeasuredDimension(114, 57) it reports 114
     * by 57 whatever specs the parent passes.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(mMeasuredWidth, mMeasuredHeight)
    }

    fun setIconVisibility(visible: Boolean) {
        iconGv.visibility = if (visible) VISIBLE else GONE
    }

    fun setTextVisibility(visible: Boolean) {
        contentTv.visibility = if (visible) VISIBLE else GONE
    }

    /**
     * requestLayout is needed because the stored size is read only in onMeasure; without it, the
     * new size would wait for some unrelated layout pass.
     */
    fun setViewMeasuredDimension(width: Int, height: Int) {
        mMeasuredWidth = width
        mMeasuredHeight = height
        requestLayout()
    }

    companion object {
        private const val TAG = "MedalView"
    }
}
