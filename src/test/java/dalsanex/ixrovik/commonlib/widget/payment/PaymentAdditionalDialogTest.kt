/*
 * Opens PaymentAdditionalDialogActivity through its ARouter path from the launched home activity,
 * then checks what it posts on the default EventBus. open registers the listener before launching
 * and builds the route with the given int extras. It then follows the home activity to the
 * activity it started. tearDown unregisters the listener, so events from one test do not reach the
 * next. The ticket test reads its list from the payment data folder and confirms the request
 * reached /paylib/canUseTicket.
 */
package dalsanex.ixrovik.commonlib.widget.payment

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import dalsanex.ixrovik.commonlib.R
import dalsanex.ixrovik.commonlib.eventbus.PaymentSelectPayInfo
import dalsanex.ixrovik.commonlib.eventbus.PaymentSelectTicketInfo
import dalsanex.ixrovik.start.AppStart
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PaymentAdditionalDialogTest {
    /**
     * Every event the listener receives, in order. Each test expects exactly one.
     */
    private val events = mutableListOf<Any>()
    private val listener = object {
        @Subscribe
        fun onPay(event: PaymentSelectPayInfo) { events.add(event) }

        @Subscribe
        fun onTicket(event: PaymentSelectTicketInfo) { events.add(event) }
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(listener)
        AppStart.serve(null)
    }

    private fun open(vararg extras: Pair<String, Int>): PaymentAdditionalDialogActivity {
        EventBus.getDefault().register(listener)
        val home = AppStart.launch(null).get()
        val card = ARouter.getInstance().build("/commonlib/widget/additional_dialog")
        extras.forEach { (k, v) -> card.withInt(k, v) }
        card.navigation(home)
        AppStart.idle()
        return AppStart.follow(home).also { AppStart.idle() } as PaymentAdditionalDialogActivity
    }

    /**
     * The list is looked up inside base_container_ll by the name recycler_view.
     */
    private fun rows(activity: PaymentAdditionalDialogActivity): RecyclerView =
        activity.findViewById<View>(R.id.base_container_ll).let { AppStart.findByIdOrText(it, "recycler_view") } as RecyclerView

    @Test
    fun ticketsComeFromTheBackendAndOnlyUsableOnesCanBePicked() {
        AppStart.serve(File("src/test/resources/payment"))
        // With open mode 2 the dialog lists tickets. 77 must come back as fromPageKey in the
        // posted event.
        val dialog = open(PaymentAdditionalDialogActivity.OPEN_MODE to 2, PaymentAdditionalDialogActivity.FROM_PAGE_HASHCODE to 77)
        AppStart.idle()
        val list = rows(dialog)
        // The header row, then the two tickets.
        assertEquals(3, list.adapter!!.itemCount)
        assertTrue(AppStart.backend!!.received.any { it.path == "/paylib/canUseTicket" })

        // The unusable ticket ignores its tap, the usable one is picked.
        list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.check_iv).performClick()
        // Position 1 is the usable ticket, id 11. The earlier tap on position 2 must leave the
        // selection unchanged.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.check_iv).performClick()
        AppStart.idle()
        // Confirming posts the picked tickets and finishes the dialog.
        dialog.findViewById<View>(R.id.confirm_ll).performClick()

        val picked = events.single() as PaymentSelectTicketInfo
        assertEquals(77, picked.fromPageKey)
        assertEquals(listOf(11L), picked.selectTicketList.map { it.id })
        assertTrue(dialog.isFinishing)
    }

    @Test
    fun belowTheMinimumOnlyCoinCanBeChosen() {
        // With a final total fee of 50, only coin responds to taps, and the other methods show
        // their activity_tv.
        val dialog = open(PaymentAdditionalDialogActivity.OPEN_MODE to PaymentAdditionalDialogActivity.OPEN_MODE_PAY,
            PaymentAdditionalDialogActivity.ENTITY_FINAL_TOTAL_FEE to 50, PaymentAdditionalDialogActivity.FROM_PAGE_HASHCODE to 5)
        // The methods list sits in the header of the recharge grid.
        val list = (rows(dialog).findViewHolderForAdapterPosition(0)!!.itemView as android.view.ViewGroup)
            .getChildAt(0).findViewById<RecyclerView>(R.id.recycler_view)
        // Three pay methods, with coin at position 0.
        assertEquals(3, list.adapter!!.itemCount)
        val wechat = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals(View.VISIBLE, wechat.findViewById<TextView>(R.id.activity_tv).visibility)

        // A greyed method does nothing; coin is chosen, announced and closes the dialog.
        wechat.performClick()
        // The greyed tap posted nothing and left the dialog open.
        assertTrue(events.isEmpty())
        assertTrue(!dialog.isFinishing)
        // Tapping coin posts one PaymentSelectPayInfo that carries the caller's key 5.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val chosen = events.single() as PaymentSelectPayInfo
        assertEquals("coin", chosen.paymentType.payNameEN)
        assertEquals(5, chosen.fromPageKey)
    }
}
