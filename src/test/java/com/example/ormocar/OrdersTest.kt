/*
 * Drives the buyer's order screens under Robolectric, against the stub backend that
 * StubBackendRule runs inside DalvikVmRule. Two tests open MyOrdersActivity the way the Account
 * tab's badges do: they click a badge on a set-up MainActivity, then build the activity from the
 * intent it started. One test opens FilteredOrdersActivity directly with a status extra, and one
 * binds OrderAdapter rows by hand against a table of cases. Orders come from the stub's seed or
 * from OrderFixtures.placeOrder for a buyer just made by TestAccounts.newBuyer, so list counts
 * hold only because that buyer has no other orders. Replies arrive asynchronously, so each list
 * check first waits on a condition through awaitOnMainLooper.
 */
package com.example.ormocar

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.example.ormocar.adapters.OrderAdapter
import com.example.ormocar.api.RetrofitClient
import com.example.ormocar.models.Order
import com.example.ormocar.models.Product
import com.example.ormocar.ui.OrderDetailActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class OrdersTest {
    /**
     * JUnit's RuleChain makes DalvikVmRule the outer rule, so StubBackendRule starts inside it and
     * is torn down before it.
     */
    @get:Rule val rules: RuleChain = RuleChain.outerRule(DalvikVmRule()).around(StubBackendRule())

    private val context = RuntimeEnvironment.getApplication()

    /**
     * Reads the order-id text of each visible row in list order, so a whole list can be compared
     * at once, e.g. listOf("Order #1004").
     */
    private fun RecyclerView.shownIds() = texts(R.id.orderId)

    /** MyOrdersActivity as the Account tab's order badge [button] opens it. */
    private fun myOrdersFrom(button: Int): MyOrdersActivity {
        // setup() takes MainActivity through create, start and resume, so its bottom navigation
        // exists before the tab is switched.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.nav_account
        // Runs the tab switch's fragment transaction at once; without it the Account fragment's
        // badge buttons are not in the view tree yet and findViewById finds nothing to click.
        main.supportFragmentManager.executePendingTransactions()
        main.findViewById<View>(button).performClick()
        // nextStartedActivity takes the intent the badge click started, so MyOrdersActivity gets
        // whatever extras that badge put on it.
        return Robolectric.buildActivity(MyOrdersActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    /**
     * A fresh buyer's two new orders both appear under To Pay; after one is cancelled from its
     * detail screen, the list reloads to just the other.
     */
    @Test
    fun myOrdersListsTheBadgesOrdersAndReloadsAfterTheDetailCancelsOne() {
        val buyer = TestAccounts.newBuyer().id
        val first = OrderFixtures.placeOrder(buyer)
        val second = OrderFixtures.placeOrder(buyer)
        // Both orders were just placed with the fixture's default fulfillment and COD payment, and
        // the test expects exactly these two under the To Pay badge.
        val orders = myOrdersFrom(R.id.btnToPay)
        val rv = orders.findViewById<RecyclerView>(R.id.orderRecyclerView)
        awaitOnMainLooper { rv.adapter?.itemCount == 2 }
        // the row's thumbnail comes from the server RetrofitClient talks to, not the grey placeholder
        awaitOnMainLooper { rv.rows()[0].findViewById<ImageView>(R.id.productImage1).loaded() }

        // The row is found by its id text, not by position, so the order in which the list sorts
        // its rows does not matter here.
        rv.row(R.id.orderId, "Order #$first").findViewById<Button>(R.id.viewDetailsBtn).performClick()
        // The detail was started for a result, and that result is what later tells the list to
        // reload.
        val request = shadowOf(orders).nextStartedActivityForResult
        assertEquals(first, request.intent.getIntExtra("order_id", 0))
        val detail = Robolectric.buildActivity(OrderDetailActivity::class.java, request.intent).setup().get()
        val cancel = detail.findViewById<Button>(R.id.btnCancelOrder)
        // The cancel button only becomes visible once the detail has loaded an order that can be
        // cancelled, so it is awaited before the click.
        awaitOnMainLooper { cancel.visibility == View.VISIBLE }
        cancel.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming the dialog sends the cancel request; the activity finishes only after the
        // reply, so the result is read only after finishing.
        awaitOnMainLooper { detail.isFinishing }
        val result = shadowOf(detail)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertTrue(result.resultIntent.getBooleanExtra("refresh_orders", false))
        // The cancellation is checked on the stub itself through a direct API call, not only on
        // the screen.
        assertEquals("Cancelled", RetrofitClient.getInstance().getOrderDetail(first).execute().body()!!.order!!.status)

        // Robolectric does not pass results between activities built separately, so the detail's
        // result code and intent are handed to the list by hand.
        shadowOf(orders).receiveResult(request.intent, result.resultCode, result.resultIntent)
        awaitOnMainLooper { rv.adapter?.itemCount == 1 }
        assertEquals(listOf("Order #$second"), rv.shownIds())

        val done = myOrdersFrom(R.id.btnCompleted)   // nothing delivered yet
        // A new buyer has no delivered orders, so the Completed badge shows the empty text with
        // the list hidden.
        awaitOnMainLooper { done.findViewById<View>(R.id.emptyText).visibility == View.VISIBLE }
        assertEquals(View.GONE, done.findViewById<View>(R.id.orderRecyclerView).visibility)
    }

    /**
     * Both seed orders are ready; the badge that shows each one depends on its delivery method.
     */
    @Test
    fun pickupAndToReceiveBadgesSplitReadyOrdersByDeliveryMethod() {
        TestAccounts.login("buyer@ormocar.test", "buyer123")   // seed: buyer 1's 1004 is ready for pickup, 1005 ready to deliver
        // Each pair is a badge button and the one seed order id it must list: 1004 under For
        // Pickup, 1005 under To Receive.
        for ((button, id) in listOf(R.id.btnForPickup to 1004, R.id.btnToReceive to 1005)) {
            val rv = myOrdersFrom(button).findViewById<RecyclerView>(R.id.orderRecyclerView)
            // Waits only for an adapter to be set, since the expected list has exactly one row to
            // compare.
            awaitOnMainLooper { rv.adapter != null }
            assertEquals(listOf("Order #$id"), rv.shownIds())
        }
    }

    /**
     * A missing status extra makes the screen behave as To Pay; Delivered for a new buyer has
     * nothing and shows the empty text.
     */
    @Test
    fun filteredOrdersDefaultToToPayAndShowTheEmptyText() {
        val buyer = TestAccounts.newBuyer().id
        val id = OrderFixtures.placeOrder(buyer)
        // A null extra is still put on the intent, so this covers the screen's default when no
        // status value is present.
        fun open(status: String?) = Robolectric.buildActivity(FilteredOrdersActivity::class.java,
            Intent(context, FilteredOrdersActivity::class.java).putExtra("status", status)).setup().get()
        val toPay = open(null)
        // The default label is set both as the activity title and on the support action bar.
        assertEquals("To Pay", toPay.title.toString())
        assertEquals("To Pay", toPay.supportActionBar!!.title)
        val rv = toPay.findViewById<RecyclerView>(R.id.ordersRecyclerView)
        awaitOnMainLooper { rv.adapter!!.itemCount == 1 }
        assertEquals(listOf("Order #$id"), rv.shownIds())
        assertEquals(View.GONE, toPay.findViewById<View>(R.id.emptyOrdersText).visibility)

        val delivered = open("Delivered")
        awaitOnMainLooper { delivered.findViewById<View>(R.id.emptyOrdersText).visibility == View.VISIBLE }
    }

    /**
     * A minimal Product with id i and image name p$i.png; only how many products an order holds
     * matters to the thumbnail checks.
     */
    private fun product(i: Int) = Product(i, "P$i", "c", "1", 1, null, "p$i.png", null, 1, null, null,
        null, null, null, null, null, false, null, null, null, null, null)

    /**
     * Each case pairs an order's status, method, refund and payment with the row's expected
     * labels, colours and thumbnail count.
     */
    @Test
    fun orderRowsRelabelStatusesAndShowPaymentRefundAndThumbnails() {
        val purple = Color.parseColor("#8A2BE2")
        // status, method, refund, payment, items -> status text+colour, refund text+colour, thumbnails, "more" label
        val cases = listOf(
            listOf("Ready for Pickup", "Delivery", null, null, 0) to listOf("To Receive", purple, "Refund: None", Color.DKGRAY, 0, null),
            listOf("ready for pickup", "pickup", "approved", "GCash", 2) to
                listOf("Ready for pickup", purple, "Refund: Approved", Color.parseColor("#4CAF50"), 2, null),
            listOf("pending", "Delivery", "weird", "COD", 5) to
                listOf("Pending", Color.parseColor("#FFA500"), "Refund: weird", Color.DKGRAY, 3, "+2 more"),
            listOf("Shipped", "Delivery", "rejected", "COD", 3) to
                listOf("Shipped", Color.BLACK, "Refund: Rejected", Color.parseColor("#FF0000"), 3, null)
        )
        // Every case becomes an Order with id 7 and total 1250.5, holding o[4] products, so 0, 2,
        // 5 and 3 items across the cases.
        val orders = cases.map { (o, _) ->
            Order(7, "T", 1250.5, o[0] as String, "d", (1..(o[4] as Int)).map(::product), o[1] as String, o[3] as String?, o[2] as String?)
        }
        // The adapter is given a callback that collects intents instead of starting activities, so
        // the launch can be inspected.
        val launched = mutableListOf<Intent>()
        val adapter = OrderAdapter(orders) { launched += it }
        // A new holder is created and bound at position i for each case. For example, the
        // five-item case shows three thumbnails and "+2 more", and "Ready for Pickup" with
        // Delivery reads "To Receive".
        cases.forEachIndexed { i, (o, want) ->
            val h = adapter.createViewHolder(FrameLayout(context), 0)
            adapter.bindViewHolder(h, i)
            // The "more" value is null when its label is hidden, so the expected list can hold
            // null for rows with three or fewer items.
            val more = h.moreLabel.text.toString().takeIf { h.moreLabel.visibility == View.VISIBLE }
            val images = listOf(h.image1, h.image2, h.image3).count { it.visibility == View.VISIBLE }
            assertEquals(want, listOf(h.orderStatus.text.toString(), h.orderStatus.currentTextColor,
                h.refundStatus.text.toString(), h.refundStatus.currentTextColor, images, more))
            // A null payment method is shown as N/A.
            assertEquals("Payment: ${o[3] ?: "N/A"}", h.paymentMethod.text.toString())
            // The total 1250.5 is shown with two decimals and the peso sign.
            assertEquals("₱1250.50", h.orderTotal.text.toString())
            h.viewDetailsBtn.performClick()
        }
        // Every case's click appends an intent, but only the first is checked; all four orders
        // share id 7.
        assertEquals(OrderDetailActivity::class.java.name, launched[0].component!!.className)
        assertEquals(7, launched[0].getIntExtra("order_id", 0))
    }
}
