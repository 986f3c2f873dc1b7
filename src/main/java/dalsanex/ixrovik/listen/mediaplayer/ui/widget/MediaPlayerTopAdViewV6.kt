package dalsanex.ixrovik.listen.mediaplayer.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import dalsanex.ixrovik.basedata.ClientAdvert
import router.ActionRouter

/**
 * The operation icon at the top right of the player page: the advert's icon, which opens its
 * link. It tells its show listener whenever it is shown or hidden.
 */
open class MediaPlayerTopAdViewV6 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatImageView(context, attrs) {

    private var onShow: ((Boolean) -> Unit)? = null
    private var advert: ClientAdvert? = null

    init {
        setOnClickListener {
            advert?.url?.takeIf { it.isNotEmpty() }?.let { ActionRouter.getInstance().build(it).navigation() }
        }
    }

    fun setOnShowListener(listener: (Boolean) -> Unit) {
        onShow = listener
    }

    fun setAdEnabled(enabled: Boolean) {
        isEnabled = enabled
    }

    fun setData(advert: ClientAdvert) {
        this.advert = advert
        Glide.with(this).load(advert.icon).into(this)
        visibility = VISIBLE
    }

    override fun setVisibility(visibility: Int) {
        val changed = visibility != this.visibility
        super.setVisibility(visibility)
        if (changed) onShow?.invoke(visibility == VISIBLE)
    }
}
