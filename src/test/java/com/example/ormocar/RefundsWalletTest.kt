/*
 * Covers the refund flow and the wallet under Robolectric with the stub backend. A seed buyer's
 * delivered order is opened, and a refund is requested with a reason and an image picked from a
 * gallery that a content-resolver shadow serves. The refund is then checked in four places: on the
 * reloaded order screen, through a refused second request, in the stub's stored order and in
 * MyRefundsActivity. The wallet test reads a seed buyer's balance and history. Both tests rely on
 * seed orders and wallet entries that no other test changes.
 */
package com.example.ormocar

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.ormocar.api.RetrofitClient
import com.example.ormocar.ui.MyRefundsActivity
import com.example.ormocar.ui.OrderDetailActivity
import com.example.ormocar.ui.RequestRefundActivity
import com.example.ormocar.ui.WalletActivity
import java.io.ByteArrayInputStream
import java.net.URL
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RefundsWalletTest {
    @get:Rule val rules: RuleChain = RuleChain.outerRule(DalvikVmRule()).around(StubBackendRule())

    private val context = RuntimeEnvironment.getApplication()

    /**
     * Reads several TextViews of one row in a single call, so a whole row is compared as one list.
     */
    private fun View.texts(vararg ids: Int) = ids.map { findViewById<TextView>(it).text.toString() }

    @Test
    fun deliveredOrderRefundWithReasonAndImageThenListedInMyRefunds() {
        TestAccounts.login("buyer2@ormocar.test", "buyer234")   // seed: buyer 2's 1009 is Delivered without a refund; no other test refunds it
        // The controller is kept so the same detail screen can be paused and resumed after the
        // refund.
        val screen = Robolectric.buildActivity(OrderDetailActivity::class.java,
            Intent(context, OrderDetailActivity::class.java).putExtra("order_id", 1009)).setup()
        val detail = screen.get()
        val refundButton = detail.findViewById<Button>(R.id.btnRequestRefund)
        // The refund button appears only once the delivered order has loaded without a refund.
        awaitOnMainLooper { refundButton.visibility == View.VISIBLE }
        refundButton.performClick()
        val refundIntent = shadowOf(detail).nextStartedActivity
        val refund = Robolectric.buildActivity(RequestRefundActivity::class.java, refundIntent).setup().get()
        // Position 1 of the reason spinner is the reason later stored on the stub, "Item is
        // damaged".
        refund.findViewById<Spinner>(R.id.spinnerReason).setSelection(1)
        refund.findViewById<Button>(R.id.btnSelectImage).performClick()
        // The image button starts a gallery pick for a result, and that result is delivered by
        // hand below.
        val pick = shadowOf(refund).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // the host's gallery answers with an image the app can read
        val photo = Uri.parse("content://com.example.gallery/photos/77")
        val bytes = "damaged part photo".toByteArray()
        // Registers the bytes for this URI, so the activity can open the picked image through the
        // content resolver.
        shadowOf(context.contentResolver).registerInputStreamSupplier(photo) { ByteArrayInputStream(bytes) }
        // Returns the photo URI as the pick result with RESULT_OK, as a gallery would.
        shadowOf(refund).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(photo))
        refund.findViewById<Button>(R.id.btnSubmitRefund).performClick()
        awaitOnMainLooper { refund.isFinishing }
        assertEquals("Refund request submitted", ShadowToast.getTextOfLatestToast())

        // back on the order: fetched again, so the refund shows and is not offered twice
        screen.pause().resume()
        // Resuming fetches the order again, so the pending refund status appears on the screen.
        awaitOnMainLooper { detail.findViewById<TextView>(R.id.tvRefundStatus).text.toString() == "Refund Status: Pending" }
        assertEquals(View.GONE, refundButton.visibility)

        // a second request for the same order is refused by the server, and the screen stays
        val again = Robolectric.buildActivity(RequestRefundActivity::class.java, refundIntent).setup().get()
        // The second request is submitted from the same intent with no reason chosen, and the
        // stub's refusal is awaited.
        again.findViewById<Button>(R.id.btnSubmitRefund).performClick()
        awaitOnMainLooper { ShadowToast.getTextOfLatestToast() == "A refund was already requested for this order" }
        assertEquals(false, again.isFinishing)

        val order = RetrofitClient.getInstance().getOrderDetail(1009).execute().body()!!.order!!
        assertEquals(listOf("pending", "Item is damaged"), listOf(order.refund_status, order.refund_reason))
        // The stored proof URL must serve exactly the bytes that were picked.
        assertArrayEquals(bytes, URL(order.refund_proof).readBytes())

        val rv = Robolectric.buildActivity(MyRefundsActivity::class.java).setup().get()
            .findViewById<RecyclerView>(R.id.refundsRecyclerView)
        awaitOnMainLooper { rv.adapter!!.itemCount == 1 }
        // The refunds row shows the order's amount with one decimal, as ₱1300.0.
        assertEquals(listOf("Order #1009", "Status: pending", "Amount: ₱1300.0", "Reason: Item is damaged", "Payment Refund: pending"),
            rv.rows()[0].texts(R.id.txtRefundOrderId, R.id.txtRefundStatus, R.id.txtRefundAmount, R.id.txtRefundReason, R.id.txtRefundPaymentStatus))
    }

    @Test
    fun walletShowsTheBalanceAndHistory() {
        // The three seed entries, +50, -50 and +610, leave a balance of 610.
        TestAccounts.login("buyer@ormocar.test", "buyer123")   // seed: +50, -50, +610
        val wallet = Robolectric.buildActivity(WalletActivity::class.java).setup().get()
        val rv = wallet.findViewById<RecyclerView>(R.id.walletHistoryRecycler)
        awaitOnMainLooper { rv.adapter!!.itemCount == 3 }
        // The balance is shown with two decimals: 50 - 50 + 610 gives ₱610.00.
        assertEquals("₱610.00", wallet.findViewById<TextView>(R.id.txtWalletBalance).text.toString())
        // The first history row is the 610 credit for the refund of order 1007.
        assertEquals(listOf("credit", "₱610.00", "Refund for order #1007", "2026-09-24 15:00:00"),
            rv.rows()[0].texts(R.id.txtType, R.id.txtAmount, R.id.txtDescription, R.id.txtDate))
    }
}
