package com.example.ormocar.shopping

// Helpers of the shopping tests, in their own package so their short names meet no other test's.

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.example.ormocar.CartManager
import com.example.ormocar.MainActivity
import com.example.ormocar.ProductDetailActivity
import com.example.ormocar.R
import com.example.ormocar.TestAccounts
import com.example.ormocar.api.RetrofitClient
import com.example.ormocar.models.*
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.squareup.picasso.PicassoProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Test-side calls to the stub through the app's own ApiService (synchronous, from the test thread). */
object Shop {
    val api get() = RetrofitClient.getInstance()

    fun product(id: Int): Product = api.getProducts().execute().body()!!.products.first { it.id == id }

    fun favourites(userId: Int) = api.getFavoriteShops(userId).execute().body()!!.favorites

    fun orders(userId: Int) = api.getOrders(userId, "").execute().body()!!.orders

    /** Robolectric installs no content provider of the manifest: start Picasso's as the host would. */
    fun installPicasso() {
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.example.ormocar.com.squareup.picasso")
    }
}

inline fun <reified T : Activity> start(intent: Intent = Intent()): T =
    Robolectric.buildActivity(T::class.java, intent.setClass(RuntimeEnvironment.getApplication(), T::class.java)).setup().get()

fun open(product: Product): ProductDetailActivity = start(Intent().putExtra("product", product))

fun Activity.started(): Intent? = shadowOf(this).nextStartedActivity
fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
fun Activity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
fun Activity.click(id: Int) = findViewById<View>(id).performClick()

fun cartItems(json: String?): List<CartItem> = Gson().fromJson(json, object : TypeToken<List<CartItem>>() {}.type)

/** MainActivity on the Cart tab of a new buyer whose CartManager cart holds [items] (product id to quantity); its user id; its controller. */
fun cartTab(vararg items: Pair<Int, Int>): Triple<MainActivity, Int, ActivityController<MainActivity>> {
    val user = TestAccounts.newBuyer()
    val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
    val main = screen.get()
    items.forEach { (id, qty) -> CartManager.addToCart(main, Shop.product(id), qty, user.id) }
    main.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.nav_cart
    shadowOf(Looper.getMainLooper()).idle()
    return Triple(main, user.id, screen)
}

fun MainActivity.cart(): RecyclerView = findViewById(R.id.cartRecyclerView)
