/*
 * Checks the buyer's chat screen for an order against the stub backend. Messages are seeded
 * through the same Retrofit API the activity uses, and the adapter's view types show which side
 * each message sits on. The first test follows sending, the refusal of blank text and the
 * three-second refresh on Robolectric's paused main looper. The second binds ChatAdapter rows
 * directly to check the text, timestamp and gravity for each side.
 */
package com.example.ormocar

import android.content.Intent
import android.os.Looper
import android.view.Gravity
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.example.ormocar.adapters.ChatAdapter
import com.example.ormocar.adapters.ChatAdapter.Companion.VIEW_RECEIVED
import com.example.ormocar.adapters.ChatAdapter.Companion.VIEW_SENT
import com.example.ormocar.api.RetrofitClient
import com.example.ormocar.models.Message
import com.example.ormocar.ui.ChatActivity
import java.time.Duration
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
class ChatTest {
    @get:Rule val rules: RuleChain = RuleChain.outerRule(DalvikVmRule()).around(StubBackendRule())

    private val context = RuntimeEnvironment.getApplication()
    /**
     * This is a getter, so each use calls RetrofitClient.getInstance() again instead of holding on
     * to one instance.
     */
    private val api get() = RetrofitClient.getInstance()

    @Test
    fun showsTheOrdersMessagesSendsOnlyTextAndRefreshesEveryThreeSeconds() {
        val buyer = TestAccounts.newBuyer().id
        val orderId = OrderFixtures.placeOrder(buyer)
        // The seller is read from the order's chat info rather than assumed, so the seeded message
        // goes from that seller to this buyer.
        val seller = api.getOrderChatInfo(orderId).execute().body()!!.seller_id
        api.sendMessage(orderId, seller, buyer, "Your order is being packed").execute()

        val intent = Intent(context, ChatActivity::class.java)
            .putExtra("order_id", orderId).putExtra("buyer_id", buyer).putExtra("seller_id", seller)
        val chat = Robolectric.buildActivity(ChatActivity::class.java, intent).setup().get()
        // These are lambdas, so each check reads whatever adapter the list holds at that moment,
        // along with its current count.
        val adapter = { chat.findViewById<RecyclerView>(R.id.rvChat).adapter!! }
        val types = { (0 until adapter().itemCount).map { adapter().getItemViewType(it) } }
        val input = chat.findViewById<EditText>(R.id.etMessage)
        val send = chat.findViewById<Button>(R.id.btnSend)
        // The seeded seller message must load first, as the only row and on the received side.
        awaitOnMainLooper { types() == listOf(VIEW_RECEIVED) }

        // Three spaces are sent first; since no toast appears and no extra row is added
        // afterwards, the blank send produced nothing.
        input.setText("   ")
        send.performClick()
        input.setText("Thanks!")
        send.performClick()
        awaitOnMainLooper { types() == listOf(VIEW_RECEIVED, VIEW_SENT) }
        assertEquals("", input.text.toString())
        assertEquals(0, ShadowToast.shownToastCount())   // the blank text was never sent
        assertEquals(listOf("Your order is being packed", "Thanks!"),
            api.getMessages(orderId).execute().body()!!.messages!!.map { it.message })

        // the seller's reply shows only by the refresh, 3 s after the last one
        api.sendMessage(orderId, seller, buyer, "Ready tomorrow").execute()
        // The looper clock moves 2900 ms, short of the 3 s refresh. The sleep gives any network
        // reply real time to arrive, and idle() then runs what was posted without moving the
        // clock, so the list must still show 2 rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900))
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, adapter().itemCount)
        // Another 100 ms brings the clock to 3000 ms, so the refresh runs and the new seller
        // message appears as a third, received row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        awaitOnMainLooper { types() == listOf(VIEW_RECEIVED, VIEW_SENT, VIEW_RECEIVED) }
    }

    @Test
    fun theBuyersOwnMessagesUseTheSenderRowAndTheSellersTheReceiverRow() {
        // Buyer id 5 and seller id 9 match the ids handed to the adapter below.
        val msgs = listOf(Message(1, 5, 9, 1, "from buyer", "10:00"), Message(2, 9, 5, 1, "from seller", "10:01"))
        val adapter = ChatAdapter(msgs, context, 5, 9, true)   // as ChatActivity builds it
        for ((i, side) in listOf(Gravity.END, Gravity.START).withIndex()) {
            val h = adapter.createViewHolder(FrameLayout(context), adapter.getItemViewType(i)).also { adapter.bindViewHolder(it, i) }
            assertEquals(listOf(msgs[i].message, msgs[i].timestamp), listOf(h.tvMessage.text.toString(), h.txtDate.text.toString()))
            // own messages sit at the end of the row, the other side's at the start
            assertEquals(side, (h.itemView as LinearLayout).gravity and Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK)
        }
        assertEquals(listOf(VIEW_SENT, VIEW_RECEIVED), msgs.indices.map { adapter.getItemViewType(it) })
    }
}
