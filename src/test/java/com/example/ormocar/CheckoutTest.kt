/*
 * Runs CheckoutActivity against the stub backend, opened from the Cart tab, from a product's Buy
 * now, or directly with a Gson list of cart items in the "selected_items_json" extra. One test
 * follows a cash delivery order into the stub's stored order and the updated cart. Another takes a
 * GCash order through GcashPaymentActivity's proof upload. A third covers fee and total arithmetic
 * for barangays and reservations, plus which delivery and payment options each seller allows. The
 * last checks the toast each form check shows when it refuses. Amounts are always read as the
 * formatted text of the summary views.
 */
package com.example.ormocar

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.*
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.example.ormocar.models.CartItem
import okhttp3.OkHttpClient
import okhttp3.Request
import com.example.ormocar.shopping.*
import org.junit.Assert.*
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayInputStream

@RunWith(RobolectricTestRunner::class)
class CheckoutTest {
    @get:Rule val rules: RuleChain = RuleChain.outerRule(DalvikVmRule()).around(StubBackendRule())

    @Before
    fun host() = Shop.installPicasso()

    /** Checkout opened as Buy now opens it, one of each product. */
    private fun checkout(vararg productIds: Int): CheckoutActivity =
        start(Intent().putExtra("selected_items_json", Gson().toJson(productIds.map { CartItem(Shop.product(it), 1, 0, true) })))

    private fun CheckoutActivity.radio(id: Int) = findViewById<RadioButton>(id)
    private fun CheckoutActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun CheckoutActivity.pickBarangay(name: String) = findViewById<AutoCompleteTextView>(R.id.barangayDropdown).run {
        // Passing false sets the text without filtering, so no dropdown list opens.
        setText(name, false)
        // The listener is handed nulls and zeros, so the barangay it applies has to come from the
        // text just set.
        onItemClickListener.onItemClick(null, null, 0, 0) // what choosing it from the dropdown fires
    }
    /**
     * Ticks the reservation box, picks free or paid, then types the days, in that order.
     */
    private fun CheckoutActivity.reserve(paid: Boolean, days: String) {
        findViewById<CheckBox>(R.id.cbReserve).isChecked = true
        click(if (paid) R.id.rbReservePaid else R.id.rbReserveFree)
        type(R.id.etReserveDays, days)
    }

    @Test
    fun aCashDeliveryOrderFromTheCartIsStoredByTheStubLeavesTheCartAndCloses() {
        val (main, userId, screen) = cartTab(2 to 2, 7 to 1, 1 to 1)
        // Unticking the brake pads leaves two filters and the wiper in the order, while the pads
        // stay in the cart.
        main.cart().row(R.id.cartProductName, "Brake Pad Set (Front)").findViewById<CheckBox>(R.id.checkSelect).performClick()
        main.click(R.id.checkoutButton)

        val co = start<CheckoutActivity>(main.started()!!)
        assertEquals("Test Shopper", co.text(R.id.etFullName))
        co.type(R.id.etPhone, "09170001111")
        co.pickBarangay("Airport")
        co.type(R.id.etStreet, "12 Test St.")
        // Two filters at ₱700 plus the wiper at ₱280 make ₱980, and Airport's ₱40 fee brings the
        // total to ₱1,020.
        assertEquals(listOf("Subtotal: ₱980.00", "Delivery Fee: ₱40.00", "Total: ₱1,020.00"),
            listOf(R.id.tvSubtotal, R.id.tvDeliveryFee, R.id.tvBottomTotal).map { co.text(it) })

        co.click(R.id.btnPlaceOrder)
        assertFalse(co.findViewById<Button>(R.id.btnPlaceOrder).isEnabled) // a second tap waits for the reply
        // The order reply arrives off the main thread, so the wait keeps running the main looper
        // until the screen finishes.
        awaitOnMainLooper { co.isFinishing }
        assertEquals("Order placed successfully", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(1), CartManager.getCartItems(userId).map { it.product.id })
        screen.pause().resume()   // back on the Cart tab: only what was not ordered is listed
        assertEquals(listOf("Brake Pad Set (Front)"), main.cart().texts(R.id.cartProductName))
        // Only the brake pads remain, at ₱1,250.00.
        assertEquals("Total: ₱1,250.00", main.text(R.id.totalPriceText))

        val order = Shop.orders(userId).single()
        assertEquals(listOf(1020.0, "Delivery", "COD", "Pending"), listOf(order.total, order.delivery_method, order.payment_method, order.status))
        assertEquals(setOf("Engine Oil Filter", "Wiper Blade 22in"), order.items.map { it.name }.toSet())
        // The stub's base address comes from the StubBackendRule.PROPERTY system property, and the
        // path is appended directly to it.
        val url = System.getProperty(StubBackendRule.PROPERTY) + "get_order_detail.php?order_id=${order.id}"
        val stored = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().body!!.string()
        // The stored address joins street, barangay and city with commas, and is read here from
        // the raw JSON rather than from the app's model.
        assertEquals("12 Test St., Airport, Ormoc City", JsonParser.parseString(stored).asJsonObject.getAsJsonObject("order").get("address").asString)
    }

    @Test
    fun gcashShowsTheAccountRefusesAMissingProofThenCreatesTheOrderAndUploadsTheProof() {
        val userId = TestAccounts.newBuyer().id
        val detail = open(Shop.product(1))
        detail.click(R.id.buyNowBtn)
        val co = start<CheckoutActivity>(detail.started()!!)
        co.type(R.id.etPhone, "09170002222")
        co.pickBarangay("Ipil")
        co.click(R.id.rbGCash)
        // With GCash chosen, placing the order starts the payment screen instead of finishing.
        co.click(R.id.btnPlaceOrder)

        val payIntent = co.started()!!
        val pay = start<GcashPaymentActivity>(payIntent)
        assertEquals("Account Name: Ramon Villanueva", pay.text(R.id.tvGcashName))
        assertEquals("GCash Number: 09171112222", pay.text(R.id.tvGcashNumber))
        pay.click(R.id.btnConfirmPayment)
        assertEquals("Please upload your payment proof.", ShadowToast.getTextOfLatestToast())
        // Confirming without a proof is stopped before any order exists in the stub.
        assertEquals(0, Shop.orders(userId).size)

        // the gallery (the host's part) answers the pick with an image it serves; an empty one is refused by the server
        fun pickProof(id: Int, bytes: Int) {
            pay.click(R.id.btnUploadProof)
            val pick = pay.started()!!
            assertEquals(listOf(Intent.ACTION_GET_CONTENT, "image/*"), listOf(pick.action, pick.type))
            val image = Uri.parse("content://com.example.gallery/images/$id")
            // Each read gets a fresh stream of that many bytes, counting up from 0; a count of 0
            // gives an empty file.
            shadowOf(pay.contentResolver).registerInputStreamSupplier(image) { ByteArrayInputStream(ByteArray(bytes) { it.toByte() }) }
            // Delivers the pick back to the payment screen as if the gallery had answered it.
            shadowOf(pay).receiveResult(pick, Activity.RESULT_OK, Intent().setData(image))
        }
        pickProof(4241, 0)
        pay.click(R.id.btnConfirmPayment)
        awaitOnMainLooper { ShadowToast.getTextOfLatestToast() == "❌ Upload failed: No proof file received" }
        // After the failed upload, the screen stays open for another try.
        assertFalse(pay.isFinishing)

        // trying again with another image uploads it to the order already made
        pickProof(4242, 64)
        pay.click(R.id.btnConfirmPayment)
        awaitOnMainLooper { pay.isFinishing }
        assertEquals("✅ Payment proof uploaded!", ShadowToast.getTextOfLatestToast())
        // There is still exactly one order, so the retry did not create a second one.
        val order = Shop.orders(userId).single()
        // ₱1,300.00 is the brake pads' ₱1,250 plus the delivery fee charged for Ipil.
        assertEquals(listOf(1300.0, "GCash", "Delivery"), listOf(order.total, order.payment_method, order.delivery_method))

        // a QR given as a path loads from the server RetrofitClient talks to
        val qr = start<GcashPaymentActivity>(Intent(payIntent).putExtra("gcash_qr_url", "uploads/gcash_qr_101.png"))
        awaitOnMainLooper { qr.findViewById<ImageView>(R.id.ivGcashQR).loaded() }
    }

    @Test
    fun barangayFeesReservationPickupOnlySellersAndWhenGcashMayBeUsed() {
        val co = checkout(2) // Ormoc Auto Parts Center: delivery and GCash
        assertTrue(co.radio(R.id.rbDelivery).isChecked && co.shown(R.id.sectionAddress) && !co.shown(R.id.sectionReserve))
        // An empty name gives no fee, then Airport gives ₱40 and Cabintan ₱80.
        val fees = listOf("", "Airport", "Cabintan").map { co.pickBarangay(it); co.text(R.id.tvDeliveryFee) }
        co.type(R.id.barangayDropdown, "Bagongbong") // typed rather than picked
        // A typed name still sets the fee, ₱50 here, without going through the dropdown listener.
        assertEquals(listOf("₱0.00", "₱40.00", "₱80.00", "₱50.00").map { "Delivery Fee: $it" }, fees + co.text(R.id.tvDeliveryFee))
        // Product 2's ₱350 plus Bagongbong's ₱50.
        assertEquals("Total: ₱400.00", co.text(R.id.tvTotal))
        assertTrue(co.radio(R.id.rbGCash).isEnabled && !co.shown(R.id.tvGcashHint))

        co.click(R.id.rbPickup)
        assertTrue(!co.shown(R.id.sectionAddress) && co.shown(R.id.btnViewMap) && co.shown(R.id.sectionReserve))
        // Pickup drops the delivery fee, leaving the bare ₱350.
        assertEquals("Total: ₱350.00", co.text(R.id.tvTotal))
        assertTrue(!co.radio(R.id.rbGCash).isEnabled && co.radio(R.id.rbCOD).isChecked) // no fee: pay on pickup

        co.reserve(paid = false, days = "")
        assertTrue(co.shown(R.id.sectionReserveOptions))
        assertEquals("Reserve fee: Free (24 hrs)", co.text(R.id.tvReserveFee))
        co.reserve(paid = true, days = "3") // day 1 free, 2 extra days at ₱50
        // Two extra days at ₱50 give ₱100, so ₱350 plus ₱100 makes ₱450.
        assertEquals(listOf("Reserve fee: ₱100.00", "Total: ₱450.00"), listOf(co.text(R.id.tvReserveFee), co.text(R.id.tvTotal)))
        // A paid reservation moves payment to GCash and disables cash.
        assertTrue(co.radio(R.id.rbGCash).isChecked && !co.radio(R.id.rbCOD).isEnabled)
        co.type(R.id.etReserveDays, "0") // raised to 1 day: free again
        assertEquals("Total: ₱350.00", co.text(R.id.tvTotal))
        // With the fee gone, cash is chosen again and enabled.
        assertTrue(co.radio(R.id.rbCOD).isChecked && co.radio(R.id.rbCOD).isEnabled)

        co.click(R.id.rbDelivery)
        // Switching back to delivery unticks the reservation and hides its section.
        assertTrue(!co.findViewById<CheckBox>(R.id.cbReserve).isChecked && !co.shown(R.id.sectionReserve))

        val only = checkout(5) // Leyte Moto Supply: pickup only, no GCash
        // The pickup-only notice appears as a toast as soon as the screen opens.
        assertTrue(ShadowToast.showedToast("This seller supports PICKUP ONLY"))
        assertTrue(only.radio(R.id.rbPickup).isChecked && !only.radio(R.id.rbDelivery).isEnabled)
        assertTrue(!only.shown(R.id.sectionAddress) && only.shown(R.id.sectionReserve) && only.shown(R.id.btnViewMap))
        assertTrue(!only.radio(R.id.rbGCash).isEnabled && only.radio(R.id.rbCOD).isChecked && only.shown(R.id.tvGcashHint))
        assertEquals("GCash not available for this seller.", only.text(R.id.tvGcashHint))
        // Checking delivery from code doesn't stick, so pickup stays the choice.
        only.radio(R.id.rbDelivery).isChecked = true
        assertTrue(only.radio(R.id.rbPickup).isChecked && !only.radio(R.id.rbDelivery).isChecked)
    }

    @Test
    fun everyFormCheckRefusesTheOrder() {
        val userId = TestAccounts.newBuyer().id
        fun CheckoutActivity.refuses(message: String) {
            click(R.id.btnPlaceOrder)
            assertEquals(message, ShadowToast.getTextOfLatestToast())
            assertFalse(isFinishing)
            assertNull(started())
        }

        val co = checkout(2)
        // A single space counts as no name.
        co.type(R.id.etFullName, " ")
        co.refuses("Please enter full name")
        co.type(R.id.etFullName, "Test Shopper")
        co.refuses("Please enter mobile number")
        co.type(R.id.etPhone, "09170001111")
        co.refuses("Please select your barangay")
        co.click(R.id.rbPickup)
        // Pickup skips the barangay check, and a paid reservation of 1 day then fails the minimum
        // of 2.
        co.reserve(paid = true, days = "1")
        co.refuses("Please enter days ≥ 2 for extended reservation")

        // a paid reservation at a seller without GCash leaves only cash, which may not pay the fee
        val noGcash = checkout(5)
        // Product 5's seller is pickup only, so no barangay is needed and the GCash rule is the
        // one left to fail.
        noGcash.type(R.id.etPhone, "09170001111")
        noGcash.reserve(paid = true, days = "3")
        noGcash.refuses("Please use GCash to pay the reservation fee")

        // With no item extra the cart is empty; choosing pickup skips the barangay, so the empty
        // cart is what refuses.
        val empty = start<CheckoutActivity>()
        empty.type(R.id.etPhone, "09170001111")
        empty.click(R.id.rbPickup)
        empty.refuses("Your cart is empty")
        // None of the refused attempts stored an order for the new buyer.
        assertEquals(0, Shop.orders(userId).size)
    }
}
