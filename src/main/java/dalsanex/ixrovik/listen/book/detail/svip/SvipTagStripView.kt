/*
 * Renders a horizontally scrolling row of pill-shaped tags inside one ConstraintLayout, rebuilt
 * from scratch on every bindTags call. bindTags computes the shared dp sizes and colour once, asks
 * createTagLayout for each tag's view, chains that view after the previous tag's generated id, and
 * registers it for exposure reporting. A tag with pt set gets an arrow and a click that hands pt
 * and pv to JumpUtil; other tags are not clickable.
 */
package dalsanex.ixrovik.listen.book.detail.svip

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.listen.book.data.TagView
import dalsanex.ixrovik.pro.R
import c4.JumpUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import f0.ExposureReporter

/**
 * 会员价标签横滚条。
 *
 * 每个标签为 LinearLayout 容器，内含：
 *   - 可选图标（12dp，圆角）
 *   - 纯文字（11dp，同一行）
 *   - 可选跳转箭头图标（icon_svip_detail_tag_jump），仅当 pt >= 0 时显示；点击跳转对应页面
 *
 * parseBackgroundColor：在色值的 "#" 后加 "14" 透明度前缀后解析，
 * 解析失败时使用默认色 #33d9febe。
 */
class SvipTagStripView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr) {

    /**
     * This is the scroll view's single child. Its wrap-content width lets the row grow past the
     * screen, so the HorizontalScrollView has something to scroll.
     */
    private val container = ConstraintLayout(context).apply {
        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
    }

    init {
        isHorizontalScrollBarEnabled = false
        overScrollMode = OVER_SCROLL_NEVER
        addView(container)
    }

    /**
     * 绑定标签数据并触发渲染。[backgroundColor] 为后端原始色值（如 #d9febe），
     * 由 [SvipTagStripView.parseBackgroundColor] 做预处理后再应用。
     *
     * [entityId] / [playerType] 为原始资源信息，用于 svip 标签曝光时上报。
     */
    fun bindTags(tags: List<TagView>?, backgroundColor: String?, entityId: Long, playerType: Int) {
        // Old tag views are dropped first so that repeated binds do not stack rows. On null or
        // empty input, the emptied strip is also hidden.
        container.removeAllViews()
        if (tags.isNullOrEmpty()) {
            visibility = GONE
            return
        }
        visibility = VISIBLE

        val ctx = context
        val bgColor = parseBackgroundColor(backgroundColor)

        val tagHeightPx = DensityUtil.dpToPx(ctx, 24.0).toInt()
        // Using half the 24dp height as the corner radius gives each background round ends.
        val tagCornerPx = tagHeightPx / 2f
        val iconSizePx = DensityUtil.dpToPx(ctx, 12.0).toInt()
        // This 4dp value serves createTagLayout as the gap after the icon and before the arrow.
        val iconRoundPx = DensityUtil.dpToPx(ctx, 4.0).toInt()
        val innerPaddingPx = DensityUtil.dpToPx(ctx, 12.0).toInt()
        val spacePx = DensityUtil.dpToPx(ctx, 8.0).toInt()

        // Holds the id of the tag added last. UNSET is never read, because the first tag anchors
        // to the parent instead.
        var preId = ConstraintLayout.LayoutParams.UNSET

        tags.forEachIndexed { index, tag ->
            val tagLayout = createTagLayout(
                ctx, tag, bgColor, tagHeightPx, tagCornerPx,
                innerPaddingPx, iconSizePx, iconRoundPx
            )
            val lp = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                tagHeightPx
            ).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                if (index == 0) {
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                } else {
                    // Each later tag starts 8dp after the previous one; for example, the third tag
                    // is constrained to the second tag's end.
                    startToEnd = preId
                    marginStart = spacePx
                }
            }
            container.addView(tagLayout, lp)
            // This relies on the id set by View.generateViewId in createTagLayout. Without a
            // unique id, the next tag's startToEnd constraint would have no target.
            preId = tagLayout.id
            // Passes the zero-based index. reportTagExposure turns it into a 1-based module order.
            reportTagExposure(tagLayout, tag, index, entityId, playerType)
        }
    }

    /** 构建单个标签布局 */
    fun createTagLayout(
        ctx: Context,
        tag: TagView,
        bgColor: Int,
        heightPx: Int,
        cornerPx: Float,
        paddingPx: Int,
        iconSizePx: Int,
        iconRoundPx: Int
    ): LinearLayout {
        return LinearLayout(ctx).apply {
            id = View.generateViewId()
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            // The alpha applies to the whole tag, including its background, icon and text.
            alpha = 0.95f
            setPadding(paddingPx, 0, paddingPx, 0)

            // ---- 背景矩形 ----
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = cornerPx
                setColor(bgColor)
            }

            // ---- 图标 ----
            val image = tag.image?.trim()
            // After trimming, a blank image URL counts as absent, so no icon slot is reserved.
            val hasImage = !image.isNullOrEmpty()
            if (hasImage) {
                addView(ImageView(ctx).apply {
                    layoutParams = LinearLayout.LayoutParams(iconSizePx, iconSizePx).apply {
                        marginEnd = iconRoundPx
                    }
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    Glide.with(ctx)
                        .load(image)
                        .transform(RoundedCorners(DensityUtil.dpToPx(ctx, 2.0).toInt()))
                        .into(this)
                })
            }

            // ---- 文字：11dp，80% 不透明白色 ----
            addView(TextView(ctx).apply {
                text = tag.text ?: ""
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
                gravity = Gravity.CENTER
                setTextColor(0xCCFFFFFF.toInt())
                includeFontPadding = false   // 去掉 Android 字体额外 padding，文字垂直居中
            })

            // ---- 跳转箭头：pt>=0 时显示 ----
            val tagPt = tag.pt ?: -1
            // A missing pv is passed to the jump as an empty string and is not checked here.
            val tagPv = tag.pv?.trim() ?: ""
            // A null pt became -1 above, so it falls into the non-clickable branch.
            if (tagPt >= 0) {
                addView(ImageView(ctx).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        marginStart = iconRoundPx
                        gravity = Gravity.CENTER_VERTICAL
                    }
                    setImageResource(R.drawable.icon_svip_detail_tag_jump)
                })
                isClickable = true
                setOnClickListener { v: View ->
                    EventCollector.getInstance().onViewClickedBefore(v)
                    // On this branch, pt was non-null when it was read above. The EventCollector
                    // calls before and after bracket the click for that reporting library.
                    JumpUtil.handleJump(tag.pt!!, tagPv)
                    EventCollector.getInstance().onViewClicked(v)
                }
            } else {
                isClickable = false
            }
        }
    }

    /**
     * 上报 svip 标签曝光，参数平铺。
     */
    fun reportTagExposure(
        view: LinearLayout,
        tag: TagView,
        index: Int,
        entityId: Long,
        playerType: Int
    ) {
        val analysis = ExposureReporter.getInstance()
        // lr_media_type maps playerType 2 to 1 and every other value to 0. lr_module_order is
        // index + 1, so the first tag reports 1.
        val params = mutableMapOf<String, Any>(
            "lr_media_id" to entityId,
            "lr_media_type" to if (playerType == 2) 1 else 0,
            "lr_module_order" to (index + 1),
            "svip_tag_title" to (tag.text ?: "")
        )
        // The raw zero-based index goes here, next to the 1-based order carried in params.
        analysis.bindElementExposure(view, "audio_tag", index, params)
    }

    /**
     * 解析标签背景色值：在 "#" 后加 "14" 透明度前缀，
     * 如 "#d9febe" → "#14d9febe"。
     *
     * 解析失败或色值为空时使用默认色 #33d9febe。
     */
    fun parseBackgroundColor(colorStr: String?): Int {
        // Parsed on each call, before the null check, so the default is ready for both fallback
        // paths.
        val defaultColor = Color.parseColor("#33d9febe")
        if (colorStr == null) return defaultColor
        return try {
            // Every "#" gets the prefix, and 0x14 is an alpha of 20 out of 255, about 8% opacity.
            // Input without "#" stays unchanged, and an eight-digit value becomes ten digits.
            // Color.parseColor rejects both, so the catch returns the default.
            val normalized = colorStr.replace("#", "#14")
            Color.parseColor(normalized)
        } catch (e: Exception) {
            defaultColor
        }
    }
}
