/*
 * Shows one order's details to the signed-in buyer and lets them cancel it, ask for a refund, open
 * the seller's location in a maps app, chat with the seller or dial them. onCreate binds the
 * views, reads the order id from the launching intent and the buyer id from the session, and
 * attaches click listeners. The order itself is loaded in onResume. The fetch callback fills the
 * text views, decides which buttons and sections are visible, and copies the seller's coordinates,
 * phone, id and the delivery method into fields that the listeners read when clicked. A successful
 * cancel finishes the screen with RESULT_OK and a refresh flag for the caller.
 */
package com.example.ormocar.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.example.ormocar.R
import com.example.ormocar.SessionManager
import com.example.ormocar.api.RetrofitClient
import com.example.ormocar.models.CancelResponse
import com.example.ormocar.models.OrderDetailResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OrderDetailActivity : AppCompatActivity() {

    /**
     * Read from the "order_id" extra; 0 means the extra was missing, and onCreate then closes the
     * screen.
     */
    private var orderId: Int = 0
    /**
     * Null coordinates from the server are stored as 0.0, and the map button treats a 0.0 in
     * either field as no location.
     */
    private var sellerLat: Double = 0.0
    private var sellerLng: Double = 0.0
    private var sellerPhone: String? = null
    private var pickupLocation: String? = null
    /**
     * Parsed from the session's user id string; a missing or non-numeric id such as "abc" gives 0,
     * which keeps the chat button from doing anything.
     */
    private var buyerId: Int = 0
    private var sellerId: Int? = null  // To be fetched from the order detail
    private var deliveryMethod: String? = null

    private lateinit var progressBar: ProgressBar
    private lateinit var contentLayout: View
    private lateinit var pickupSection: View

    private lateinit var tvOrderId: TextView
    private lateinit var tvStatus: TextView
    private lateinit var tvPickupLocation: TextView
    private lateinit var tvSellerName: TextView
    private lateinit var tvSellerContact: TextView
    private lateinit var tvTotalAmount: TextView
    private lateinit var itemsContainer: LinearLayout
    private lateinit var btnViewPickupLocation: Button
    private lateinit var btnChatSeller: Button
    private lateinit var btnCallSeller: Button
    private lateinit var btnCancelOrder: Button
    private lateinit var btnRequestRefund: Button
    /**
     * Nullable and written with safe calls, so if the layout lacks these ids findViewById leaves
     * them null and their text is simply skipped.
     */
    private var tvPaymentMethod: TextView? = null
    private var tvRefundStatus: TextView? = null

    /**
     * Prefix joined to each item's relative image path when building the image URL for Glide.
     */
    private val BASE_URL = RetrofitClient.filesBaseUrl("https://api.example/auto_parts_backend/")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_detail)

        progressBar = findViewById(R.id.progressBar)
        contentLayout = findViewById(R.id.contentLayout)
        pickupSection = findViewById(R.id.pickupSection)

        tvOrderId = findViewById(R.id.tvOrderId)
        tvStatus = findViewById(R.id.tvStatus)
        tvPickupLocation = findViewById(R.id.tvPickupLocation)
        tvSellerName = findViewById(R.id.tvSellerName)
        tvSellerContact = findViewById(R.id.tvSellerContact)
        tvTotalAmount = findViewById(R.id.tvTotalAmount)
        itemsContainer = findViewById(R.id.itemsContainer)
        btnViewPickupLocation = findViewById(R.id.btnViewPickupLocation)
        btnChatSeller = findViewById(R.id.btnChatSeller)
        btnCallSeller = findViewById(R.id.btnCallSeller)
        btnCancelOrder = findViewById(R.id.btnCancelOrder)
        btnRequestRefund = findViewById(R.id.btnRequestRefund)
        tvPaymentMethod = findViewById(R.id.tvPaymentMethod)
        tvRefundStatus = findViewById(R.id.tvRefundStatus)

        // getIntExtra returns the default 0 when the extra is absent.
        orderId = intent.getIntExtra("order_id", 0)
        val session = SessionManager(this)
        buyerId = session.getUserId()?.toIntOrNull() ?: 0

        if (orderId == 0) {
            Toast.makeText(this, "Invalid order ID", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        // The fetch (in onResume) is asynchronous, so the listeners are attached before any order
        // data arrives. Until then the buttons read their default field values.
        setButtonListeners()
    }

    /**
     * Also runs right after onCreate on first launch, so this is where the first load happens.
     */
    override fun onResume() {
        super.onResume()
        // Fetched again whenever the screen comes back to the front, e.g. after a refund request.
        fetchOrderDetail(orderId)
    }

    /**
     * Shows the spinner and hides the content before enqueueing; Retrofit on Android delivers the
     * callbacks on the main thread, so they touch views directly.
     */
    private fun fetchOrderDetail(orderId: Int) {
        progressBar.visibility = View.VISIBLE
        contentLayout.visibility = View.GONE

        RetrofitClient.getInstance().getOrderDetail(orderId).enqueue(object : Callback<OrderDetailResponse> {
            override fun onResponse(call: Call<OrderDetailResponse>, response: Response<OrderDetailResponse>) {
                progressBar.visibility = View.GONE
                val body = response.body()
                // All three checks must pass: an HTTP 2xx, a true success flag and a non-null
                // order. Otherwise the content stays hidden and a toast shows the server message
                // or a default.
                if (response.isSuccessful && body?.success == true && body.order != null) {
                    contentLayout.visibility = View.VISIBLE
                    val order = body.order

                    sellerLat = order.seller_lat ?: 0.0
                    sellerLng = order.seller_lng ?: 0.0

                    tvOrderId.text = "Order #${order.id}"

                    // Non-pickup orders that are ready are shown as "To Receive"
                    val rawStatus = order.status ?: ""
                    // Example: raw "ready for pickup" with delivery_method "delivery" becomes "To
                    // Receive", while with "Pickup" it stays unchanged. A null delivery method
                    // also counts as non-pickup.
                    val displayStatus = if (rawStatus.equals("Ready for Pickup", ignoreCase = true) &&
                        !order.delivery_method.equals("pickup", ignoreCase = true)) {
                        "To Receive"
                    } else {
                        rawStatus
                    }
                    tvStatus.text = "Status: $displayStatus"

                    // Payment method
                    tvPaymentMethod?.text = "Payment Method: ${order.payment_method ?: "N/A"}"

                    // Refund status display
                    val refundStatus = order.refund_status?.lowercase() ?: "none"
                    // The status was lowercased first, so "APPROVED" maps to Approved. Null and
                    // any unrecognised value show None.
                    val refundText = when (refundStatus) {
                        "pending" -> "Refund Status: Pending"
                        "approved" -> "Refund Status: Approved"
                        "rejected" -> "Refund Status: Rejected"
                        "refunded" -> "Refund Status: Refunded"
                        else -> "Refund Status: None"
                    }
                    tvRefundStatus?.text = refundText

                    // Cancel button visibility: only when status = Pending
                    btnCancelOrder.visibility = if (displayStatus.equals("Pending", ignoreCase = true)) View.VISIBLE else View.GONE

                    // Refund button visibility: only when delivered and refund status is none
                    val canRequestRefund = displayStatus.equals("Delivered", ignoreCase = true) &&
                            (refundStatus == "none")
                    btnRequestRefund.visibility = if (canRequestRefund) View.VISIBLE else View.GONE

                    // Pickup location text
                    tvPickupLocation.text = order.pickup_location ?: "N/A"
                    tvSellerName.text = order.seller_name ?: "N/A"
                    tvSellerContact.text = order.seller_contact ?: "N/A"
                    // Two decimals in the device's default locale, e.g. 1250.5 becomes ₱1250.50.
                    tvTotalAmount.text = String.format("₱%.2f", order.total_amount)

                    // The click listeners read these copies. Until the first successful fetch they
                    // hold their defaults, so chat, call and map do nothing or show a toast.
                    sellerPhone = order.seller_contact
                    pickupLocation = order.pickup_location
                    sellerId = order.seller_id
                    deliveryMethod = order.delivery_method

                    // Show/hide pickup section based on delivery method
                    pickupSection.visibility = if (deliveryMethod.equals("pickup", ignoreCase = true))
                        View.VISIBLE else View.GONE

                    // Dynamically add product items
                    itemsContainer.removeAllViews()
                    val items = order.items ?: emptyList()
                    if (items.isEmpty()) {
                        val emptyText = TextView(this@OrderDetailActivity).apply {
                            text = "No items found"
                            textSize = 14f
                        }
                        itemsContainer.addView(emptyText)
                    } else {
                        for (item in items) {
                            val itemView = layoutInflater.inflate(R.layout.item_order_detail_product, itemsContainer, false)
                            val tvName = itemView.findViewById<TextView>(R.id.itemName)
                            val tvPrice = itemView.findViewById<TextView>(R.id.itemPrice)
                            val tvQty = itemView.findViewById<TextView>(R.id.itemQty)
                            val ivImage = itemView.findViewById<ImageView>(R.id.itemImage)

                            tvName.text = item.name
                            // A null price is shown as ₱0.00.
                            tvPrice.text = String.format("₱%.2f", item.price ?: 0.0)
                            tvQty.text = "Qty: ${item.quantity}"

                            // The value is either a URL string or a drawable resource id; Glide's
                            // load accepts both, so items without an image show the placeholder
                            // directly.
                            val imageUrl = if (!item.image.isNullOrEmpty()) BASE_URL + item.image else R.drawable.placeholder
                            Glide.with(this@OrderDetailActivity)
                                .load(imageUrl)
                                .placeholder(R.drawable.placeholder)
                                .into(ivImage)

                            itemsContainer.addView(itemView)
                        }
                    }
                } else {
                    val msg = body?.message ?: "Failed to load order"
                    Toast.makeText(this@OrderDetailActivity, msg, Toast.LENGTH_SHORT).show()
                }
            }

            // The content stays hidden after a network failure; the next onResume tries again.
            override fun onFailure(call: Call<OrderDetailResponse>, t: Throwable) {
                progressBar.visibility = View.GONE
                Toast.makeText(this@OrderDetailActivity, "Error: ${t.message}", Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun setButtonListeners() {

        // Cancelling only happens after the user confirms in the dialog.
        btnCancelOrder.setOnClickListener {
            AlertDialog.Builder(this)
                .setTitle("Cancel Order")
                .setMessage("Are you sure you want to cancel this order?")
                .setPositiveButton("Yes") { _, _ ->
                    cancelOrder(orderId)
                }
                .setNegativeButton("No", null)
                .show()
        }

        // When the refund screen closes, onResume refetches, so the new refund status and the
        // button's visibility update.
        btnRequestRefund.setOnClickListener {
            val intent = Intent(this, RequestRefundActivity::class.java)
            intent.putExtra("order_id", orderId)
            startActivity(intent)
        }

        btnViewPickupLocation.setOnClickListener {
            // Builds a maps directions URL with the seller's coordinates as the destination and
            // hands it to any app that can view it.
            if (sellerLat != 0.0 && sellerLng != 0.0) {
                val uri = Uri.parse("https://www.google.com/maps/dir/?api=1&destination=$sellerLat,$sellerLng")
                val mapIntent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(mapIntent)
            } else {
                Toast.makeText(this, "Location not available", Toast.LENGTH_SHORT).show()
            }
        }

        btnChatSeller.setOnClickListener {
            val sId = sellerId
            // sellerId is copied to a local so the null check smart-casts. If the seller or buyer
            // id is missing or 0, the click does nothing and shows no message.
            if (sId != null && sId != 0 && buyerId != 0) {
                val intent = Intent(this, ChatActivity::class.java)
                intent.putExtra("seller_id", sellerId)
                intent.putExtra("order_id", orderId)
                intent.putExtra("buyer_id", buyerId)
                startActivity(intent)
            }
        }

        btnCallSeller.setOnClickListener {
            // With no phone number the click is ignored. ACTION_DIAL only opens the dialer with
            // the number filled in and does not place the call.
            if (!sellerPhone.isNullOrEmpty()) {
                val intent = Intent(Intent.ACTION_DIAL)
                intent.data = Uri.parse("tel:$sellerPhone")
                startActivity(intent)
            }
        }
    }

    /**
     * The order details stay visible behind the spinner while the request runs. On success the
     * screen closes; on failure it stays open and shows the error.
     */
    private fun cancelOrder(orderId: Int) {
        progressBar.visibility = View.VISIBLE
        RetrofitClient.getInstance().cancelOrder(orderId).enqueue(object : Callback<CancelResponse> {
            override fun onResponse(call: Call<CancelResponse>, response: Response<CancelResponse>) {
                progressBar.visibility = View.GONE
                val body = response.body()
                if (response.isSuccessful && body?.success == true) {
                    Toast.makeText(this@OrderDetailActivity, body.message ?: "Order cancelled", Toast.LENGTH_LONG).show()
                    // Return result to force refresh
                    val resultIntent = Intent().apply {
                        // The caller receives this extra through the result and can use it to
                        // reload its order list.
                        putExtra("refresh_orders", true)
                    }
                    setResult(Activity.RESULT_OK, resultIntent)
                    finish()
                } else {
                    Toast.makeText(this@OrderDetailActivity, body?.message ?: "Failed to cancel order", Toast.LENGTH_LONG).show()
                }
            }
            override fun onFailure(call: Call<CancelResponse>, t: Throwable) {
                progressBar.visibility = View.GONE
                Toast.makeText(this@OrderDetailActivity, "Error: ${t.message}", Toast.LENGTH_LONG).show()
            }
        })
    }
}
