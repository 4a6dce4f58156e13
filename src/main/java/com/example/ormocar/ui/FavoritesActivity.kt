/*
 * Shows the user's favorite shops as a list and lets them open or remove one. Seller ids come from
 * FavoriteManager's local store; only when that is empty are they fetched from the server for the
 * logged-in user. For each id a separate seller-details request is sent, and each successful reply
 * appends one row to favoriteShops, followed by an adapter notify. A tap opens SellerShopActivity
 * with the shop's id, name and logo. A remove clears the shop locally, drops the row, then asks
 * the server when a numeric user id exists.
 */
package com.example.ormocar.ui

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.ormocar.FavoriteManager
import com.example.ormocar.SellerShopActivity
import com.example.ormocar.SessionManager
import com.example.ormocar.adapters.FavoriteShopAdapter
import com.example.ormocar.api.RetrofitClient
import com.example.ormocar.databinding.ActivityFavoritesBinding
import com.example.ormocar.models.FavoriteShop
import com.example.ormocar.models.GetFavoritesResponse
import com.example.ormocar.models.SellerDetailsResponse
import com.example.ormocar.models.SimpleResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FavoritesActivity : AppCompatActivity() {

    private lateinit var binding: ActivityFavoritesBinding
    private lateinit var adapter: FavoriteShopAdapter
    /**
     * Given to the adapter at construction; every change the code makes to it is followed by the
     * matching adapter notify call.
     */
    private val favoriteShops = ArrayList<FavoriteShop>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFavoritesBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The click handler looks the shop up in the current list to pass its name and logo; if no
        // row matches, empty strings go as extras. The remove handler also receives the adapter
        // position of the row.
        adapter = FavoriteShopAdapter(
            this, favoriteShops,
            onClick = { sellerId: Int ->
                val shop = favoriteShops.find { it.sellerId == sellerId }
                val intent = Intent(this, SellerShopActivity::class.java)
                intent.putExtra("seller_id", sellerId)
                intent.putExtra("shop_name", shop?.shopName ?: "")
                intent.putExtra("seller_logo", shop?.shopLogo ?: "")
                startActivity(intent)
            },
            onRemove = { sellerId: Int, position: Int ->
                removeFavoriteShop(sellerId, position)
            }
        )

        binding.favoritesRecycler.layoutManager = LinearLayoutManager(this)
        binding.favoritesRecycler.adapter = adapter

        // Must run after the adapter is assigned, because fetchDetailsForIds calls adapter.notify;
        // an unset lateinit adapter would throw UninitializedPropertyAccessException.
        loadFavoriteShops()
    }

    private fun loadFavoriteShops() {
        // Load seller IDs from FavoriteManager
        val sellerIds = FavoriteManager.getFavoriteShops(this)

        // Local ids take priority; the server is only asked when the local store returns an empty
        // list.
        if (sellerIds.isNotEmpty()) {
            // Fetch seller details for each favorite
            fetchDetailsForIds(sellerIds)
            return
        }

        // Nothing stored locally, so fall back to the API
        val userId = SessionManager(this).getUserId()?.toIntOrNull()
        // getUserId is parsed with toIntOrNull, so a missing or non-numeric id gives null; the
        // user is told to log in and no request is sent.
        if (userId == null) {
            Toast.makeText(this, "Please login to view favorites", Toast.LENGTH_SHORT).show()
            return
        }

        RetrofitClient.getInstance().getFavoriteShops(userId)
            .enqueue(object : Callback<GetFavoritesResponse> {
                override fun onResponse(call: Call<GetFavoritesResponse>, response: Response<GetFavoritesResponse>) {
                    // Requires both an HTTP 2xx and a true success flag; a null body makes the
                    // safe call yield null, which goes to the failure toast.
                    if (response.isSuccessful && response.body()?.success == true) {
                        val ids = response.body()!!.favorites
                        // An empty server list stops here with a toast, leaving the current rows
                        // untouched.
                        if (ids.isEmpty()) {
                            Toast.makeText(this@FavoritesActivity, "No favorite shops yet!", Toast.LENGTH_SHORT).show()
                            return
                        }
                        fetchDetailsForIds(ids)
                    } else {
                        Toast.makeText(this@FavoritesActivity, "Failed to load favorites", Toast.LENGTH_SHORT).show()
                    }
                }
                override fun onFailure(call: Call<GetFavoritesResponse>, t: Throwable) {
                    Toast.makeText(this@FavoritesActivity, "Error: ${t.message}", Toast.LENGTH_SHORT).show()
                }
            })
    }

    private fun fetchDetailsForIds(ids: List<Int>) {
        // Clearing first keeps a reload from duplicating rows, and the notify makes the view match
        // the empty list before any reply arrives.
        favoriteShops.clear()
        adapter.notifyDataSetChanged()

        // All requests are enqueued at once and replies arrive in any order, so rows follow reply
        // order, not the order of ids.
        ids.forEach { sellerId ->
            RetrofitClient.getInstance().getSellerDetails(sellerId)
                .enqueue(object : Callback<SellerDetailsResponse> {
                    override fun onResponse(call: Call<SellerDetailsResponse>, response: Response<SellerDetailsResponse>) {
                        if (response.isSuccessful && response.body()?.success == true) {
                            val seller = response.body()!!.seller
                            // Fallbacks: the name becomes "Shop" when shop_name is null; the logo
                            // tries seller_logo, then logo, then an empty string.
                            favoriteShops.add(FavoriteShop(
                                sellerId = sellerId,
                                shopName = seller.shop_name ?: "Shop",
                                shopLogo = seller.seller_logo ?: seller.logo ?: ""
                            ))
                            // The new row is always last; for example, the third reply to arrive
                            // is inserted at index 2.
                            adapter.notifyItemInserted(favoriteShops.size - 1)
                        }
                    }
                    // A failed lookup leaves that shop out of the list without a message.
                    override fun onFailure(call: Call<SellerDetailsResponse>, t: Throwable) {}
                })
        }
    }

    private fun removeFavoriteShop(sellerId: Int, position: Int) {
        // Remove locally and from server
        FavoriteManager.removeFavoriteShop(this, sellerId)
        // The position comes from the adapter callback and must be a valid index into
        // favoriteShops for removeAt.
        favoriteShops.removeAt(position)
        adapter.notifyItemRemoved(position)

        val userId = SessionManager(this).getUserId()?.toIntOrNull()
        userId?.let {
            RetrofitClient.getInstance().removeFavoriteShop(it, sellerId)
                .enqueue(object : Callback<SimpleResponse> {
                    override fun onResponse(call: Call<SimpleResponse>, response: Response<SimpleResponse>) {
                        Toast.makeText(this@FavoritesActivity, "Removed from favorites", Toast.LENGTH_SHORT).show()
                    }
                    override fun onFailure(call: Call<SimpleResponse>, t: Throwable) {
                        Toast.makeText(this@FavoritesActivity, "Error: ${t.message}", Toast.LENGTH_SHORT).show()
                    }
                })
        }
    }
}
