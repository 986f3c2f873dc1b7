package dalsanex.ixrovik.listen.mediaplayer.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import dalsanex.ixrovik.listen.book.data.MarketingNonSvipView
import dalsanex.ixrovik.pro.R

/**
 * The player page's super members' banner under the controls: an icon, a title with its subtitle
 * and a button. The page fills it from [SvipBannerController]'s banners and shows it while the
 * controller says so; the layout keeps it hidden until then.
 */
class PlayerSvipBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    /** Loads a banner's image into a view. */
    interface BannerImageSetter {
        fun setBannerImage(url: String, imageView: ImageView)
    }

    /** The report trace of the page that shows the banner. */
    var mTraceId: String? = null

    private var exclusiveBook = false
    private var svipOnly = false
    private var style = 0
    private var imageSetter: BannerImageSetter? = null
    private var btnClickListener: (() -> Unit)? = null

    private val iconView = ImageView(context).apply { id = R.id.iv_simple_icon }
    private val titleView = TextView(context).apply { setTextColor(Color.WHITE) }
    private val subtitleView = TextView(context).apply { setTextColor(DEFAULT_SUB_COLOR) }
    private val buttonView = TextView(context).apply {
        setTextColor(DEFAULT_BTN_COLOR)
        setOnClickListener { btnClickListener?.invoke() }
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(iconView, LayoutParams(dp(24), dp(24)))
        val texts = LinearLayout(context).apply {
            orientation = VERTICAL
            addView(titleView)
            addView(subtitleView)
        }
        addView(texts, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(buttonView)
    }

    private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()

    fun setExclusiveBook(exclusive: Boolean) {
        exclusiveBook = exclusive
    }

    fun setSvipOnly(only: Boolean) {
        svipOnly = only
    }

    fun setImageLoader(setter: BannerImageSetter) {
        imageSetter = setter
    }

    /** 1: the simple style (icon, two lines and a button). */
    fun setStyle(style: Int) {
        this.style = style
    }

    fun setSimpleStyleData(title: String, subtitle: String, buttonText: String) {
        titleView.text = title
        subtitleView.text = subtitle
        buttonView.text = buttonText
    }

    fun setSimpleStyleIcon(icon: Drawable?) {
        iconView.setImageDrawable(icon)
    }

    fun setOnBtnClickListener(listener: () -> Unit) {
        btnClickListener = listener
    }

    /** The banner for listeners without super membership. */
    fun bindNonSvipMarketing(marketing: MarketingNonSvipView) {
        setSimpleStyleData(marketing.title ?: "", marketing.subtitle ?: "", marketing.buttonText ?: "")
        val image = marketing.image
        if (!image.isNullOrEmpty()) imageSetter?.setBannerImage(image, iconView)
    }

    /** Text in the skin's colour ("#RRGGBB"). */
    fun setColor(color: String) {
        SkinViewUtils.tintText(titleView, color)
        SkinViewUtils.tintText(subtitleView, color)
        SkinViewUtils.tintText(buttonView, color)
    }

    fun resetColor() {
        titleView.setTextColor(Color.WHITE)
        subtitleView.setTextColor(DEFAULT_SUB_COLOR)
        buttonView.setTextColor(DEFAULT_BTN_COLOR)
    }

    private companion object {
        val DEFAULT_SUB_COLOR = Color.parseColor("#99FFFFFF")
        val DEFAULT_BTN_COLOR = Color.parseColor("#FFE8CEAA")
    }
}
