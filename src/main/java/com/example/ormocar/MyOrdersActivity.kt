/*
 * Shows the logged-in user's orders from the server, filtered by the status and delivery-method
 * extras of the launching intent. An empty result shows a message instead of the list. Tapping an
 * order launches an intent through a result launcher. When that screen returns RESULT_OK with
 * "refresh_orders" set to true, the list is fetched again with the same filters. If the session
 * has no positive numeric user id, the activity shows a toast and finishes without loading.
 */
package com.example.ormocar

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.example.ormocar.adapters.OrderAdapter
import com.example.ormocar.api.RetrofitClient
import com.example.ormocar.databinding.ActivityMyOrdersBinding
import com.example.ormocar.models.OrderResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyOrdersActivity : AppCompatActivity() {
    private lateinit var binding: ActivityMyOrdersBinding

    /**
     * Created in a property initializer so the callback is registered before the activity starts,
     * which the Activity Result API requires.
     */
    private val orderDetailLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == RESULT_OK) {
                val data = result.data
                // Missing result data or a missing extra both yield false, so no reload happens.
                val shouldRefresh = data?.getBooleanExtra("refresh_orders", false) ?: false

                if (shouldRefresh) {
                    val sessionManager = SessionManager(this)
                    val userId = sessionManager.getUserId()?.toIntOrNull()
                    if (userId != null) {
                        // intent is this activity's launching intent, not the returned data, so
                        // the reload reuses the original filters, with an empty string when an
                        // extra is absent.
                        val status = intent.getStringExtra("status_filter") ?: ""
                        val deliveryMethod = intent.getStringExtra("delivery_method") ?: ""
                        loadOrders(userId, status, deliveryMethod)
                    }
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMyOrdersBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val sessionManager = SessionManager(this)
        val userId = sessionManager.getUserId()?.toIntOrNull()

        // A null id from a missing or non-numeric session value, as well as zero or a negative id,
        // takes the toast-and-finish branch.
        if (userId != null && userId > 0) {
            val statusFilter = intent.getStringExtra("status_filter") ?: ""
            val selectedDeliveryMethod = intent.getStringExtra("delivery_method") ?: ""
            Log.d("Orders", "Loading orders user=$userId, status=$statusFilter, delivery_method=$selectedDeliveryMethod")
            loadOrders(userId, statusFilter, selectedDeliveryMethod)
        } else {
            Toast.makeText(this, "User not logged in", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    private fun loadOrders(userId: Int, statusFilter: String, deliveryMethod: String) {
        RetrofitClient.getInstance().getOrders(userId, statusFilter, deliveryMethod)
            .enqueue(object : Callback<OrderResponse> {
                override fun onResponse(call: Call<OrderResponse>, response: Response<OrderResponse>) {
                    // Needs both a 2xx status and a body whose success flag is true; body() cannot
                    // be null on the next line because this check compared it to true.
                    if (response.isSuccessful && response.body()?.success == true) {
                        val orders = response.body()!!.orders

                        // The early return only hides the list, so an adapter from an earlier load
                        // stays attached but invisible.
                        if (orders.isEmpty()) {
                            binding.emptyText.visibility = View.VISIBLE
                            binding.orderRecyclerView.visibility = View.GONE
                            return
                        }

                        // The layout manager and adapter are replaced on every successful load,
                        // including refreshes, so the list is rebuilt from the latest result.
                        binding.orderRecyclerView.layoutManager = LinearLayoutManager(this@MyOrdersActivity)
                        // The adapter gets a callback rather than starting activities itself, so
                        // detail results come back to orderDetailLauncher and can trigger a
                        // reload.
                        binding.orderRecyclerView.adapter = OrderAdapter(orders, { intent ->
                            orderDetailLauncher.launch(intent)
                        })

                        binding.emptyText.visibility = View.GONE
                        binding.orderRecyclerView.visibility = View.VISIBLE
                    } else {
                        Toast.makeText(this@MyOrdersActivity, "Failed to load orders", Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onFailure(call: Call<OrderResponse>, t: Throwable) {
                    // If the throwable has no message, the toast reads "Error: null".
                    Toast.makeText(this@MyOrdersActivity, "Error: ${t.message}", Toast.LENGTH_SHORT).show()
                }
            })
    }
}
