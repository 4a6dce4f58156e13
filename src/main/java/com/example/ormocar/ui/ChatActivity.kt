/*
 * Shows the messages for one order and lets the user send new ones. onCreate reads the order,
 * seller and buyer ids from the launching intent and closes at once if the order id is missing. It
 * then binds the adapter to messageList and starts polling. fetchMessages replaces messageList
 * with the server's copy, while sendMessage posts text and fetches again on success. A main-looper
 * Handler repeats fetchMessages until onDestroy clears it.
 */
package com.example.ormocar.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.ormocar.R
import com.example.ormocar.adapters.ChatAdapter
import com.example.ormocar.api.RetrofitClient
import com.example.ormocar.models.Message
import com.example.ormocar.models.MessageResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChatActivity : AppCompatActivity() {

    private lateinit var rvChat: RecyclerView
    private lateinit var etMessage: EditText
    private lateinit var btnSend: Button

    private lateinit var adapter: ChatAdapter
    /**
     * Passed to the adapter and refilled in place by fetchMessages, which then calls
     * notifyDataSetChanged.
     */
    private val messageList = mutableListOf<Message>()

    /**
     * Each id stays 0 when the intent lacks its extra; only orderId is checked for that.
     */
    private var orderId: Int = 0
    private var sellerId: Int = 0
    private var buyerId: Int = 0

    /**
     * Bound to the main looper so the polling Runnable runs on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val refreshInterval = 3000L // 3 seconds

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)

        rvChat = findViewById(R.id.rvChat)
        etMessage = findViewById(R.id.etMessage)
        btnSend = findViewById(R.id.btnSend)

        orderId = intent.getIntExtra("order_id", 0)
        sellerId = intent.getIntExtra("seller_id", 0)
        buyerId = intent.getIntExtra("buyer_id", 0)

        Log.d("ChatDebug", "orderId=$orderId, buyerId=$buyerId, sellerId=$sellerId")

        // 0 is the getIntExtra default, so a missing order_id ends the activity before the adapter
        // is built or polling starts.
        if (orderId == 0) {
            Toast.makeText(this, "Invalid chat information", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        // Initialize adapter and attach to RecyclerView
        adapter = ChatAdapter(
            messageList,
            this,
            buyerId,
            sellerId,
            true
        )
        rvChat.layoutManager = LinearLayoutManager(this)
        rvChat.adapter = adapter

        // Send message on button click
        btnSend.setOnClickListener {
            val text = etMessage.text.toString().trim()
            if (TextUtils.isEmpty(text)) return@setOnClickListener
            sendMessage(text)
        }

        fetchMessages()
        startAutoRefresh()
    }

    private fun fetchMessages() {
        RetrofitClient.getInstance()
            .getMessages(orderId)
            .enqueue(object : Callback<MessageResponse> {
                override fun onResponse(call: Call<MessageResponse>, response: Response<MessageResponse>) {
                    // A non-2xx status, a null body or a success flag other than true leaves the
                    // current list as it is.
                    if (response.isSuccessful && response.body()?.success == true) {
                        val msgs = response.body()?.messages ?: emptyList()
                        // The server's list replaces the local one entirely, so each poll is a
                        // full reload rather than an append.
                        messageList.clear()
                        messageList.addAll(msgs)
                        adapter.notifyDataSetChanged()
                        if (messageList.isNotEmpty()) {
                            // Scrolls to index size - 1, so 5 messages scroll to position 4;
                            // skipped when empty, where the index would be -1.
                            rvChat.scrollToPosition(messageList.size - 1)
                        }
                    }
                }

                override fun onFailure(call: Call<MessageResponse>, t: Throwable) {
                    Toast.makeText(this@ChatActivity, "Failed to load messages", Toast.LENGTH_SHORT).show()
                    Log.e("ChatDebug", "fetchMessages error: ${t.message}")
                }
            })
    }

    private fun sendMessage(msg: String) {
        RetrofitClient.getInstance()
            .sendMessage(orderId, buyerId, sellerId, msg)
            .enqueue(object : Callback<MessageResponse> {
                override fun onResponse(call: Call<MessageResponse>, response: Response<MessageResponse>) {
                    if (response.isSuccessful && response.body()?.success == true) {
                        // The input is cleared only after the server confirms, so a failed send
                        // keeps the typed text.
                        etMessage.setText("")
                        fetchMessages() // instantly refresh
                    } else {
                        Toast.makeText(this@ChatActivity, "Failed to send message", Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onFailure(call: Call<MessageResponse>, t: Throwable) {
                    Toast.makeText(this@ChatActivity, "Network error", Toast.LENGTH_SHORT).show()
                    Log.e("ChatDebug", "sendMessage error: ${t.message}")
                }
            })
    }

    // Auto-refresh messages every few seconds
    private fun startAutoRefresh() {
        // The Runnable reposts itself after each fetch, so the first poll fires 3000 ms after
        // onCreate and then every 3000 ms, whether or not earlier requests have finished.
        handler.postDelayed(object : Runnable {
            override fun run() {
                fetchMessages()
                handler.postDelayed(this, refreshInterval)
            }
        }, refreshInterval)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing null removes all pending posts and stops the self-reposting poll; without it the
        // Runnable would keep fetching after the activity is gone.
        handler.removeCallbacksAndMessages(null)
    }
}
