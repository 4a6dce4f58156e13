/*
 * Lists the signed-in user's orders for the status named in the "status" extra, defaulting to "To
 * Pay", and fetches them again when an order detail screen returns RESULT_OK. onCreate checks the
 * session, builds the adapter on orderList and starts the first fetch. fetchOrders replaces the
 * contents of orderList in place inside the Retrofit callback, so the adapter, which holds the
 * same list, shows the new rows.
 */
package com.example.ormocar

import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.ormocar.adapters.OrderAdapter
import com.example.ormocar.api.RetrofitClient
import com.example.ormocar.models.Order
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FilteredOrdersActivity : AppCompatActivity() {

    private lateinit var ordersRecyclerView: RecyclerView
    private lateinit var orderAdapter: OrderAdapter
    private var orderList = mutableListOf<Order>()
    private lateinit var emptyText: TextView

    /**
     * The launcher is registered as a field during construction, which the Activity Result API
     * requires before the activity starts. Adapter clicks open detail screens through it.
     */
    private val orderDetailLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            val userId = SessionManager(this).getUserId()?.toIntOrNull() ?: 0
            // intent is the activity's own starting intent, so a refresh uses the same status as
            // onCreate.
            val status = intent.getStringExtra("status") ?: "To Pay"

            // Without a valid user id there is nothing to refresh.
            if (userId > 0) {
                fetchOrders(userId, status) // Refresh orders after action
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filtered_orders)

        ordersRecyclerView = findViewById(R.id.ordersRecyclerView)
        emptyText = findViewById(R.id.emptyOrdersText)

        val userId = SessionManager(this).getUserId()?.toIntOrNull()
        val status = intent.getStringExtra("status") ?: "To Pay"

        title = status

        // A null or non-positive id ends the activity before the adapter is created or any request
        // is sent.
        if (userId == null || userId <= 0) {
            Toast.makeText(this, "User not logged in", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        orderAdapter = OrderAdapter(orderList) { intent ->
            orderDetailLauncher.launch(intent)
        }

        ordersRecyclerView.layoutManager = LinearLayoutManager(this)
        ordersRecyclerView.adapter = orderAdapter

        fetchOrders(userId, status)
    }

    private fun fetchOrders(userId: Int, status: String) {
        // enqueue runs the request off the main thread; Retrofit on Android delivers both
        // callbacks on the main thread, so views can be touched there.
        RetrofitClient.getInstance().getOrdersByStatus(userId, status).enqueue(object : Callback<List<Order>> {
            override fun onResponse(call: Call<List<Order>>, response: Response<List<Order>>) {
                if (response.isSuccessful) {
                    // A successful response with a null body is handled as no orders and shows the
                    // empty text.
                    val orders = response.body() ?: emptyList()

                    orderList.clear()
                    orderList.addAll(orders)
                    orderAdapter.notifyDataSetChanged()

                    emptyText.visibility = if (orders.isEmpty()) View.VISIBLE else View.GONE
                } else {
                    Toast.makeText(this@FilteredOrdersActivity, "Failed to fetch orders", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<List<Order>>, t: Throwable) {
                Toast.makeText(this@FilteredOrdersActivity, "Network error: ${t.message}", Toast.LENGTH_SHORT).show()
            }
        })
    }
}
