package dalsanex.ixrovik.listen.book.ui.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import dalsanex.ixrovik.listen.book.data.ResourceDetail
import dalsanex.ixrovik.listen.book.utils.DiscountUtils

/** The "buy and get tickets back" offer (activity 31) of a resource: its name and terms. */
class BuyReturnTicketDialog(context: Context) : Dialog(context) {

    private var detail: ResourceDetail? = null

    fun setData(detail: ResourceDetail?, entityType: Int) = apply { this.detail = detail }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val offer = DiscountUtils.findDiscount(detail?.priceInfo?.activitys, 31)
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { text = offer?.name })
            addView(TextView(context).apply { text = "购买《${detail?.name.orEmpty()}》返还${offer?.value.orEmpty()}听读券" })
            addView(Button(context).apply {
                text = "知道了"
                setOnClickListener { dismiss() }
            })
        })
    }
}
