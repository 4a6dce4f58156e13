/*
 * Opens OrderDetailActivity with an order_id extra against the stub backend. It waits until the
 * content layout becomes visible, then reads texts and view visibilities. The first test reads a
 * seed order as the seed buyer and follows its chat, call and map buttons. The second compares
 * status, payment and refund texts and button visibility across seed orders and orders a fresh
 * buyer places through OrderFixtures, one of them cancelled first.
 */
package com.example.ormocar

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.example.ormocar.api.RetrofitClient
import com.example.ormocar.ui.ChatActivity
import com.example.ormocar.ui.OrderDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Order detail against the stub's seed orders of buyer 1 (read only) and a fresh buyer's order. */
@RunWith(RobolectricTestRunner::class)
class OrderDetailTest {
    @get:Rule val rules: RuleChain = RuleChain.outerRule(DalvikVmRule()).around(StubBackendRule())

    private val context = RuntimeEnvironment.getApplication()

    private fun open(orderId: Int): OrderDetailActivity {
        val intent = Intent(context, OrderDetailActivity::class.java).putExtra("order_id", orderId)
        val detail = Robolectric.buildActivity(OrderDetailActivity::class.java, intent).setup().get()
        // The content layout turning visible is the only signal waited on that the order has
        // loaded.
        awaitOnMainLooper { detail.findViewById<View>(R.id.contentLayout).visibility == View.VISIBLE }
        return detail
    }

    private fun OrderDetailActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Only VISIBLE counts as shown, so INVISIBLE and GONE both read as false.
     */
    private fun OrderDetailActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun pickupOrderShowsItsLocationItemsAndOpensChatCallAndMap() {
        // Logs in as the seed buyer before the order is opened.
        TestAccounts.login("buyer@ormocar.test", "buyer123")
        val detail = open(1004)   // seed: Ready for Pickup at Leyte Moto Supply (seller 102)
        val item = detail.findViewById<LinearLayout>(R.id.itemsContainer).getChildAt(0)
        // With one item at quantity 1, the order total and the item price are the same "₱1100.00".
        assertEquals(listOf("Order #1004", "Leyte Moto Supply", "Aviles St., Brgy. Cogon Combado, Ormoc City", "₱1100.00",
            "Motorcycle Battery 12V 5Ah", "₱1100.00", "Qty: 1"),
            listOf(R.id.tvOrderId, R.id.tvSellerName, R.id.tvPickupLocation, R.id.tvTotalAmount).map { detail.text(it) } +
                listOf(R.id.itemName, R.id.itemPrice, R.id.itemQty).map { item.findViewById<TextView>(it).text.toString() })
        awaitOnMainLooper { item.findViewById<ImageView>(R.id.itemImage).loaded() }   // from the server RetrofitClient talks to

        // One shadow is kept so that successive started intents are read in click order.
        val started = shadowOf(detail)
        detail.findViewById<Button>(R.id.btnChatSeller).performClick()
        val chat = started.nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component!!.className)
        // The chat intent carries the order, buyer and seller ids: 1004, 1 and 102.
        assertEquals(listOf(1004, 1, 102), listOf("order_id", "buyer_id", "seller_id").map { chat.getIntExtra(it, 0) })

        detail.findViewById<Button>(R.id.btnCallSeller).performClick()
        val dial = started.nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:09172223333", dial.dataString)

        detail.findViewById<Button>(R.id.btnViewPickupLocation).performClick()
        // Pickup directions use the seller's latitude and longitude as the web maps destination.
        assertEquals("https://www.google.com/maps/dir/?api=1&destination=11.0102,124.6089",
            started.nextStartedActivity.dataString)
    }

    @Test
    fun statusRefundTextsAndButtonsFollowTheOrder() {
        val buyer = TestAccounts.newBuyer().id
        val paidByGcash = OrderFixtures.placeOrder(buyer, payment = "GCash")
        // Cancelling the GCash order is what gives it a pending refund in the cases below.
        RetrofitClient.getInstance().cancelOrder(paidByGcash).execute()
        val pending = OrderFixtures.placeOrder(buyer, fulfillment = "Pickup")
        // order -> status text, payment text, refund text, cancel shown, refund shown, pickup section shown
        val cases = mapOf(
            1005 to listOf("Status: To Receive", "Payment Method: GCash", "Refund Status: None", false, false, false),
            1004 to listOf("Status: Ready for Pickup", "Payment Method: COD", "Refund Status: None", false, false, true),
            pending to listOf("Status: Pending", "Payment Method: COD", "Refund Status: None", true, false, true),
            1001 to listOf("Status: Delivered", "Payment Method: COD", "Refund Status: None", false, true, false),
            1007 to listOf("Status: Delivered", "Payment Method: GCash", "Refund Status: Approved", false, false, false),
            paidByGcash to listOf("Status: Cancelled", "Payment Method: GCash", "Refund Status: Pending", false, false, false)
        )
        // Across these cases, cancel shows only for the pending order. Request-refund shows only
        // for the delivered COD order with no refund yet, and not for 1007, whose refund is
        // already Approved.
        for ((id, want) in cases) {
            val d = open(id)
            val got = listOf(d.text(R.id.tvStatus), d.text(R.id.tvPaymentMethod), d.text(R.id.tvRefundStatus),
                d.shown(R.id.btnCancelOrder), d.shown(R.id.btnRequestRefund), d.shown(R.id.pickupSection))
            // The order id goes into the failure message so a mismatch names the order.
            assertEquals("order $id", want, got)
        }
    }
}
