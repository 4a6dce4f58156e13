/*
 * Shows the logged-in user's wallet balance and transaction history from one server call. onCreate
 * binds the views, attaches WalletHistoryAdapter to historyList and loads the wallet for the user
 * id from SessionManager. The callback refills that same list in place and notifies the adapter.
 * An unsuccessful reply or a missing body shows a toast and leaves the screen as it was.
 */
package com.example.ormocar.ui

import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.ormocar.R
import com.example.ormocar.SessionManager
import com.example.ormocar.adapters.WalletHistoryAdapter
import com.example.ormocar.api.RetrofitClient
import com.example.ormocar.models.WalletHistory
import com.example.ormocar.models.WalletHistoryResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WalletActivity : AppCompatActivity() {

    private lateinit var balanceText: TextView
    private lateinit var recycler: RecyclerView
    private lateinit var adapter: WalletHistoryAdapter
    /**
     * The adapter holds this same list object, so updates must change its contents in place rather
     * than replace it.
     */
    private val historyList = ArrayList<WalletHistory>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallet)

        balanceText = findViewById(R.id.txtWalletBalance)
        recycler = findViewById(R.id.walletHistoryRecycler)

        // The adapter starts with the empty list and shows rows only after loadWallet fills it.
        adapter = WalletHistoryAdapter(historyList)
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.adapter = adapter

        val session = SessionManager(this)
        val userId = session.getUserIdInt()

        loadWallet(userId)
    }

    private fun loadWallet(userId: Int) {
        RetrofitClient.getInstance().getWallet(userId).enqueue(object : Callback<WalletHistoryResponse> {
            override fun onResponse(
                call: Call<WalletHistoryResponse>,
                response: Response<WalletHistoryResponse>
            ) {
                val data = response.body()
                if (response.isSuccessful && data != null) {

                    // Total balance from server, with two decimals and a peso sign, e.g. 1234.5
                    // shows as ₱1234.50; the decimal separator follows the default locale.
                    balanceText.text = "₱%.2f".format(data.balance)

                    // Full history
                    val fullHistory = data.history ?: emptyList()

                    // A null history counts as empty, and clearing before addAll replaces the old
                    // rows, so a reload never duplicates entries.
                    historyList.clear()
                    historyList.addAll(fullHistory)

                    // A full refresh is used because every row may have changed.
                    adapter.notifyDataSetChanged()

                } else {
                    Toast.makeText(
                        this@WalletActivity,
                        "Error loading wallet",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            // On a network failure the throwable's message becomes the toast text, and the balance
            // and list keep their current values.
            override fun onFailure(call: Call<WalletHistoryResponse>, t: Throwable) {
                Toast.makeText(
                    this@WalletActivity,
                    t.message,
                    Toast.LENGTH_LONG
                ).show()
            }
        })
    }
}
