/*
 * Binds a recommendation text card in one of three layouts chosen by item.style: 2 gives a
 * background-image card, 3 gives a play-only card, and any other value gives the plain card. Each
 * bind path sets the visibility of every view it toggles, so a recycled holder keeps nothing from
 * the previous style. applyThemeColor only tints the quote icon and decoration line if they are
 * already visible, so each path sets visibility before calling it. The play buttons and touch area
 * are exposed through getters so outside code can reach them, and setPlayState updates both button
 * icons. In init, bgView is clipped to a rounded outline.
 */
package dalsanex.ixrovik.listen.book.ui.viewholder

import android.graphics.Color
import android.graphics.Outline
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.baseutil.utils.ImageLoader
import dalsanex.ixrovik.listen.book.data.TextCardInfo
import dalsanex.ixrovik.listen.book.ui.widget.PageLongTouchView
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.widget.GlideImageView
import dalsanex.ixrovik.widget.round.RoundConstrainLayout
import com.bumptech.glide.request.RequestOptions

/**
 * 推荐页文字卡片的ViewHolder
 * 支持多种卡片样式：普通卡片(style=1)、背景图卡片(style=2)、播放卡片(style=3)
 */
class RecommendTextCardViewHolder private constructor(view: View) : RecyclerView.ViewHolder(view) {

    /** 卡片背景视图，用于设置背景色 */
    private val bgView: RoundConstrainLayout = view.findViewById(R.id.view_bg)

    /** 背景图片视图 */
    private val bgImage: GlideImageView = view.findViewById(R.id.iv_bg_image)

    /** 引号图标（普通卡片样式） */
    private val quoteIcon: ImageView = view.findViewById(R.id.iv_quote)

    /** 热度标签容器 */
    private val listeningTag: LinearLayout = view.findViewById(R.id.ll_listening_tag)

    /** "人在听"前的小圆点 */
    private val listeningDot: View = view.findViewById(R.id.view_listening_dot)

    /** "xx人在听"文案 */
    private val listeningCount: TextView = view.findViewById(R.id.tv_listening_count)

    /** 文本内容 */
    private val mainText: TextView = view.findViewById(R.id.tv_main_text)

    /** 书籍名 + 播放按钮底部信息容器 */
    private val bottomInfo: View = view.findViewById(R.id.cl_bottom_info)

    /** 装饰线 */
    private val decorationLine: View = view.findViewById(R.id.view_decoration_line)

    /** 书籍名 */
    private val bookName: TextView = view.findViewById(R.id.tv_book_name)

    /** 章节信息 */
    private val chapterInfo: TextView = view.findViewById(R.id.tv_chapter_info)

    /** 播放按钮背景（普通样式） */
    private val playBtnBg: ImageView = view.findViewById(R.id.iv_play_btn_bg)

    /** 播放/暂停按钮图标（普通样式） */
    private val playBtn: ImageView = view.findViewById(R.id.iv_play_btn)

    /** 多结构播放按钮背景 */
    private val playBtnCBg: ImageView = view.findViewById(R.id.iv_play_btn_c_bg)

    /** 多结构播放/暂停按钮图标 */
    private val playBtnC: ImageView = view.findViewById(R.id.iv_play_btn_c)

    /** 长按弹窗触摸区域 */
    private val touchView: PageLongTouchView = view.findViewById(R.id.touch_view)

    /**
     * This block runs after the property initializers above, so bgView is already found when
     * setupOutline uses it.
     */
    init {
        // 给卡片设置圆角裁剪
        setupOutline()
    }
    
    /** 设置圆角裁剪 */
    private fun setupOutline() {
        val radius = itemView.resources.getDimension(R.dimen.dimen_4)
        // The provider reads the view's current width and height each time the outline is
        // requested, so the rounding follows size changes.
        bgView.outlineProvider = RoundOutlineProvider(radius)
        bgView.clipToOutline = true
    }
    
    /** 圆角轮廓裁剪提供者 */
    private class RoundOutlineProvider(private val radius: Float) : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            outline.setRoundRect(0, 0, view.width, view.height, radius)
        }
    }

    /** 总绑定入口：根据样式分发到对应的绑定方法 */
    fun bind(item: TextCardInfo) {
        // Any style other than 2 or 3, including 1, falls through to the plain card.
        when (item.style) {
            2 -> bindBgImageCard(item)
            3 -> bindPlayCard(item)
            else -> bindPlainCard(item)
        }
        // Set after the style branch, so every style follows the item's long-press flag.
        touchView.isVisible = item.isShowLongTouchView
    }

    /**
     * 普通卡片样式（style 1 及其他未知样式）
     * 包含引号图标、热度标签、文本、书籍信息、播放按钮
     */
    private fun bindPlainCard(item: TextCardInfo) {
        // 显示所有元素
        quoteIcon.isVisible = true
        mainText.isVisible = true
        bottomInfo.isVisible = true
        playBtnBg.isVisible = true
        playBtn.isVisible = true
        
        // 使用普通播放按钮，隐藏多结构播放按钮
        playBtnCBg.isVisible = false
        playBtnC.isVisible = false

        // 背景 → 主题色/标签 → 文本内容
        bgView.changeBgColor(parseColorOr(item.bgColor, "#FFF3EE"))
        bgImage.isVisible = false
        // Must be visible before applyThemeColor so that the line gets tinted.
        decorationLine.isVisible = true
        applyThemeColor(item)
        mainText.text = item.content
        mainText.setTextColor(ContextCompat.getColor(itemView.context, R.color.font_black_1))
        bindBookInfo(item.bookName, item.chapterInfo)
        // showBg true keeps the theme-coloured tag background that applyThemeColor just set.
        bindListeningCount(item, showTag = true, showBg = true)
    }

    /**
     * 背景图卡片样式（style 2）
     */
    private fun bindBgImageCard(item: TextCardInfo) {
        // quote 图标隐藏
        quoteIcon.isVisible = false

        // 显示内容
        mainText.isVisible = true
        bottomInfo.isVisible = true
        playBtnBg.isVisible = true
        playBtn.isVisible = true
        
        // 使用普通播放按钮，隐藏多结构播放按钮
        playBtnCBg.isVisible = false
        playBtnC.isVisible = false
        
        // 装饰线隐藏
        decorationLine.isVisible = false

        // 背景 → 背景图 → 主题色/标签 → 文本内容
        bgView.changeBgColor(parseColorOr(item.bgColor, "#FFF3EE"))
        // Passing false sets null placeholder and error drawables on the request options.
        loadBgImage(item.bgImage, false)
        // The quote icon and decoration line are hidden here, so only the tag background and tag
        // text colour are themed.
        applyThemeColor(item)
        mainText.text = item.content
        mainText.setTextColor(ContextCompat.getColor(itemView.context, R.color.font_black_1))
        bindBookInfo(item.bookName, item.chapterInfo)
        // showBg false removes the tag background that applyThemeColor set just before.
        bindListeningCount(item, showTag = true, showBg = false)
    }

    /**
     * 播放卡片样式（style 3）
     * 仅显示多结构播放按钮和背景图
     * 去掉：文本内容、书籍信息、quote 图标、热度标签
     */
    private fun bindPlayCard(item: TextCardInfo) {
        // 隐藏：文本内容、书籍信息、quote 图标
        quoteIcon.isVisible = false
        mainText.isVisible = false
        bottomInfo.isVisible = false
        // Text and book info keep their old contents but stay hidden in this style.
        decorationLine.isVisible = false
        
        // 隐藏普通播放按钮
        playBtnBg.isVisible = false
        playBtn.isVisible = false
        
        // 显示多结构播放按钮
        playBtnCBg.isVisible = true
        playBtnC.isVisible = true

        // 设置背景和背景图
        bgView.changeBgColor(parseColorOr(item.bgColor, "#FFF3EE"))
        loadBgImage(item.bgImage)

        // 应用主题色（影响热度标签）
        applyThemeColor(item)

        // 隐藏热度标签
        bindListeningCount(item, showTag = false, showBg = false)
    }

    /** 获取播放按钮背景 */
    val playBtnBgView: ImageView get() = playBtnBg

    /** 获取播放按钮图标 */
    val playBtnView: ImageView get() = playBtn

    /** 获取多结构播放按钮背景（播放卡片） */
    val playBtnCBgView: ImageView get() = playBtnCBg

    /** 获取多结构播放按钮图标（播放卡片） */
    val playBtnCView: ImageView get() = playBtnC

    /** 获取长按触摸区域 */
    val touchViewView: PageLongTouchView get() = touchView

    /** 解析颜色字符串，解析失败时返回默认颜色 */
    private fun parseColorOr(colorStr: String?, defaultColor: String): Int {
        // Color.parseColor throws on strings it cannot read, such as "xyz", and the catch then
        // returns the default. A null or empty string also gives the default.
        return try {
            if (!colorStr.isNullOrEmpty()) Color.parseColor(colorStr) else Color.parseColor(defaultColor)
        } catch (e: Exception) {
            Color.parseColor(defaultColor)
        }
    }

    /**
     * 加载背景图
     * @param url 图片URL
     * @param loadPlaceholder 是否使用默认占位图（false 时清除占位图和错误图，背景图卡片使用）
     */
    private fun loadBgImage(url: String?, loadPlaceholder: Boolean = true) {
        if (!url.isNullOrEmpty()) {
            bgImage.isVisible = true
            // A fresh options object is built for each load, so the null placeholder of one call
            // never leaks into another.
            val options = RequestOptions().dontTransform()
            if (loadPlaceholder) {
                ImageLoader.loadImage(bgImage, url, null, options)
            } else {
                // 不设置占位图和错误图
                options.placeholder(null).error(null)
                ImageLoader.loadImage(bgImage, url, null, options)
            }
        } else {
            // Without a URL the image is hidden and only the background colour shows.
            bgImage.isVisible = false
        }
    }

    /**
     * 绑定书籍信息并调整书籍名位置
     * - 无章节信息：书籍名与播放按钮背景上下对齐
     * - 有章节信息：书籍名位于章节信息上方
     */
    private fun bindBookInfo(bookNameText: String?, chapterInfoText: String?) {
        bookName.text = bookNameText
        chapterInfo.text = chapterInfoText

        val hasChapterInfo = !chapterInfoText.isNullOrEmpty()
        chapterInfo.isVisible = hasChapterInfo

        // 动态调整书籍名约束
        val bookNameParams = bookName.layoutParams as ConstraintLayout.LayoutParams
        // Each branch clears the constraints the other branch sets, so rebinding with or without
        // chapter info always leaves one consistent set.
        if (hasChapterInfo) {
            // 有章节信息：书籍名约束到章节信息上方
            bookNameParams.topToTop = ConstraintLayout.LayoutParams.UNSET
            bookNameParams.topToBottom = ConstraintLayout.LayoutParams.UNSET
            bookNameParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            bookNameParams.bottomToTop = R.id.tv_chapter_info
            bookNameParams.topMargin = 0
            bookNameParams.bottomMargin = itemView.resources.getDimensionPixelSize(R.dimen.dimen_4)
        } else {
            // 无章节信息：居中对齐播放按钮
            bookNameParams.topToBottom = ConstraintLayout.LayoutParams.UNSET
            bookNameParams.bottomToTop = ConstraintLayout.LayoutParams.UNSET
            bookNameParams.topToTop = R.id.iv_play_btn_bg
            bookNameParams.bottomToBottom = R.id.iv_play_btn_bg
            bookNameParams.topMargin = 0
            bookNameParams.bottomMargin = 0
        }
        // The params were changed in place; assigning them back requests a new layout so the new
        // constraints take effect.
        bookName.layoutParams = bookNameParams

    }

    /** 绑定热度标签的显示文本、背景和样式 */
    private fun bindListeningCount(item: TextCardInfo, showTag: Boolean, showBg: Boolean) {
        // 仅当在听人数超过阈值时显示标签
        if (showTag && item.listeningCount > item.listenThreshold) {
            listeningTag.isVisible = true
            if (!showBg) {
                // The next applyThemeColor sets a new background, so a recycled tag gets its
                // background back.
                listeningTag.background = null
            }
            listeningCount.text = "${item.listeningCount}人在听"
        } else {
            listeningTag.isVisible = false
        }
    }

    /**
     * 应用主题色到各个元素
     * 1. quote图标着色（如果可见）
     * 2. 装饰线着色（如果可见）
     * 3. 热度标签背景（动态圆角矩形）
     * 4. 热度标签文字颜色（统一50%黑）
     */
    private fun applyThemeColor(item: TextCardInfo) {
        // 解析主题色，解析失败时使用默认颜色 #FFEAE1
        val themeColor = parseColorOr(item.themeColor, "#FFEAE1")

        // 1. quote 图标着色（普通卡片样式）
        if (quoteIcon.isVisible) {
            // Tints only views that are already visible, so the callers set visibility first.
            quoteIcon.setColorFilter(themeColor)
        }

        // 2. 装饰线着色（普通卡片样式）
        if (decorationLine.isVisible) {
            decorationLine.setBackgroundColor(themeColor)
        }

        // 3. 热度标签背景：主题色 50% 透明度的圆角矩形
        val tagBg = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = itemView.resources.getDimension(R.dimen.dimen_8)
            // 0x80 is 128 of 255, about 50% alpha; for example, 0xFFFFEAE1 becomes 0x80FFEAE1.
            setColor(themeColor.withAlpha(0x80))
        }
        // Builds a new drawable on every bind, so no holders share a background instance.
        listeningTag.background = tagBg

        // 4. 热度标签文字：统一使用 50% 黑 (#80000000)
        listeningCount.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_80000000))
    }

    /** 给颜色设置透明度，返回新的 ARGB 颜色值 */
    private fun Int.withAlpha(alpha: Int): Int {
        val a = alpha.coerceIn(0, 255)
        // Keeps the RGB bits and replaces the alpha byte; an alpha of 300 is first clamped to 255.
        return (this and 0x00FFFFFF) or (a shl 24)
    }

    /** 设置播放/暂停按钮状态，同时更新普通按钮和多结构按钮 */
    fun setPlayState(isPlaying: Boolean) {
        val resId = if (isPlaying) {
            R.drawable.icon_music_cover_stop
        } else {
            R.drawable.icon_music_cover_play
        }
        playBtn.setImageResource(resId)
        // Both icons are set whichever is visible, so switching card styles keeps the play state
        // the same.
        playBtnC.setImageResource(resId)
    }

    companion object {
        /**
         * The constructor is private, so this method is the only way to create the holder. The
         * view is inflated unattached because RecyclerView attaches it itself.
         */
        fun create(parent: ViewGroup): RecommendTextCardViewHolder {
            val view: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.listen_item_text_card, parent, false)
            return RecommendTextCardViewHolder(view)
        }
    }
}
