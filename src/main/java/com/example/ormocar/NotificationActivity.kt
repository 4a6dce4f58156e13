/*
 * Lists the logged-in user's notifications from the server, then tells the server they are read.
 * onCreate sends a user with no session to LoginActivity and finishes; otherwise it sets up the
 * RecyclerView and calls loadNotifications once. Its callback chooses between the empty text and
 * the list, and on a successful response calls markNotificationsRead. The reply to that request
 * sends a local "UPDATE_NOTIFICATION_BADGE" broadcast.
 */
package com.example.ormocar

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.ormocar.adapters.NotificationAdapter
import com.example.ormocar.api.RetrofitClient
import com.example.ormocar.models.NotificationItem

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NotificationActivity : AppCompatActivity() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyText: TextView
    private lateinit var session: SessionManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        session = SessionManager(this)

        // Returning before setContentView leaves the lateinit views unset, so nothing after this
        // may run.
        if (!session.isLoggedIn()) {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
            return
        }

        setContentView(R.layout.activity_notification)
        recyclerView = findViewById(R.id.notificationRecyclerView)
        emptyText = findViewById(R.id.emptyText)

        recyclerView.layoutManager = LinearLayoutManager(this)
        loadNotifications()

        // The callback is enabled from the start and simply closes the screen.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
            }
        })
    }

    private fun loadNotifications() {
        // A missing or non-numeric user id returns silently and leaves the views as the layout
        // defines them.
        val userId = session.getUserId()?.toIntOrNull() ?: return

        RetrofitClient.getInstance().getNotifications(userId)
            .enqueue(object : Callback<List<NotificationItem>> {

                override fun onResponse(
                    call: Call<List<NotificationItem>>,
                    response: Response<List<NotificationItem>>
                ) {
                    // An unsuccessful response has no body, so an HTTP error shows the empty text,
                    // not the failure text.
                    val list = response.body() ?: emptyList()

                    if (list.isEmpty()) {
                        emptyText.visibility = View.VISIBLE
                        recyclerView.visibility = View.GONE
                    } else {
                        emptyText.visibility = View.GONE
                        recyclerView.visibility = View.VISIBLE
                        // Each load builds a new adapter over the fetched list.
                        recyclerView.adapter = NotificationAdapter(list)
                    }

                    // Refresh homepage badge, only once the list was really shown
                    if (response.isSuccessful) markNotificationsRead(userId)
                }

                override fun onFailure(call: Call<List<NotificationItem>>, t: Throwable) {
                    // Only the empty text is changed; the list's visibility stays as it was.
                    emptyText.visibility = View.VISIBLE
                    emptyText.text = "Failed to load notifications."
                }
            })
    }

    private fun markNotificationsRead(userId: Int) {
        RetrofitClient.getInstance()
            .markAllNotificationsRead(userId)
            .enqueue(object : Callback<ResponseBody> {
                // The broadcast is sent for any HTTP response, error codes included, since the
                // status is not checked.
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    // Notifications marked as read — update homepage badge
                    LocalBroadcastManager.getInstance(this@NotificationActivity)
                        .sendBroadcast(Intent("UPDATE_NOTIFICATION_BADGE"))
                }
                // On failure no broadcast is sent and nothing is shown.
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {}
            })
    }
}
