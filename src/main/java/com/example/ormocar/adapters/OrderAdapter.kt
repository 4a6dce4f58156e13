/*
 * Shows each order as a recycled list row with its id, peso total, date, status and refund state
 * in colored text, up to three product thumbnails and payment method. onCreateViewHolder inflates
 * item_order and the holder looks up its views once. onBindViewHolder then resets and fills those
 * views for every position, because a row can come back holding a previous order's content. The
 * details button builds an Intent carrying the order id and passes it to the launchOrderDetail
 * callback, so the caller chooses how the activity is started.
 */
package com.example.ormocar.adapters

import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.ormocar.R
import com.example.ormocar.api.RetrofitClient
import com.example.ormocar.models.Order
import com.example.ormocar.ui.OrderDetailActivity

class OrderAdapter(
    private val orders: List<Order>,
    private val launchOrderDetail: (Intent) -> Unit
) : RecyclerView.Adapter<OrderAdapter.OrderViewHolder>() {

    /**
     * Computed once per adapter and joined directly in front of each item's image path with no
     * separator, so image values must be paths relative to this base.
     */
    private val BASE_URL = RetrofitClient.filesBaseUrl("https://shop.example/auto_parts_backend/")

    /**
     * Holds the row's views so binding does not search the layout again on every scroll.
     */
    class OrderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val orderId: TextView = itemView.findViewById(R.id.orderId)
        val orderTotal: TextView = itemView.findViewById(R.id.orderTotal)
        val orderStatus: TextView = itemView.findViewById(R.id.orderStatus)
        val orderDate: TextView = itemView.findViewById(R.id.orderDate)
        val viewDetailsBtn: Button = itemView.findViewById(R.id.viewDetailsBtn)
        val image1: ImageView = itemView.findViewById(R.id.productImage1)
        val image2: ImageView = itemView.findViewById(R.id.productImage2)
        val image3: ImageView = itemView.findViewById(R.id.productImage3)
        val moreLabel: TextView = itemView.findViewById(R.id.moreItemsLabel)

        // Payment & Refund views
        val paymentMethod: TextView = itemView.findViewById(R.id.orderPaymentMethod)
        val refundStatus: TextView = itemView.findViewById(R.id.orderRefundStatus)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_order, parent, false)
        return OrderViewHolder(view)
    }

    override fun onBindViewHolder(holder: OrderViewHolder, position: Int) {
        val order = orders[position]

        // Basic order info
        holder.orderId.text = "Order #${order.id}"
        // Formatted with the default locale and two decimals, so a total of 1234.5 shows as
        // ₱1234.50 with no thousands grouping.
        holder.orderTotal.text = "₱%.2f".format(order.total)
        holder.orderDate.text = order.created_at

        /* -------------------- STATUS DISPLAY -------------------- */
        var finalStatus = order.status
        // Both checks ignore case. An order that is "Ready for Pickup" but whose delivery method
        // is not pickup is shown as "To Receive" instead.
        if (order.status.equals("Ready for Pickup", true) &&
            !order.delivery_method.equals("pickup", true)
        ) {
            finalStatus = "To Receive"
        }
        // Only the first character is raised, so "processing" becomes "Processing" and the rest of
        // the text is left as it is.
        holder.orderStatus.text = finalStatus.replaceFirstChar { it.uppercase() }

        // Matching on the lowercased status ignores case, and unknown statuses fall to black.
        // Every branch sets a color, so a recycled row never keeps the previous order's color.
        when (finalStatus.lowercase()) {
            "pending" -> holder.orderStatus.setTextColor(Color.parseColor("#FFA500"))
            "delivered" -> holder.orderStatus.setTextColor(Color.parseColor("#4CAF50"))
            "processing" -> holder.orderStatus.setTextColor(Color.parseColor("#1E90FF"))
            "cancelled" -> holder.orderStatus.setTextColor(Color.parseColor("#FF0000"))
            "ready for pickup" -> holder.orderStatus.setTextColor(Color.parseColor("#8A2BE2"))
            "to receive" -> holder.orderStatus.setTextColor(Color.parseColor("#8A2BE2"))
            else -> holder.orderStatus.setTextColor(Color.BLACK)
        }

        /* -------------------- ORDER ITEM IMAGES -------------------- */
        val items = order.items

        // All thumbnails and the label are hidden first, because a recycled row may still show
        // images from an order with more items.
        holder.image1.visibility = View.GONE
        holder.image2.visibility = View.GONE
        holder.image3.visibility = View.GONE
        holder.moreLabel.visibility = View.GONE

        if (items.isNotEmpty()) {
            holder.image1.visibility = View.VISIBLE
            // Glide shows the placeholder drawable until the image at BASE_URL plus the first
            // item's path has loaded.
            Glide.with(holder.itemView.context)
                .load("$BASE_URL${items[0].image}")
                .placeholder(R.drawable.placeholder)
                .into(holder.image1)

            if (items.size >= 2) {
                holder.image2.visibility = View.VISIBLE
                Glide.with(holder.itemView.context)
                    .load("$BASE_URL${items[1].image}")
                    .placeholder(R.drawable.placeholder)
                    .into(holder.image2)
            }

            if (items.size >= 3) {
                holder.image3.visibility = View.VISIBLE
                Glide.with(holder.itemView.context)
                    .load("$BASE_URL${items[2].image}")
                    .placeholder(R.drawable.placeholder)
                    .into(holder.image3)
            }

            // Only three thumbnails fit, so the rest are counted: 5 items give three images plus
            // "+2 more".
            if (items.size > 3) {
                holder.moreLabel.visibility = View.VISIBLE
                holder.moreLabel.text = "+${items.size - 3} more"
            }
        }

        /* -------------------- PAYMENT DETAILS -------------------- */
        holder.paymentMethod.text = "Payment: ${order.payment_method ?: "N/A"}"

        // A null refund status is treated the same as "none".
        val refundStatus = order.refund_status ?: "none"
        // Known values, in any case, get fixed capitalized labels, so "APPROVED" shows "Refund:
        // Approved". Other values are shown raw, so "partial" shows "Refund: partial".
        holder.refundStatus.text = when (refundStatus.lowercase()) {
            "none" -> "Refund: None"
            "pending" -> "Refund: Pending"
            "approved" -> "Refund: Approved"
            "rejected" -> "Refund: Rejected"
            "processing" -> "Refund: Processing"
            else -> "Refund: $refundStatus"
        }

        // "none" and unknown statuses share the else color, and each branch sets a color so
        // recycled rows are overwritten.
        when (refundStatus.lowercase()) {
            "pending" -> holder.refundStatus.setTextColor(Color.parseColor("#FFA500"))
            "approved" -> holder.refundStatus.setTextColor(Color.parseColor("#4CAF50"))
            "rejected" -> holder.refundStatus.setTextColor(Color.parseColor("#FF0000"))
            "processing" -> holder.refundStatus.setTextColor(Color.parseColor("#1E90FF"))
            else -> holder.refundStatus.setTextColor(Color.DKGRAY)
        }

        /* -------------------- VIEW DETAILS BUTTON -------------------- */
        holder.viewDetailsBtn.setOnClickListener {
            // A new listener replaces the old one on every bind and captures this position's
            // order, so the click always opens the order now shown in the row.
            val intent = Intent(it.context, OrderDetailActivity::class.java)
            // The order id is sent under the "order_id" extra key.
            intent.putExtra("order_id", order.id)
            launchOrderDetail(intent)
        }
    }

    /**
     * The row count follows the list given at construction, and the adapter has no method to
     * replace that list.
     */
    override fun getItemCount() = orders.size
}
