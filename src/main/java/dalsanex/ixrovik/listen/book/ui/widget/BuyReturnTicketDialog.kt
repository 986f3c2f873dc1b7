package dalsanex.ixrovik.listen.book.ui.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import dalsanex.ixrovik.listen.book.data.ResourceDetail
import dalsanex.ixrovik.listen.book.utils.DiscountUtils

/**
 * The offer dialog of a resource: the "buy and get tickets back" offer (activity 31), or the full
 * discount (discount 81) as [FullDiscountDialog]: its name and terms.
 */
open class BuyReturnTicketDialog @JvmOverloads constructor(context: Context, private val type: Int = 31) : Dialog(context) {

    private var detail: ResourceDetail? = null

    fun setData(detail: ResourceDetail?, entityType: Int) = apply { this.detail = detail }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val offer = DiscountUtils.findDiscount(if (type == 31) detail?.priceInfo?.activitys else detail?.priceInfo?.discounts, type)
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { text = offer?.name })
            addView(TextView(context).apply {
                text = if (type == 31) "购买《${detail?.name.orEmpty()}》返还${offer?.value.orEmpty()}听读券" else "满减 ${offer?.value.orEmpty()}"
            })
            addView(Button(context).apply {
                text = "知道了"
                setOnClickListener { dismiss() }
            })
        })
    }
}

/** The full-discount offer (discount 81): the offer dialog under the name the detail page calls. */
class FullDiscountDialog(context: Context) : BuyReturnTicketDialog(context, 81)
