/*
 * Shows a buy-one-give-one offer as a plain dialog: the offer's name, a line naming the resource
 * in the offer's terms, and a button that closes it. The setters only store values, and onCreate
 * reads them once to build the views, so they must be called before the dialog is first shown.
 */
package dalsanex.ixrovik.listen.book.ui.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import dalsanex.ixrovik.listen.book.data.ResourceDetail

/** The "buy one, give one" offer (activity 39) of a resource: the offer's name, the resource and its terms. */
class BuyOneHandselOneDialog(context: Context, private val entityId: Long, private val entityType: Int) : Dialog(context) {

    private var activityId = 0
    private var activityName: String? = null
    private var detail: ResourceDetail? = null

    fun setActivityId(id: Int) {
        activityId = id
    }

    fun setActivityName(name: String?) {
        activityName = name
    }

    fun setResourceDetail(detail: ResourceDetail?) {
        this.detail = detail
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { text = activityName })
            // With no detail or no name, the title between the book marks is left empty rather
            // than showing null.
            addView(TextView(context).apply { text = "购买《${detail?.name.orEmpty()}》即赠一份，可分享给好友领取" })
            addView(Button(context).apply {
                text = "知道了"
                setOnClickListener { dismiss() }
            })
        })
    }
}
