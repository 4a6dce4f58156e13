/*
 * Lists the logged-in buyer's refunds. The user id is read from SessionManager, and the screen
 * closes when that id is 0. Otherwise the RecyclerView is set up and refunds are requested by
 * buyer id. A successful reply replaces refundList's contents, and the adapter is told to redraw.
 */
package com.example.ormocar.ui

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.ormocar.R
import com.example.ormocar.SessionManager
import com.example.ormocar.adapters.RefundAdapter
import com.example.ormocar.api.RetrofitClient
import com.example.ormocar.models.RefundItem
import com.example.ormocar.models.RefundResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyRefundsActivity : AppCompatActivity() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var refundAdapter: RefundAdapter
    private val refundList = ArrayList<RefundItem>()
    private lateinit var sessionManager: SessionManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_refunds)

        // Initialize Session
        sessionManager = SessionManager(this)

        // Get User ID (Int)
        val userId = sessionManager.getUserIdInt()

        // An id of 0 counts as not logged in; finish plus return skips the setup below, so the
        // view fields and the request are never reached.
        if (userId == 0) {
            Toast.makeText(this, "User not logged in", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        // Setup RecyclerView
        recyclerView = findViewById(R.id.refundsRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)

        // The adapter gets refundList; loadRefunds later changes that list in place and calls
        // notifyDataSetChanged.
        refundAdapter = RefundAdapter(refundList)
        recyclerView.adapter = refundAdapter

        // Load Data
        loadRefunds(userId)
    }

    private fun loadRefunds(buyerId: Int) {

        RetrofitClient.getInstance().getRefunds(buyerId)
            .enqueue(object : Callback<RefundResponse> {

                override fun onResponse(
                    call: Call<RefundResponse>,
                    response: Response<RefundResponse>
                ) {
                    // This null check is what the non-null assertion on data below depends on.
                    if (response.isSuccessful && response.body() != null) {
                        val data = response.body()

                        if (data!!.success) {

                            // Clearing before addAll makes each load replace the rows instead of
                            // appending to them.
                            refundList.clear()

                            refundList.addAll(data.refunds)

                            refundAdapter.notifyDataSetChanged()
                        } else {
                            Toast.makeText(
                                this@MyRefundsActivity,
                                "Error loading data",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }

                override fun onFailure(call: Call<RefundResponse>, t: Throwable) {
                    // Network or parse failures show the throwable's message in a long toast.
                    Toast.makeText(this@MyRefundsActivity, t.message, Toast.LENGTH_LONG).show()
                }
            })
    }
}
