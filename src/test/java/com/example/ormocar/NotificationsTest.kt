/*
 * Tests notifications end to end against the stub backend. It creates a fresh buyer, places an
 * order (which yields an order_status notification), and has the order's seller send chat messages
 * (one notification each). MainActivity's badge must show the unread count and cap it at "99+".
 * Opening NotificationActivity marks everything read on the server and clears the badge, and
 * tapping an item starts the order or chat screen. The last test binds NotificationAdapter
 * directly to check the time-ago texts and the unread dot.
 */
package com.example.ormocar

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.ormocar.adapters.NotificationAdapter
import com.example.ormocar.api.RetrofitClient
import com.example.ormocar.models.NotificationItem
import com.example.ormocar.ui.ChatActivity
import com.example.ormocar.ui.OrderDetailActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationsTest {
    @get:Rule val rules: RuleChain = RuleChain.outerRule(DalvikVmRule()).around(StubBackendRule())

    private val context = RuntimeEnvironment.getApplication()
    /**
     * A getter, so every use calls RetrofitClient.getInstance().
     */
    private val api get() = RetrofitClient.getInstance()

    /** The order's seller writes to the buyer: one chat notification each. */
    private fun sellerSends(orderId: Int, buyerId: Int, count: Int): Int {
        // The seller is looked up from the order's chat info, so the messages come from the seller
        // the order actually belongs to.
        val sellerId = api.getOrderChatInfo(orderId).execute().body()!!.seller_id
        // Messages read "Update 0", "Update 1" and so on. The seller id is returned for later
        // intent checks.
        repeat(count) { api.sendMessage(orderId, sellerId, buyerId, "Update $it").execute() }
        return sellerId
    }

    @Test
    fun badgeCountsUnreadItemsOpenTheOrderAndChatAndOpeningTheListClearsIt() {
        val buyer = TestAccounts.newBuyer().id
        val orderId = OrderFixtures.placeOrder(buyer)        // an order_status notification
        val seller = sellerSends(orderId, buyer, 1)          // and a chat one
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val badge = main.findViewById<TextView>(R.id.tvNotificationBadge)
        awaitOnMainLooper { badge.visibility == View.VISIBLE }
        // One order_status plus one chat notification gives "2".
        assertEquals("2", badge.text.toString())

        (badge.parent as View).performClick()
        val list = Robolectric.buildActivity(NotificationActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.notificationRecyclerView)
        awaitOnMainLooper { rv.adapter?.itemCount == 2 }
        // marked read on the server, and the broadcast makes MainActivity reload its badge
        awaitOnMainLooper { badge.visibility == View.GONE }
        // The server must report no notification with is_read 0 for this buyer.
        assertEquals(0, api.getNotifications(buyer).execute().body()!!.count { it.is_read == 0 })

        val types = api.getNotifications(buyer).execute().body()!!.map { it.type }
        // Builds a fresh holder and binds it at the first index of the given type in the server's
        // list, which assumes the adapter shows items in that same order.
        fun tap(type: String) = rv.adapter!!.createViewHolder(rv, 0)
            .also { rv.adapter!!.bindViewHolder(it, types.indexOf(type)) }.itemView.performClick()
        tap("order_status")
        val order = shadowOf(list).nextStartedActivity
        assertEquals(OrderDetailActivity::class.java.name, order.component!!.className)
        assertEquals(orderId, order.getIntExtra("order_id", 0))
        tap("chat")
        // The chat screen starts only after an asynchronous step, so the test waits for it, unlike
        // the order screen.
        awaitOnMainLooper { shadowOf(list).peekNextStartedActivity() != null }
        val chat = shadowOf(list).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component!!.className)
        assertEquals(listOf(orderId, buyer, seller), listOf("order_id", "buyer_id", "seller_id").map { chat.getIntExtra(it, 0) })
    }

    @Test
    fun badgeShowsUpTo99ThenCaps() {
        val buyer = TestAccounts.newBuyer().id
        val orderId = OrderFixtures.placeOrder(buyer)
        // 98 chat notifications plus the order_status one make 99 unread, which still shows in
        // full.
        sellerSends(orderId, buyer, 98)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val badge = controller.get().findViewById<TextView>(R.id.tvNotificationBadge)
        awaitOnMainLooper { badge.visibility == View.VISIBLE }
        assertEquals("99", badge.text.toString())
        sellerSends(orderId, buyer, 1)
        // One more makes 100. Pausing and resuming makes MainActivity reload the count, which then
        // shows as "99+".
        controller.pause().resume()
        awaitOnMainLooper { badge.text.toString() == "99+" }
    }

    @Test
    fun itemShowsTimeAgoAndUnreadDot() {
        // Timestamps are written in Manila local time, the timezone fixed on this formatter.
        val manila = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").apply { timeZone = TimeZone.getTimeZone("Asia/Manila") }
        val min = 60_000L
        // Examples: a time 60 minutes ahead gives "Just now", 90 minutes ago gives "1 hour ago"
        // (whole hours), 36 hours gives "Yesterday" and 50 hours gives "2 days ago".
        val cases = listOf(-60 * min to "Just now", 0L to "Just now", 5 * min to "5 min ago", 90 * min to "1 hour ago",
            300 * min to "5 hours ago", 36 * 60 * min to "Yesterday", 50 * 60 * min to "2 days ago")
        val items = cases.mapIndexed { i, (ago, _) ->
            NotificationItem(i, 1, "T", "M", "order_status", 1, i % 2, manila.format(Date(System.currentTimeMillis() - ago)))
        } + NotificationItem(9, 1, "T", "M", "other", null, 0, "not a date")
        val adapter = NotificationAdapter(items)
        items.forEachIndexed { i, item ->
            val h = adapter.createViewHolder(FrameLayout(context), 0).also { adapter.bindViewHolder(it, i) }
            // The extra item at index 7 has an unparsable timestamp. getOrNull gives null there,
            // so an empty time text is expected.
            assertEquals(cases.getOrNull(i)?.second ?: "", h.time.text.toString())
            // The dot shows only for unread items.
            assertEquals(if (item.is_read == 1) View.GONE else View.VISIBLE, h.dot.visibility)
        }
    }
}
