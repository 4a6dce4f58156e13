/*
 * Shows one seller's shop page. The seller id, name and logo arrive as intent extras, and onCreate
 * starts three separate Retrofit calls that fill in the shop details, the product grid and the
 * favorite heart. The details callback sets the open or closed status from Manila time, the
 * order-mode badge and a reverse-geocoded address, and only then wires the directions and call
 * buttons, so those buttons do nothing until it succeeds. sellerPhone, sellerLat and sellerLng are
 * written by that callback and read by the button handlers. isFavorite is set by the favorites
 * lookup and flipped by the add and remove calls, each of which redraws the heart.
 */
package com.example.ormocar

import android.content.Intent
import android.location.Geocoder
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.ormocar.api.RetrofitClient
import com.example.ormocar.models.GetFavoritesResponse
import com.example.ormocar.models.Product
import com.example.ormocar.models.ProductResponse
import com.example.ormocar.models.SellerDetailsResponse
import com.example.ormocar.models.SimpleResponse
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SellerShopActivity : AppCompatActivity() {

    /**
     * -1 marks a missing extra, and onCreate finishes the activity before any view or network work
     * while it stays -1.
     */
    private var sellerId = -1
    private lateinit var session: SessionManager

    private lateinit var shopNameText: TextView
    private lateinit var shopLogo: ImageView
    private lateinit var btnFavorite: ImageView

    private lateinit var shopStatus: TextView
    private lateinit var shopHours: TextView
    private lateinit var shopModeBadge: TextView

    private lateinit var shopAddress: TextView
    private lateinit var btnDirections: Button
    private lateinit var btnContactSeller: Button

    private lateinit var recyclerView: RecyclerView
    /**
     * The adapter is built on this same list, so loadSellerProducts refills it in place and
     * notifies the adapter rather than swapping in a new list.
     */
    private val productList = ArrayList<Product>()
    private lateinit var adapter: SellerProductAdapter

    private var sellerPhone: String? = null
    /**
     * 0.0 for both coordinates means no location; the address text and the directions button each
     * test for that pair instead of for null.
     */
    private var sellerLat = 0.0
    private var sellerLng = 0.0

    /**
     * Starts false and changes only on server replies. toggleFavoriteShop picks add or remove from
     * it, so a tap before loadFavoriteStatus answers sends an add.
     */
    private var isFavorite = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_seller_shop)

        session = SessionManager(this)

        sellerId = intent.getIntExtra("seller_id", -1)
        if (sellerId == -1) {
            Toast.makeText(this, "Invalid seller", Toast.LENGTH_SHORT).show()
            // The return is needed because finish() does not end onCreate; without it the views
            // and calls below would run with the id -1.
            finish()
            return
        }

        val shopName = intent.getStringExtra("shop_name") ?: "Shop"
        val sellerLogoUrl = intent.getStringExtra("seller_logo")

        shopNameText = findViewById(R.id.shopNameText)
        shopLogo = findViewById(R.id.shopLogo)
        btnFavorite = findViewById(R.id.btnFavorite)

        shopStatus = findViewById(R.id.shopStatus)
        shopHours = findViewById(R.id.shopHours)
        shopModeBadge = findViewById(R.id.shopModeBadge)

        shopAddress = findViewById(R.id.shopAddress)
        btnDirections = findViewById(R.id.btnDirections)
        btnContactSeller = findViewById(R.id.btnContactSeller)

        recyclerView = findViewById(R.id.sellerProductRecycler)

        // Set header info
        shopNameText.text = shopName
        Glide.with(this)
            .load(sellerLogoUrl)
            .placeholder(R.drawable.placeholder)
            .into(shopLogo)

        btnFavorite.setOnClickListener {
            toggleFavoriteShop()
        }

        // Products RecyclerView
        adapter = SellerProductAdapter(this, productList, sellerLogoUrl)
        // Two columns. productList stays empty until the products call returns.
        recyclerView.layoutManager = GridLayoutManager(this, 2)
        recyclerView.adapter = adapter

        // The three requests run at the same time and their callbacks may arrive in any order;
        // none of them uses another's result.
        loadSellerInfo()
        loadSellerProducts()
        loadFavoriteStatus()
    }

    /**
     * Reverse geocoding via Geocoder
     */
    private fun getAddressFromLatLng(lat: Double, lng: Double): String {
        return try {
            val geocoder = Geocoder(this, Locale.getDefault())
            // This lookup blocks until it has an answer, which is why loadSellerInfo calls it from
            // a worker thread.
            val list = geocoder.getFromLocation(lat, lng, 1)
            if (!list.isNullOrEmpty()) list[0]?.getAddressLine(0) ?: "Pinned Location"
            else "Pinned Location"
        } catch (e: Exception) {
            "Pinned Location"
        }
    }

    /**
     * Load seller status + hours + mode + address
     */
    private fun loadSellerInfo() {
        RetrofitClient.getInstance().getSellerDetails(sellerId)
            .enqueue(object : Callback<SellerDetailsResponse> {
                override fun onResponse(
                    call: Call<SellerDetailsResponse>,
                    response: Response<SellerDetailsResponse>
                ) {
                    // A non-2xx reply, a null body or success false returns with no toast, unlike
                    // onFailure, and the directions and contact buttons then stay unwired.
                    if (!response.isSuccessful) return

                    val data = response.body() ?: return
                    if (!data.success) return

                    val seller = data.seller

                    sellerPhone = seller.seller_phone
                    shopHours.text = "${seller.open_time} – ${seller.close_time}"

                    // Status: Open/Closed (PH Time)
                    val openParts = (seller.open_time?.split(":") ?: listOf("00", "00"))
                    val closeParts = (seller.close_time?.split(":") ?: listOf("00", "00"))
                    // Only the first two colon-separated parts are read, so "08:30:00" gives
                    // 8*60+30 = 510. A null time counts as 00:00, which is 0 minutes.
                    val openMinutes = openParts[0].toInt() * 60 + openParts[1].toInt()
                    val closeMinutes = closeParts[0].toInt() * 60 + closeParts[1].toInt()
                    // The clock is read in Asia/Manila whatever the device's zone is. For example,
                    // 14:05 there gives 14*60+5 = 845.
                    val cal = Calendar.getInstance(TimeZone.getTimeZone("Asia/Manila"))
                    val nowMinutes = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE)

                    // The range includes both ends. With open 510 (08:30) and close 1020 (17:00),
                    // 17:00 shows Open and 17:01 shows Closed. A close before the open, as with
                    // 18:00 to 02:00, runs past midnight.
                    val isOpen = if (openMinutes <= closeMinutes) nowMinutes in openMinutes..closeMinutes
                    else nowMinutes >= openMinutes || nowMinutes <= closeMinutes
                    if (isOpen) {
                        shopStatus.text = "Open"
                        shopStatus.setTextColor(
                            ContextCompat.getColor(this@SellerShopActivity, R.color.green_600)
                        )
                    } else {
                        shopStatus.text = "Closed"
                        shopStatus.setTextColor(
                            ContextCompat.getColor(this@SellerShopActivity, R.color.red_600)
                        )
                    }

                    // Mode badge
                    if (seller.order_mode == "walkin") {
                        // order_mode is tested first, so a walk-in seller shows Walk-in Only
                        // whatever its fulfillment_mode is. Every other case, nulls included,
                        // falls through to Online + Pickup.
                        shopModeBadge.text = "Walk-in Only"
                        shopModeBadge.setBackgroundResource(R.drawable.bg_badge_orange)
                    } else if (seller.fulfillment_mode == "pickup_only") {
                        shopModeBadge.text = "Pickup Only"
                        shopModeBadge.setBackgroundResource(R.drawable.bg_badge_green)
                    } else {
                        shopModeBadge.text = "Online + Pickup"
                        shopModeBadge.setBackgroundResource(R.drawable.bg_badge_blue)
                    }

                    // Latitude / Longitude
                    sellerLat = seller.latitude ?: 0.0
                    // A null latitude or longitude becomes 0.0 and so joins the no-location case
                    // below.
                    sellerLng = seller.longitude ?: 0.0

                    // Address (reverse geocode), looked up off the main thread because the
                    // Geocoder may wait on the network
                    if (sellerLat != 0.0 || sellerLng != 0.0) {
                        // The worker thread reads these local copies, not the fields.
                        val lat = sellerLat
                        val lng = sellerLng
                        Thread {
                            val address = getAddressFromLatLng(lat, lng)
                            // Views may only be changed on the main thread, so the address text is
                            // posted back with runOnUiThread.
                            runOnUiThread { shopAddress.text = address }
                        }.start()
                    } else {
                        // This text appears only when both coordinates are exactly 0.0. If one of
                        // them is nonzero, the address is still looked up.
                        shopAddress.text = "Address unavailable"
                    }

                    // Directions button
                    btnDirections.setOnClickListener {
                        // This is the same test as above: only 0.0 for both blocks navigation, so
                        // a pair such as 0.0, 124.6 still navigates.
                        if (sellerLat == 0.0 && sellerLng == 0.0) {
                            Toast.makeText(this@SellerShopActivity, "Location unavailable", Toast.LENGTH_SHORT).show()
                            return@setOnClickListener
                        }

                        // The query is latitude then longitude, as in
                        // google.navigation:q=10.5,124.6, and setPackage directs the intent to the
                        // Google Maps app.
                        val uri = Uri.parse("google.navigation:q=$sellerLat,$sellerLng")
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        intent.setPackage("com.google.android.apps.maps")
                        startActivity(intent)
                    }

                    // Contact Seller
                    btnContactSeller.setOnClickListener {
                        // The phone is read when the button is tapped, so the number comes from
                        // the latest successful details reply.
                        if (sellerPhone.isNullOrEmpty()) {
                            Toast.makeText(this@SellerShopActivity, "Seller has no contact number", Toast.LENGTH_SHORT).show()
                        } else {
                            // ACTION_DIAL opens the dialer with the number filled in but does not
                            // place the call, so no call permission is needed.
                            val intentCall = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$sellerPhone"))
                            startActivity(intentCall)
                        }
                    }
                }

                override fun onFailure(call: Call<SellerDetailsResponse>, t: Throwable) {
                    // Only transport failures reach this callback; error replies are handled
                    // silently in onResponse.
                    Toast.makeText(this@SellerShopActivity, "Failed to load shop details", Toast.LENGTH_SHORT).show()
                }
            })
    }

    /**
     * Fetch products under this seller
     */
    private fun loadSellerProducts() {
        RetrofitClient.getInstance().getProductsBySeller(sellerId)
            .enqueue(object : Callback<ProductResponse> {
                override fun onResponse(call: Call<ProductResponse>, response: Response<ProductResponse>) {
                    if (!response.isSuccessful) return

                    val data = response.body() ?: return
                    if (!data.success) return

                    // Clearing before adding replaces the whole list on each reply.
                    // notifyDataSetChanged redraws every cell because no per-item changes are
                    // worked out.
                    productList.clear()
                    productList.addAll(data.products)
                    adapter.notifyDataSetChanged()
                }

                // A failed product load is silent, and the grid keeps whatever it showed before.
                override fun onFailure(call: Call<ProductResponse>, t: Throwable) {}
            })
    }

    /**
     * Adds or removes this shop from the user's favorites
     */
    private fun toggleFavoriteShop() {
        // A missing or non-numeric stored id makes the tap do nothing.
        val userId = session.getUserId()?.toIntOrNull()
        if (userId == null) return

        // The choice is made from the current flag, which changes only when a reply arrives, so
        // two quick taps before then send the same request twice.
        if (isFavorite) {
            RetrofitClient.getInstance().removeFavoriteShop(userId, sellerId)
                .enqueue(object : Callback<SimpleResponse> {
                    override fun onResponse(call: Call<SimpleResponse>, response: Response<SimpleResponse>) {
                        // The flag flips only when the server reports success. An error reply or
                        // a network failure leaves it unchanged.
                        if (!response.isSuccessful || response.body()?.success != true) return
                        isFavorite = false
                        updateFavoriteIcon()
                    }
                    override fun onFailure(call: Call<SimpleResponse>, t: Throwable) {}
                })
        } else {
            RetrofitClient.getInstance().addFavoriteShop(userId, sellerId)
                .enqueue(object : Callback<SimpleResponse> {
                    override fun onResponse(call: Call<SimpleResponse>, response: Response<SimpleResponse>) {
                        if (!response.isSuccessful || response.body()?.success != true) return
                        isFavorite = true
                        updateFavoriteIcon()
                    }
                    override fun onFailure(call: Call<SimpleResponse>, t: Throwable) {}
                })
        }
    }

    /**
     * This runs after every change to isFavorite. Until the first change, the image set in the
     * layout stays on screen.
     */
    private fun updateFavoriteIcon() {
        btnFavorite.setImageResource(
            if (isFavorite) R.drawable.ic_heart_filled else R.drawable.ic_heart_outline
        )
    }

    private fun loadFavoriteStatus() {
        val userId = session.getUserId()?.toIntOrNull()
        if (userId == null) return

        RetrofitClient.getInstance().getFavoriteShops(userId)
            .enqueue(object : Callback<GetFavoritesResponse> {
                override fun onResponse(call: Call<GetFavoritesResponse>, response: Response<GetFavoritesResponse>) {
                    if (!response.isSuccessful) return
                    val data = response.body() ?: return
                    if (!data.success) return

                    // A successful reply that lacks this seller's id sets the flag to false and
                    // shows the outline heart, even if the filled heart was showing.
                    isFavorite = data.favorites.contains(sellerId)
                    updateFavoriteIcon()
                }

                override fun onFailure(call: Call<GetFavoritesResponse>, t: Throwable) {}
            })
    }
}
