/*
 * Shows one product's detail screen from a Product passed in the launching Intent, then runs the
 * quantity picker, the cart and buy-now actions, the seller and directions links, and a reviews
 * section backed by Retrofit calls. onCreate stores the user id and product id in fields before
 * setupUI runs, because the review calls started from setupUI read those fields. The quantity
 * field is shared by the picker buttons and both purchase buttons. Network replies arrive in
 * Retrofit callbacks, which update the views that setupUI looked up.
 */
package com.example.ormocar

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.ormocar.adapters.ReviewAdapter
import com.example.ormocar.api.RetrofitClient
import com.example.ormocar.models.CartItem
import com.example.ormocar.models.GetReviewsResponse
import com.example.ormocar.models.Product
import com.example.ormocar.models.SimpleResponse
import com.google.gson.Gson
import org.json.JSONArray
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProductDetailActivity : AppCompatActivity() {

    /**
     * Starts at 1, and the picker buttons keep it between 1 and the product's stock; it is read
     * when adding to cart or buying now.
     */
    private var quantity = 1
    private var productId = 0
    /**
     * When this is 0, checkReviewEligibility hides the review form without asking the server.
     */
    private var userId = 0
    /**
     * Created in setupUI; loadReviews calls update on it, so it must be set before any review
     * reply arrives.
     */
    private lateinit var reviewAdapter: ReviewAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_detail)

        userId = SessionManager(this).getUserIdInt()

        // A missing extra and an extra of another type both give null through the safe cast, and
        // in either case the screen closes with a message.
        val product = intent.getSerializableExtra("product") as? Product
        if (product == null) {
            Toast.makeText(this, "Product not found", Toast.LENGTH_SHORT).show()
            finish(); return
        }

        // Stored before setupUI because loadReviews and checkReviewEligibility send this field
        // rather than the product object.
        productId = product.id
        setupUI(product)
    }

    private fun setupUI(product: Product) {
        val session = SessionManager(this)

        // ---- PRODUCT DETAILS ----
        val detailImage = findViewById<ImageView>(R.id.detailImage)
        val detailName  = findViewById<TextView>(R.id.detailName)
        val detailPrice = findViewById<TextView>(R.id.detailPrice)
        val detailStock = findViewById<TextView>(R.id.detailStock)
        val detailDescription = findViewById<TextView>(R.id.detailDescription)
        val detailCompatibility = findViewById<TextView>(R.id.detailCompatibility)
        val detailShopName = findViewById<TextView>(R.id.detailShopName)
        val sellerContainer = findViewById<LinearLayout>(R.id.sellerContainer)
        val sellerLogo      = findViewById<ImageView>(R.id.sellerLogo)
        val btnIncrease = findViewById<ImageView>(R.id.btnIncrease)
        val btnDecrease = findViewById<ImageView>(R.id.btnDecrease)
        val tvQuantity  = findViewById<TextView>(R.id.tvQuantity)
        val addToCartBtn = findViewById<Button>(R.id.addToCartBtn)
        val buyNowBtn    = findViewById<Button>(R.id.buyNowBtn)
        val quantityContainer = findViewById<LinearLayout>(R.id.quantityContainer)
        val btnDirectionsWalkin = findViewById<Button>(R.id.btnDirections)
        val txtNotice           = findViewById<TextView>(R.id.txtNotice)

        // ---- REVIEWS ----
        val avgRatingBar   = findViewById<RatingBar>(R.id.avgRatingBar)
        val tvAvgRating    = findViewById<TextView>(R.id.tvAvgRating)
        val yourRatingBar  = findViewById<RatingBar>(R.id.yourRatingBar)
        val etReviewComment = findViewById<EditText>(R.id.etReviewComment)
        val btnSubmitReview = findViewById<Button>(R.id.btnSubmitReview)
        val addReviewContainer = findViewById<LinearLayout>(R.id.addReviewContainer)

        // Starts empty so the list can be shown at once; loadReviews fills it when the server
        // answers.
        reviewAdapter = ReviewAdapter(emptyList())
        findViewById<RecyclerView>(R.id.rvReviews).apply {
            layoutManager = LinearLayoutManager(this@ProductDetailActivity)
            adapter = reviewAdapter
        }

        // ---- BIND PRODUCT ----
        detailName.text        = product.name
        detailPrice.text       = "₱${product.price}"
        detailStock.text       = "Stock: ${product.stock}"
        detailDescription.text = product.description ?: "No description available."
        detailCompatibility.text = formatCompatibility(product.compatibility)

        Glide.with(this).load(product.image).placeholder(R.drawable.placeholder).into(detailImage)

        detailShopName.text = product.shop_name ?: "Unknown Shop"
        Glide.with(this).load(product.seller_logo).placeholder(R.drawable.placeholder).into(sellerLogo)

        // A tap does nothing when the product has no seller_id; otherwise the seller screen gets
        // the id, shop name and logo as extras.
        sellerContainer.setOnClickListener {
            product.seller_id?.let { sellerId ->
                val intent = Intent(this, SellerShopActivity::class.java)
                intent.putExtra("seller_id",   sellerId)
                intent.putExtra("shop_name",   product.shop_name)
                intent.putExtra("seller_logo", product.seller_logo)
                startActivity(intent)
            }
        }

        // ---- MODE HANDLING ----
        txtNotice.visibility = View.GONE
        btnDirectionsWalkin.visibility = View.GONE

        // Walk-in products hide every purchase control and show only the directions button, so
        // neither the cart path nor the buy-now path can start.
        if (product.order_mode == "walkin") {
            txtNotice.visibility = View.VISIBLE
            txtNotice.text = "🚶 Walk-in Only — No online orders"
            addToCartBtn.visibility  = View.GONE
            buyNowBtn.visibility     = View.GONE
            quantityContainer.visibility = View.GONE
            btnDirectionsWalkin.visibility = View.VISIBLE
        }

        // The order_mode check keeps the walk-in text from being overwritten, so a walk-in product
        // that is also pickup_only still shows the walk-in notice.
        if (product.fulfillment_mode == "pickup_only" && product.order_mode != "walkin") {
            txtNotice.visibility = View.VISIBLE
            txtNotice.text = "📍 Pickup Only — No delivery available"
        }

        btnDirectionsWalkin.setOnClickListener {
            val lat = product.seller_lat
            val lng = product.seller_lng
            // Both coordinates must be non-empty strings and are put into the URI as text; for
            // example, lat 11.0 and lng 124.6 give google.navigation:q=11.0,124.6. The intent is
            // limited to the maps app's package.
            if (!lat.isNullOrEmpty() && !lng.isNullOrEmpty()) {
                val uri = Uri.parse("google.navigation:q=$lat,$lng")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.setPackage("com.google.android.apps.maps")
                startActivity(intent)
            } else {
                Toast.makeText(this, "Shop location unavailable", Toast.LENGTH_SHORT).show()
            }
        }

        // ---- QUANTITY ----
        tvQuantity.text = quantity.toString()
        btnIncrease.setOnClickListener {
            // With stock 3, taps raise the count to 2 and then 3, and further taps change nothing;
            // with stock 0 or 1 the count stays at 1. The prefix ++ updates the field before the
            // text is set.
            if (quantity < product.stock) tvQuantity.text = (++quantity).toString()
        }
        btnDecrease.setOnClickListener {
            if (quantity > 1) tvQuantity.text = (--quantity).toString()
        }

        // ---- CART / BUY NOW ----
        addToCartBtn.setOnClickListener {
            // Guests are sent to login and nothing is added, so the tap must be repeated after
            // they return.
            if (!session.isLoggedIn()) { startActivity(Intent(this, LoginActivity::class.java)); return@setOnClickListener }
            // Read again here, as a guest sent to login may come back to this same screen.
            userId = session.getUserIdInt()
            CartManager.addToCart(this, product, quantity, userId)
            Toast.makeText(this, "Added to cart", Toast.LENGTH_SHORT).show()
        }

        buyNowBtn.setOnClickListener {
            if (!session.isLoggedIn()) { startActivity(Intent(this, LoginActivity::class.java)); return@setOnClickListener }
            userId = session.getUserIdInt()
            // Buy now bypasses the cart: a one-item list marked as selected is turned into JSON
            // and handed to checkout under the selected_items_json key.
            val singleItem = listOf(CartItem(product, quantity, userId, isSelected = true))
            val json = Gson().toJson(singleItem)
            val intent = Intent(this, CheckoutActivity::class.java)
            intent.putExtra("selected_items_json", json)
            startActivity(intent)
        }

        // ---- REVIEWS ----
        addReviewContainer.visibility = View.GONE
        checkReviewEligibility(addReviewContainer, yourRatingBar, etReviewComment, btnSubmitReview)
        loadReviews(avgRatingBar, tvAvgRating)

        btnSubmitReview.setOnClickListener {
            // The rating is truncated to an Int, so a fractional rating such as 3.5 would be sent
            // as 3; a rating of zero is refused before any call is made.
            val rating  = yourRatingBar.rating.toInt()
            val comment = etReviewComment.text.toString().trim()
            if (yourRatingBar.rating == 0f) { Toast.makeText(this, "Please select a rating", Toast.LENGTH_SHORT).show(); return@setOnClickListener }
            // Sends the userId field; an empty comment is still sent, because only the rating is
            // checked.
            RetrofitClient.getInstance().addReview(product.id, userId, rating, comment)
                .enqueue(object : Callback<SimpleResponse> {
                    override fun onResponse(call: Call<SimpleResponse>, response: Response<SimpleResponse>) {
                        if (response.isSuccessful && response.body()?.success == true) {
                            Toast.makeText(this@ProductDetailActivity, "Review submitted!", Toast.LENGTH_SHORT).show()
                            yourRatingBar.rating = 0f
                            etReviewComment.setText("")
                            // Reloading refreshes both the list and the average after a new
                            // review; a refusal or a failure is told and the form kept.
                            loadReviews(avgRatingBar, tvAvgRating)
                        } else {
                            Toast.makeText(this@ProductDetailActivity, response.body()?.message ?: "Review not saved", Toast.LENGTH_SHORT).show()
                        }
                    }
                    override fun onFailure(call: Call<SimpleResponse>, t: Throwable) {
                        Toast.makeText(this@ProductDetailActivity, "Network error: ${t.message}", Toast.LENGTH_SHORT).show()
                    }
                })
        }
    }

    /**
     * Turns a JSON array of objects with brand, model and year into one line per entry, so
     * [{"brand":"A","model":"B","year":"2019"}] gives "Compatibility:\nA B (2019)". Missing keys
     * become empty text, so an object with only a brand of A gives "A  ()". Null input, empty text
     * and an empty array all give N/A. Text that is not an array of objects is shown unchanged
     * after the label.
     */
    private fun formatCompatibility(json: String?): String {
        if (json.isNullOrEmpty()) return "Compatibility: N/A"
        return try {
            val arr = JSONArray(json)
            val list = mutableListOf<String>()
            for (i in 0 until arr.length()) {
                val obj = arr.getJSONObject(i)
                val brand = obj.optString("brand", "")
                val model = obj.optString("model", "")
                val year  = obj.optString("year", "")
                list.add("$brand $model ($year)")
            }
            if (list.isEmpty()) "Compatibility: N/A" else "Compatibility:\n${list.joinToString("\n")}"
        } catch (e: Exception) { "Compatibility: $json" }
    }

    /**
     * Fetches reviews for the productId field. Only a successful reply with success true replaces
     * the adapter list and shows the average on both the bar and the text, with one decimal in the
     * device locale, so 4.25 shows as 4.3. A refusal or a network failure leaves the reviews
     * already shown unchanged.
     */
    fun loadReviews(avgRatingBar: RatingBar, tvAvgRating: TextView) {
        RetrofitClient.getInstance().getReviews(productId)
            .enqueue(object : Callback<GetReviewsResponse> {
                override fun onResponse(call: Call<GetReviewsResponse>, response: Response<GetReviewsResponse>) {
                    val body = response.body()
                    if (response.isSuccessful && body?.success == true) {
                        reviewAdapter.update(body.reviews)
                        avgRatingBar.rating = body.avg_rating
                        tvAvgRating.text = String.format("%.1f", body.avg_rating)
                    }
                }
                override fun onFailure(call: Call<GetReviewsResponse>, t: Throwable) {}
            })
    }

    private fun checkReviewEligibility(
        addReviewContainer: LinearLayout,
        yourRatingBar: RatingBar,
        etReviewComment: EditText,
        btnSubmitReview: Button
    ) {
        // With no user id the form stays hidden and no request is made. Otherwise only a
        // successful reply with success true shows the form, and both a refusal and a network
        // failure hide it.
        if (userId == 0) { addReviewContainer.visibility = View.GONE; return }
        RetrofitClient.getInstance().canUserReview(productId, userId)
            .enqueue(object : Callback<SimpleResponse> {
                override fun onResponse(call: Call<SimpleResponse>, response: Response<SimpleResponse>) {
                    val body = response.body()
                    addReviewContainer.visibility =
                        if (response.isSuccessful && body?.success == true) View.VISIBLE else View.GONE
                }
                override fun onFailure(call: Call<SimpleResponse>, t: Throwable) {
                    addReviewContainer.visibility = View.GONE
                }
            })
    }
}
