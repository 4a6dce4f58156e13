/*
 * Checks the app's on-device helpers (CartManager, FavoriteManager, PrefHelper and
 * NotificationManager) under Robolectric, all on the application context. Two small builders make
 * the test data: products that differ only in id and stock, and notifications that differ only in
 * id and read flag. The cart takes its user as an explicit argument. NotificationManager instead
 * reads whichever user id SessionManager holds at call time, so each test switches users with
 * loginAs before the calls that belong to that user. Each manager is initialised before its first
 * use.
 */
package com.example.ormocar

import android.content.Context
import com.example.ormocar.models.NotificationItem
import com.example.ormocar.models.Product
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HelpersTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Every product here has seller 101, price "100.00" and null optional fields, so a cart entry
     * can only differ by id and stock.
     */
    private fun product(id: Int, stock: Int) = Product(
        id = id, name = "Part $id", category = "Parts", price = "100.00", stock = stock, description = null, image = null,
        compatibility = null, seller_id = 101, seller_name = null, shop_name = null, seller_address = null, seller_phone = null,
        gcash_number = null, gcash_qr_url = null, gcash_name = null, seller_logo = null, seller_lat = null, seller_lng = null,
        order_mode = null, fulfillment_mode = null
    )

    /**
     * The notification id is reused as its reference id and in its message, and isRead is passed
     * as an Int, 0 or 1.
     */
    private fun notification(id: Int, isRead: Int) =
        NotificationItem(id, 1, "Order update", "Order #$id", "order_status", id, isRead, "2026-10-16 09:00:00")

    /**
     * Saving a user id through SessionManager is what changes the user that NotificationManager
     * reads and writes for.
     */
    private fun loginAs(id: String) = SessionManager(context).saveUserId(id)

    @Test
    fun helpersKeepWhatTheyAreGivenPerUser() {
        CartManager.init(context)
        // Trace: user 501 gets product 1 ×2 and product 2 ×1, while user 502 gets product 1 ×4.
        // Removing product 2 from 501 must leave [(1, 2)], and 502 keeps [(1, 4)].
        CartManager.addToCart(context, product(1, 10), 2, 501)
        CartManager.addToCart(context, product(2, 10), 1, 501)
        CartManager.addToCart(context, product(1, 10), 4, 502)
        CartManager.removeItem(2, 501)
        assertEquals(listOf(1 to 2), CartManager.getCartItems(501).map { it.product.id to it.quantity })
        // Clearing user 501's cart must not touch user 502's, which is checked right after.
        CartManager.clearCart(501)
        assertEquals(emptyList<Any>(), CartManager.getCartItems(501))
        assertEquals(listOf(1 to 4), CartManager.getCartItems(502).map { it.product.id to it.quantity })

        FavoriteManager.addFavoriteShop(context, 101)
        FavoriteManager.addFavoriteShop(context, 102)
        // Adding shop 101 a second time must not duplicate it, so after 102 is removed the list is
        // exactly [101].
        FavoriteManager.addFavoriteShop(context, 101)
        FavoriteManager.removeFavoriteShop(context, 102)
        assertEquals(listOf(101), FavoriteManager.getFavoriteShops(context))

        // With no id saved, PrefHelper reports 0 rather than null.
        assertEquals(0, PrefHelper.getUserId(context))
        PrefHelper.saveUserId(context, 7)
        assertEquals(7, PrefHelper.getUserId(context))

        NotificationManager.init(context)
        loginAs("1")
        // User 1's two notifications come back in the order given, [10, 11], and user 2 sees none
        // of them.
        NotificationManager.saveFromServer(context, listOf(notification(10, 0), notification(11, 1)))
        assertEquals(listOf(10, 11), NotificationManager.get(context).map { it.id })
        loginAs("2")
        assertEquals(emptyList<Any>(), NotificationManager.get(context))
        loginAs("1")
        NotificationManager.clear(context)
        assertEquals(emptyList<Any>(), NotificationManager.get(context))
    }

    @Test
    fun notificationManagerCountsUnreadPerUserUntilAllAreMarkedRead() {
        NotificationManager.init(context)
        // The session is cleared first, so there is no user id for the following save to file the
        // notification under.
        SessionManager(context).logout()
        NotificationManager.saveFromServer(context, listOf(notification(1, 0)))
        assertEquals(0, NotificationManager.getUnreadCount(context)) // no session: nothing stored

        loginAs("1")
        NotificationManager.saveFromServer(context, listOf(notification(1, 0), notification(2, 1), notification(3, 0)))
        // Of ids 1, 2 and 3, only 1 and 3 have isRead 0, which gives 2.
        assertEquals(2, NotificationManager.getUnreadCount(context))
        loginAs("2")
        assertEquals(0, NotificationManager.getUnreadCount(context))
        NotificationManager.saveFromServer(context, listOf(notification(4, 0)))
        assertEquals(1, NotificationManager.getUnreadCount(context))

        loginAs("1")
        // markAllAsRead acts only on user 1. User 2's single unread item (id 4) still counts as 1
        // afterwards.
        NotificationManager.markAllAsRead(context)
        assertEquals(0, NotificationManager.getUnreadCount(context))
        assertTrue(NotificationManager.get(context).all { it.isRead })
        loginAs("2")
        assertEquals(1, NotificationManager.getUnreadCount(context))
    }

    @Test
    fun cartManagerAddsToAnItemOnlyWhileTheSumStaysWithinStock() {
        CartManager.init(context)
        val user = 503
        // With stock 5: 3 + 2 = 5 is accepted, and a further +1 would make 6, so the quantity
        // stays at 5.
        CartManager.addToCart(context, product(3, 5), 3, user)
        CartManager.addToCart(context, product(3, 5), 2, user)
        assertEquals(listOf(5), CartManager.getCartItems(user).map { it.quantity })
        CartManager.addToCart(context, product(3, 5), 1, user)
        assertEquals(listOf(5), CartManager.getCartItems(user).map { it.quantity })

        // 4 + 2 = 6 exceeds stock 5, and the line stays at 4 rather than being raised to 5, so an
        // over-stock add is refused outright and not capped.
        CartManager.addToCart(context, product(4, 5), 4, user)
        CartManager.addToCart(context, product(4, 5), 2, user)
        assertEquals(listOf(3 to 5, 4 to 4), CartManager.getCartItems(user).map { it.product.id to it.quantity })
        // New cart lines come out selected and tagged with the user id they were added for.
        assertTrue(CartManager.getCartItems(user).all { it.isSelected && it.userId == user })
    }
}
