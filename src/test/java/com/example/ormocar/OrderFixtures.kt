package com.example.ormocar

import com.example.ormocar.api.RetrofitClient
import com.example.ormocar.models.OrderItem
import com.example.ormocar.models.OrderRequest

/** Fresh data for the order tests, made through the app's own API calls against the stub. */
object OrderFixtures {
    private val api get() = RetrofitClient.getInstance()

    /** Places a one-item order of the best-stocked product, as CheckoutActivity does; returns its id. */
    fun placeOrder(userId: Int, fulfillment: String = "Delivery", payment: String = "COD"): Int {
        val product = api.getProducts().execute().body()!!.products.maxBy { it.stock }
        val req = OrderRequest("TXN${System.nanoTime()}", userId, product.price.toDouble(),
            listOf(OrderItem(product.id, 1)), "Ormoc City", fulfillment, payment)
        return api.createOrder(req).execute().body()!!.order_id!!
    }
}
