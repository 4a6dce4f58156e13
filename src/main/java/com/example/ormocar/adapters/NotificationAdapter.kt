/*
 * Lists notifications, each with a title, message, unread dot and relative time. Tapping a row
 * routes on its type. "order_status" opens the order detail screen directly. "chat" first asks the
 * server for the order's buyer and seller ids, then opens the chat screen. Any other type does
 * nothing. updateData swaps in a new list and redraws every row.
 */
package com.example.ormocar.adapters

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.ormocar.R
import com.example.ormocar.api.RetrofitClient
import com.example.ormocar.models.ChatInfoResponse
import com.example.ormocar.models.NotificationItem
import com.example.ormocar.ui.ChatActivity
import com.example.ormocar.ui.OrderDetailActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NotificationAdapter(
    private var list: List<NotificationItem>
) : RecyclerView.Adapter<NotificationAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tvNotifTitle)
        val message: TextView = view.findViewById(R.id.tvNotifMessage)
        val dot: View = view.findViewById(R.id.viewUnreadDot)
        val time: TextView = view.findViewById(R.id.tvNotifTime)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_notification, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]

        holder.title.text = item.title
        holder.message.text = item.message

        // Only is_read == 1 hides the dot; any other value, such as 0 or 2, shows it.
        holder.dot.visibility =
            if (item.is_read == 1) View.GONE else View.VISIBLE

        holder.time.text = formatTimeAgo(item.created_at)

        holder.itemView.setOnClickListener {
            val context = holder.itemView.context
            // A null reference id becomes 0, and that 0 is what either screen receives as
            // order_id.
            val referenceId = item.reference_id ?: 0

            // Lowercasing lets "ORDER_STATUS" or "Chat" match the same branches.
            when (item.type.lowercase()) {

                // ==================================
                // ORDER STATUS
                // ==================================
                "order_status" -> {
                    val intent = Intent(context, OrderDetailActivity::class.java)
                    intent.putExtra("order_id", referenceId)
                    context.startActivity(intent)
                }

                "chat" -> {
                    // The chat screen needs the buyer and seller ids, which the notification does
                    // not carry, so they are fetched by order id; the request runs asynchronously,
                    // and Retrofit on Android calls back on the main thread.
                    RetrofitClient.getInstance().getOrderChatInfo(referenceId).enqueue(object : Callback<ChatInfoResponse> {
                        override fun onResponse(
                            call: Call<ChatInfoResponse>,
                            response: Response<ChatInfoResponse>
                        ) {
                            val res = response.body()
                            // The screen opens only if the HTTP call succeeded, a body was parsed
                            // and its success flag is true; otherwise the tap does nothing.
                            if (!response.isSuccessful || res == null || !res.success) return

                            val intent = Intent(context, ChatActivity::class.java)
                            intent.putExtra("order_id", referenceId)
                            intent.putExtra("buyer_id", res.buyer_id)
                            intent.putExtra("seller_id", res.seller_id)
                            context.startActivity(intent)
                        }

                        override fun onFailure(call: Call<ChatInfoResponse>, t: Throwable) { }
                    })
                }

            }
        }
    }



    override fun getItemCount() = list.size

    fun updateData(newList: List<NotificationItem>) {
        list = newList
        // Every row is rebound, since no item-level change is computed.
        notifyDataSetChanged()
    }

    private fun formatTimeAgo(createdAt: String?): String {
        if (createdAt.isNullOrBlank()) return ""

        return try {
            // Server timestamps are read as Manila time, so the difference from the device clock
            // is correct whatever the device's time zone.
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            format.timeZone = TimeZone.getTimeZone("Asia/Manila")

            // A null parse result yields an empty label; a string that does not parse throws and
            // is also caught as empty.
            val past = format.parse(createdAt) ?: return ""
            val now = Date()
            val diff = now.time - past.time

            // Each unit is truncated, not rounded; for example, a 90-minute gap gives minutes 90
            // and hours 1, so the label is "1 hour ago", and a 30-hour gap gives days 1, so the
            // label is "Yesterday".
            val minutes = TimeUnit.MILLISECONDS.toMinutes(diff)
            val hours = TimeUnit.MILLISECONDS.toHours(diff)
            val days = TimeUnit.MILLISECONDS.toDays(diff)

            when {
                // A timestamp later than the device clock gives a negative difference, which also
                // lands here.
                minutes < 1 -> "Just now"
                minutes < 60 -> "$minutes min ago"
                hours < 24 -> "$hours hour${if (hours > 1) "s" else ""} ago"
                // Reached only when hours is at least 24, so days is at least 1 here; 48 hours or
                // more gives "2 days ago" and up.
                days == 1L -> "Yesterday"
                else -> "$days days ago"
            }

        } catch (e: Exception) {
            ""
        }
    }
}
