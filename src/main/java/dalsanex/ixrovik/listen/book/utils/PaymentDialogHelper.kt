package dalsanex.ixrovik.listen.book.utils

import dalsanex.ixrovik.listen.book.data.ResourceDetail
import ordertrace.OrderTraceUtil
import router.ActionRouter

/**
 * Opens the payment dialog. With no resource given it is the VIP purchase (the Kuikly dialog
 * PurchaseVIPDialog, which asks the billing side and shows its answer), carrying the trace id set
 * for the order; the resource purchase dialogs are not written here.
 */
object PaymentDialogHelper {

    @JvmStatic
    @JvmOverloads
    fun showPaymentDialog(detail: ResourceDetail?, publishType: Int, sourceType: Int, extInfo: Any? = null) {
        ActionRouter.getInstance()
            .build(100001)
            .withString("pageName", "PurchaseVIPDialog")
            .withString("pageType", "dialog")
            .withLong("entityId", detail?.id ?: 0L)
            .withInt("entityType", publishType)
            .withInt("sourceType", sourceType)
            .withString("traceId", OrderTraceUtil.orderTraceId)
            .navigation()
    }

    /** The price of the book (entityType 0 or 1) or program (2) from the server, or null. */
    @JvmStatic
    fun requestEntityPrice(entityType: Int, id: Long): dalsanex.ixrovik.listen.book.data.EntityPrice? =
        dalsanex.ixrovik.listen.book.server.ServerInterfaceManager.getEntityPriceJson(entityType, id)?.let {
            com.google.gson.Gson().fromJson(it, dalsanex.ixrovik.listen.book.data.EntityPrice::class.java)
        }
}
