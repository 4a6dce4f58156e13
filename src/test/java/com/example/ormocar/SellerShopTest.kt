/*
 * Checks SellerShopActivity and favourite shops against the stub backend. One test opens a shop
 * from a product's seller row, with a geocoder shadow that records which thread asked it. It then
 * checks the shop's hours, mode, address and product grid, and toggles the favourite heart.
 * Another compares the Open or Closed label with the current time in Asia/Manila for three seed
 * sellers. The last lists favourites from the toolbar, opens one and removes rows, and favourites
 * are read back from the stub through Shop.favourites.
 */
package com.example.ormocar

import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.example.ormocar.models.Product
import com.example.ormocar.ui.FavoritesActivity
import com.example.ormocar.shopping.*
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.time.LocalTime
import java.util.Locale
import java.time.ZoneId

/** Seller shop and favourite shops. */
@RunWith(RobolectricTestRunner::class)
class SellerShopTest {
    @get:Rule val rules: RuleChain = RuleChain.outerRule(DalvikVmRule()).around(StubBackendRule())

    /**
     * The resource id the heart's drawable was created from, compared with ic_heart_filled or
     * ic_heart_outline.
     */
    private fun SellerShopActivity.heart() = shadowOf(findViewById<ImageView>(R.id.btnFavorite).drawable).createdFromResId

    @Test
    @Config(shadows = [NetworkGeocoder::class])
    fun theShopRowOpensTheShopWithItsProductsAndTheHeartTogglesTheStubsFavourites() {
        val userId = TestAccounts.newBuyer().id
        // Seller 101 is made a favourite on the stub before the screen opens, so the heart must
        // start filled; check fails the test if the stub refuses.
        check(Shop.api.addFavoriteShop(userId, 101).execute().body()!!.success)
        val detail = open(Shop.product(2))
        detail.click(R.id.sellerContainer)
        val shop = start<SellerShopActivity>(detail.started()!!)
        assertEquals("Ormoc Auto Parts Center", shop.text(R.id.shopNameText))

        val grid = shop.findViewById<RecyclerView>(R.id.sellerProductRecycler)
        // Products, hours and the heart state load separately, so the test waits for all three at
        // once.
        awaitOnMainLooper { (grid.adapter?.itemCount ?: 0) > 0 && shop.text(R.id.shopHours).isNotEmpty() && shop.heart() == R.drawable.ic_heart_filled }
        assertEquals(listOf("08:00 – 18:00", "Online + Pickup"), listOf(shop.text(R.id.shopHours), shop.text(R.id.shopModeBadge)))
        // The address is the shadow geocoder's line for the shop's coordinates.
        awaitOnMainLooper { shop.text(R.id.shopAddress) == "11.0064, 124.6075" }
        // False means the geocoder was asked off the main thread; null, meaning never asked, also
        // fails.
        assertEquals(false, NetworkGeocoder.askedOnMainThread) // a lookup that waits must not hold up the screen
        assertEquals(listOf("Brake Pad Set (Front)", "Engine Oil Filter", "Iridium Spark Plug (4 pcs)", "Wiper Blade 22in"), grid.texts(R.id.productName))
        assertEquals("₱350.00", grid.texts(R.id.productPrice)[1])
        // The fourth row, the wiper blade, opens the detail screen for product 7.
        grid.rows()[3].performClick()
        val opened = shop.started()!!
        assertEquals(ProductDetailActivity::class.java.name, opened.component!!.className)
        assertEquals(7, (opened.getSerializableExtra("product") as Product).id)

        // the heart started filled from the stub's list; each tap flips it there and here
        shop.click(R.id.btnFavorite)
        awaitOnMainLooper { shop.heart() == R.drawable.ic_heart_outline }
        assertEquals(emptyList<Int>(), Shop.favourites(userId))
        shop.click(R.id.btnFavorite)
        awaitOnMainLooper { shop.heart() == R.drawable.ic_heart_filled }
        assertEquals(listOf(101), Shop.favourites(userId))
    }

    @Test
    fun openOrClosedByManilaTimeAndTheModeBadge() {
        // Each seller maps to its opening minutes, badge text and badge background. For example, 7
        // * 60 + 30..17 * 60 is 450..1020, meaning 07:30 to 17:00.
        val shops = mapOf(101 to Triple(8 * 60..18 * 60, "Online + Pickup", R.drawable.bg_badge_blue),
            102 to Triple(7 * 60 + 30..17 * 60, "Pickup Only", R.drawable.bg_badge_green),
            103 to Triple(13 * 60..23 * 60, "Walk-in Only", R.drawable.bg_badge_orange))
        for ((id, shop) in shops) {
            val s = start<SellerShopActivity>(Intent().putExtra("seller_id", id))
            awaitOnMainLooper { s.text(R.id.shopHours).isNotEmpty() }
            // The minutes since midnight in Manila are checked against the inclusive range, so
            // with 480..1080, exactly 18:00 still counts as open.
            val open = LocalTime.now(ZoneId.of("Asia/Manila")).let { it.hour * 60 + it.minute } in shop.first
            // The seller id is the assertion message, so a failure names the shop.
            assertEquals("seller $id", if (open) "Open" else "Closed", s.text(R.id.shopStatus))
            assertEquals(ContextCompat.getColor(s, if (open) R.color.green_600 else R.color.red_600),
                s.findViewById<TextView>(R.id.shopStatus).currentTextColor)
            assertEquals(shop.second, s.text(R.id.shopModeBadge))
            // The badge background is checked by the drawable resource it was created from.
            assertEquals(shop.third, shadowOf(s.findViewById<TextView>(R.id.shopModeBadge).background).createdFromResId)
        }
    }

    @Test
    fun theToolbarHeartListsTheStubsFavouritesOpensOneAndRemovesThemOneByOne() {
        val userId = TestAccounts.newBuyer().id
        // Shop names map to the seller ids used below to check which shop a row opens.
        val ids = mapOf("Ormoc Auto Parts Center" to 101, "Leyte Moto Supply" to 102, "Bantigue Walk-in Parts" to 103)
        ids.values.forEach { check(Shop.api.addFavoriteShop(userId, it).execute().body()!!.success) }
        val main = start<MainActivity>()
        // The favourites menu item on MainActivity starts FavoritesActivity, which is built from
        // that started intent.
        shadowOf(main).clickMenuItem(R.id.action_favorites)
        val favourites = start<FavoritesActivity>(main.started()!!)
        val list = favourites.findViewById<RecyclerView>(R.id.favoritesRecycler)
        awaitOnMainLooper { list.adapter!!.itemCount == 3 }
        val shown = list.texts(R.id.favoriteShopName)
        // Compared as a set, since the test does not fix the order of the list's rows.
        assertEquals(ids.keys, shown.toSet())

        list.rows()[1].performClick()
        val opened = favourites.started()!!
        assertEquals(SellerShopActivity::class.java.name, opened.component!!.className)
        // The opened seller id must belong to the name shown in that row.
        assertEquals(ids[shown[1]], opened.getIntExtra("seller_id", -1))
        assertEquals(shown[1], opened.getStringExtra("shop_name"))

        // remove the top row twice: each tap must take the row it is on, also after the first removal
        repeat(2) { list.rows()[0].findViewById<ImageView>(R.id.favRemoveIcon).performClick() }
        // After two removals only the third shop remains on screen.
        assertEquals(listOf(shown[2]), list.texts(R.id.favoriteShopName))
        // both replies are awaited here, so neither toast lands in the next test's main looper
        awaitOnMainLooper { Shop.favourites(userId) == listOf(ids[shown[2]]) && ShadowToast.shownToastCount() == 2 }
        assertEquals("Removed from favorites", ShadowToast.getTextOfLatestToast())
    }
}

/** The host's geocoder, as one that would ask a server: it names a point by its coordinates and notes the thread that asked. */
@Implements(Geocoder::class)
class NetworkGeocoder {
    /**
     * Records whether the caller was on the main looper, and returns one Address whose line is
     * "latitude, longitude", e.g. "11.0064, 124.6075".
     */
    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> {
        askedOnMainThread = Looper.myLooper() == Looper.getMainLooper()
        return listOf(Address(Locale.US).apply { setAddressLine(0, "$latitude, $longitude") })
    }

    companion object {
        /**
         * Null until the first lookup, then true or false by the thread of the last call.
         */
        var askedOnMainThread: Boolean? = null
    }
}
