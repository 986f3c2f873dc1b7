package dalsanex.ixrovik.listen.book.ui.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import dalsanex.ixrovik.listen.book.data.ResourceDetail
import dalsanex.ixrovik.listen.book.utils.DiscountUtils

/** The full-discount offer (discount 81) of a resource: its name and rule. */
class FullDiscountDialog(context: Context) : Dialog(context) {

    private var detail: ResourceDetail? = null

    fun setData(detail: ResourceDetail?, entityType: Int) = apply { this.detail = detail }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val offer = DiscountUtils.findDiscount(detail?.priceInfo?.discounts, 81)
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { text = offer?.name })
            addView(TextView(context).apply { text = "满减 ${offer?.value.orEmpty()}" })
            addView(Button(context).apply {
                text = "知道了"
                setOnClickListener { dismiss() }
            })
        })
    }
}
