/*
 * Exercises ProductDetailActivity against the stub backend. The tests cover reaching it from the
 * home grid, the quantity stepper, adding to the cart and buying now, and sending a guest to
 * login. They also cover the walk-in and pickup-only notices, how compatibility text is shown, and
 * the review form. A @Before logout makes each test begin as a guest, and tests that need a user
 * sign one in through TestAccounts first. Cart state is read back from CartManager by user id, and
 * screens are driven through the shared helpers start, open, click, text, shown and started.
 */
package com.example.ormocar

import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.RatingBar
import androidx.recyclerview.widget.RecyclerView
import com.example.ormocar.models.Product
import com.example.ormocar.shopping.*
import org.junit.Assert.*
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ProductDetailTest {
    @get:Rule val rules: RuleChain = RuleChain.outerRule(DalvikVmRule()).around(StubBackendRule())

    /**
     * Clears the session before every test, so a user left by an earlier test cannot own the cart
     * or reviews here.
     */
    @Before
    fun guest() = SessionManager(RuntimeEnvironment.getApplication()).logout()

    private fun ProductDetailActivity.reviews() = findViewById<RecyclerView>(R.id.rvReviews)

    /**
     * A new buyer, so the cart starts empty and the single cart entry asserted below can only come
     * from this test.
     */
    @Test
    fun aHomeProductShowsItsDetailsAndReviewsKeepsTheQuantityInStockAndGoesToCartAndCheckout() {
        val user = TestAccounts.newBuyer()
        val home = start<MainActivity>()
        val grid = home.findViewById<RecyclerView>(R.id.recyclerView)
        awaitOnMainLooper { (grid.adapter?.itemCount ?: 0) > 0 }
        // The search text narrows the grid, so its first row is the product whose details are
        // asserted below.
        home.findViewById<EditText>(R.id.searchInput).setText("Brake Pad")
        grid.rows()[0].performClick()
        // The grid row starts the detail screen with the product as a Serializable extra, which is
        // reused to build the detail activity.
        val intent = home.started()!!
        val product = intent.getSerializableExtra("product") as Product

        val detail = start<ProductDetailActivity>(intent)
        // The stock text is built from the product passed in, not from a fixed number.
        assertEquals(listOf("Brake Pad Set (Front)", "₱1250.00", "Stock: ${product.stock}", "Ceramic front brake pads, low dust.",
            "Compatibility:\nToyota Vios (2016)\nToyota Yaris (2017)", "Ormoc Auto Parts Center"),
            listOf(R.id.detailName, R.id.detailPrice, R.id.detailStock, R.id.detailDescription, R.id.detailCompatibility, R.id.detailShopName).map { detail.text(it) })
        assertFalse(detail.shown(R.id.txtNotice))

        // quantity: never above the stock, never below 1
        repeat(product.stock + 2) { detail.click(R.id.btnIncrease) }
        // Two clicks past the stock still end at the stock: with a stock of 5, seven increases
        // show 5.
        assertEquals("${product.stock}", detail.text(R.id.tvQuantity))
        repeat(product.stock + 2) { detail.click(R.id.btnDecrease) }
        // Two clicks below 1 still end at 1.
        assertEquals("1", detail.text(R.id.tvQuantity))
        // Sets the quantity to 2, which the cart and buy-now checks below expect.
        detail.click(R.id.btnIncrease)

        detail.click(R.id.addToCartBtn)
        assertEquals("Added to cart", ShadowToast.getTextOfLatestToast())
        // The cart for this buyer now holds product 1 at quantity 2.
        assertEquals(listOf(1 to 2), CartManager.getCartItems(user.id).map { it.product.id to it.quantity })

        detail.click(R.id.buyNowBtn)
        val buy = detail.started()!!
        assertEquals(CheckoutActivity::class.java.name, buy.component!!.className)
        // Buy Now passes the chosen item as JSON in an extra: product 1, quantity 2, already
        // selected.
        assertEquals(listOf(Triple(1, 2, true)), cartItems(buy.getStringExtra("selected_items_json")).map { Triple(it.product.id, it.quantity, it.isSelected) })
    }

    /**
     * A guest is sent to login by both buttons, and logging in from there opens MainActivity with
     * FLAG_ACTIVITY_CLEAR_TOP.
     */
    @Test
    fun aGuestIsSentToLoginByAddToCartAndBuyNowAndLoginLeadsBackToAFreshMainActivity() {
        val detail = open(Shop.product(2))
        lateinit var toLogin: Intent
        // Each button must start LoginActivity; toLogin keeps the intent from the last one for the
        // login step.
        for (button in listOf(R.id.addToCartBtn, R.id.buyNowBtn)) {
            detail.click(button)
            toLogin = detail.started()!!
            assertEquals(LoginActivity::class.java.name, toLogin.component!!.className)
        }
        // No toast means neither click added anything to a cart as a guest.
        assertNull(ShadowToast.getTextOfLatestToast())

        // logging in there opens MainActivity over the cleared screens, so no screen keeps the guest's user id
        val login = start<LoginActivity>(toLogin)
        login.submit("buyer@ormocar.test", "buyer123")
        // Login finishes its activity only after the stub accepts the credentials.
        awaitOnMainLooper { login.isFinishing }
        val main = login.started()!!
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertTrue(main.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        // a detail screen still open, not recreated, now adds to the logged-in buyer's cart
        detail.click(R.id.addToCartBtn)
        // The cart is looked up under the session's user id after login, which shows the click
        // used the new user.
        assertEquals(listOf(2), CartManager.getCartItems(SessionManager(detail).getUserIdInt()).map { it.product.id })
    }

    /**
     * Product 6 is walk-in only and product 5 is pickup only; product 2 is reused with different
     * compatibility values.
     */
    @Test
    fun walkInAndPickupOnlyNoticesAndTheCompatibilityText() {
        val walkIn = open(Shop.product(6))
        assertEquals("🚶 Walk-in Only — No online orders", walkIn.text(R.id.txtNotice))
        assertTrue(walkIn.shown(R.id.txtNotice) && walkIn.shown(R.id.btnDirections))
        // Walk-in products hide every way to order online.
        assertTrue(listOf(R.id.addToCartBtn, R.id.buyNowBtn, R.id.quantityContainer).none { walkIn.shown(it) })

        val pickup = open(Shop.product(5))
        assertEquals("📍 Pickup Only — No delivery available", pickup.text(R.id.txtNotice))
        assertTrue(pickup.shown(R.id.txtNotice) && pickup.shown(R.id.addToCartBtn) && !pickup.shown(R.id.btnDirections))

        val base = Shop.product(2)
        // An empty array and null both show N/A, and plain text is shown as it is. A JSON object
        // with only a model prints the model followed by empty parentheses.
        val texts = listOf("[]", null, "OEM fit", """[{"model":"Mirage"}]""").map { open(base.copy(compatibility = it)).text(R.id.detailCompatibility) }
        assertEquals(listOf("Compatibility: N/A", "Compatibility: N/A", "Compatibility: OEM fit", "Compatibility:\n Mirage ()"), texts)
    }

    /**
     * The review form shows only when the stub allows a review, and a submitted review is listed
     * with the refreshed average.
     */
    @Test
    fun theReviewFormShowsOnlyWhenTheStubAllowsAndASubmittedReviewIsListed() {
        // the seed buyer already reviewed product 2; a new buyer has bought nothing
        for (login in listOf({ TestAccounts.login("buyer@ormocar.test", "buyer123") }, { TestAccounts.newBuyer() })) {
            login()
            val detail = open(Shop.product(2))
            // Reviews are awaited first, so product 2's detail has loaded before the form is
            // judged.
            awaitOnMainLooper { detail.reviews().adapter!!.itemCount > 0 }
            // A hidden form gives no change to wait for, so the looper is idled and the thread
            // sleeps 10 ms, thirty times, before checking.
            repeat(30) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) } // let can_user_review.php answer too
            assertFalse(detail.shown(R.id.addReviewContainer))
        }

        // product 7 is in the seed buyer's delivered order 1007 and not reviewed yet
        TestAccounts.login("buyer@ormocar.test", "buyer123")
        val detail = open(Shop.product(7))
        awaitOnMainLooper { detail.shown(R.id.addReviewContainer) }
        // Submitting with no rating is refused with a toast and sends nothing.
        detail.click(R.id.btnSubmitReview)
        assertEquals("Please select a rating", ShadowToast.getTextOfLatestToast())

        detail.findViewById<RatingBar>(R.id.yourRatingBar).rating = 4f
        detail.findViewById<EditText>(R.id.etReviewComment).setText("Wipes clean, no streaks.")
        detail.click(R.id.btnSubmitReview)
        awaitOnMainLooper { detail.reviews().texts(R.id.tvReviewComment).contains("Wipes clean, no streaks.") }
        assertEquals("Review submitted!", ShadowToast.getTextOfLatestToast())
        // The screen's average must equal the stub's avg_rating formatted to one decimal, e.g.
        // 4.0.
        assertEquals(String.format("%.1f", Shop.api.getReviews(7).execute().body()!!.avg_rating), detail.text(R.id.tvAvgRating))
    }
}
