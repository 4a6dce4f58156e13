package com.example.ormocar

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.example.ormocar.api.RetrofitClient
import com.example.ormocar.models.LoginRequest
import com.example.ormocar.models.OrderItem
import com.example.ormocar.models.OrderRequest
import com.example.ormocar.models.RegisterRequest

/** Fresh data for the order tests, made through the app's own API calls against the stub. */
object OrderFixtures {
    private val api get() = RetrofitClient.getInstance()

    /** Registers and logs in a new buyer, stores the session as LoginActivity does; returns the id. */
    fun freshBuyer(context: Context): Int {
        val email = "orders${System.nanoTime()}@ormocar.test"
        check(api.register(RegisterRequest("Order Tester", email, "secret1")).execute().body()!!.success)
        val user = api.login(LoginRequest(email, "secret1")).execute().body()!!.user!!
        loginAs(context, user.id)
        return user.id
    }

    fun loginAs(context: Context, id: Int) =
        SessionManager(context).apply { logout(); saveUserId(id.toString()); saveLoginStatus(true) }

    /** Places a one-item order of the best-stocked product, as CheckoutActivity does; returns its id. */
    fun placeOrder(userId: Int, fulfillment: String = "Delivery", payment: String = "COD"): Int {
        val product = api.getProducts().execute().body()!!.products.maxBy { it.stock }
        val req = OrderRequest("TXN${System.nanoTime()}", userId, product.price.toDouble(),
            listOf(OrderItem(product.id, 1)), "Ormoc City", fulfillment, payment)
        return api.createOrder(req).execute().body()!!.order_id!!
    }

    /** Lays a list out tall enough for every row and returns the rows in adapter order. */
    fun RecyclerView.rows(): List<View> {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 5000)
        return (0 until adapter!!.itemCount).map { findViewHolderForAdapterPosition(it)!!.itemView }
    }
}
