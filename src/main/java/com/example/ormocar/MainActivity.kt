/*
 * Hosts the app's main screens as fragments that swap in one container as bottom-navigation tabs
 * change. It sends logged-out users to LoginActivity instead of opening the cart, account,
 * notifications, favorites or nearby shops. It also keeps a toolbar badge showing how many of the
 * user's notifications from the server are unread. The badge is refreshed when the menu is built,
 * on every resume and on each local "UPDATE_NOTIFICATION_BADGE" broadcast. The shared
 * sessionManager is assigned in onCreate before any of these paths can run, but the badge views
 * only exist once onCreateOptionsMenu has inflated the toolbar menu.
 */
package com.example.ormocar

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.example.ormocar.api.RetrofitClient
import com.example.ormocar.databinding.ActivityMainBinding
import com.example.ormocar.models.NotificationItem
import com.example.ormocar.ui.FavoritesActivity

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding

    // Reuse ONE sessionManager instance everywhere in this Activity.
    // We create it ONCE in onCreate and then every later reference — nav clicks,
    // onResume, the badge reload, the receiver — uses this same object.
    private lateinit var sessionManager: SessionManager

    // Notification UI references — grabbed from the toolbar action view
    private var notifIconView: ImageView? = null
    /**
     * Null until onCreateOptionsMenu finds the action view, so badge updates that arrive earlier
     * are dropped by the safe calls.
     */
    private var notifBadgeView: TextView? = null

    /**
     * The broadcast's extras are ignored; any matching broadcast triggers a fresh fetch from the
     * server rather than carrying a count.
     */
    private val notificationBadgeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            loadUnreadCount()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Init CartManager
        CartManager.init(applicationContext)

        setSupportActionBar(binding.toolbar)

        // Create the session manager once for this activity. Will be read by
        // nav-click handlers, onResume(), and the badge loader.
        sessionManager = SessionManager(this)

        // On recreation the fragment manager restores the previous fragment itself, so
        // HomeFragment is only added on first launch.
        if (savedInstanceState == null) {
            loadFragment(HomeFragment())
        }

        // Live notification badge updater
        LocalBroadcastManager.getInstance(this).registerReceiver(
            notificationBadgeReceiver,
            IntentFilter("UPDATE_NOTIFICATION_BADGE")
        )

        // Returning false keeps the previously selected tab highlighted while LoginActivity opens;
        // returning true marks the tapped item selected. Unknown ids fall back to HomeFragment.
        binding.bottomNavigation.setOnItemSelectedListener { item ->
            val fragment = when (item.itemId) {
                R.id.nav_home -> HomeFragment()
                R.id.nav_cart -> {
                    if (sessionManager.isLoggedIn()) CartFragment()
                    else {
                        showLoginRequired()
                        return@setOnItemSelectedListener false
                    }
                }
                R.id.nav_account -> {
                    if (sessionManager.isLoggedIn()) AccountFragment()
                    else {
                        showLoginRequired()
                        return@setOnItemSelectedListener false
                    }
                }
                else -> HomeFragment()
            }
            loadFragment(fragment)
            true
        }
    }

    private fun showLoginRequired() {
        startActivity(Intent(this, LoginActivity::class.java))
    }

    /**
     * replace drops whatever fragment is in the container, and no back-stack entry is added, so
     * Back does not step through earlier tabs.
     */
    private fun loadFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, fragment)
            .commit()
    }

    // === Notification UI setup ===
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.top_menu, menu)

        // Find notification icon and its badge from the action layout
        val notifItem = menu?.findItem(R.id.action_notifications)
        // If the item has no action layout, both view lookups yield null and the badge never
        // shows.
        val actionView = notifItem?.actionView

        notifBadgeView = actionView?.findViewById(R.id.tvNotificationBadge)
        notifIconView = actionView?.findViewById(R.id.ivNotificationIcon)

        // Tap on icon OR badge both trigger notification
        actionView?.setOnClickListener { openNotifications() }

        // Favorites shortcut in the toolbar
        menu?.findItem(R.id.action_favorites)?.setOnMenuItemClickListener {
            openFavorites()
            true
        }

        // Fetched here as well because calls from onResume before the menu existed had no badge
        // view to update.
        loadUnreadCount()
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_notifications -> { openNotifications(); true }
            R.id.action_favorites -> { openFavorites(); true }
            R.id.action_nearby -> {
                // Both branches return true, so the selection counts as handled even when only the
                // login screen opens.
                if (!sessionManager.isLoggedIn()) { showLoginRequired(); true }
                else {
                    startActivity(Intent(this, NearbyShopsActivity::class.java))
                    true
                }
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun openNotifications() {
        if (!sessionManager.isLoggedIn()) {
            showLoginRequired()
            return
        }
        startActivity(Intent(this, NotificationActivity::class.java))
    }

    private fun openFavorites() {
        if (!sessionManager.isLoggedIn()) {
            showLoginRequired()
            return
        }
        startActivity(Intent(this, FavoritesActivity::class.java))
    }

    override fun onResume() {
        super.onResume()
        loadUnreadCount()
    }

    /**
     * A logged-out user gets a hidden badge. A missing or non-numeric user id returns before any
     * request and leaves the badge as it was.
     */
    private fun loadUnreadCount() {
        if (!sessionManager.isLoggedIn()) {
            notifBadgeView?.visibility = View.GONE
            return
        }

        val userId = sessionManager.getUserId()?.toIntOrNull() ?: return

        RetrofitClient.getInstance().getNotifications(userId).enqueue(object : Callback<List<NotificationItem>> {
            override fun onResponse(
                call: Call<List<NotificationItem>>,
                response: Response<List<NotificationItem>>
            ) {
                // A non-2xx response leaves the badge unchanged and shows no message; only
                // transport failures reach onFailure's toast.
                if (response.isSuccessful) {
                    val notifications = response.body().orEmpty()
                    // Only is_read == 0 counts as unread; for example, items with is_read 0, 1, 0
                    // give a count of 2.
                    val unreadCount = notifications.count { it.is_read == 0 }
                    updateNotificationBadge(unreadCount)
                }
            }

            override fun onFailure(call: Call<List<NotificationItem>>, t: Throwable) {
                Toast.makeText(this@MainActivity, "Failed to load notifications", Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun updateNotificationBadge(count: Int) {
        if (count > 0) {
            notifBadgeView?.visibility = View.VISIBLE
            // Counts above 99 are capped for display: 150 shows "99+", while 42 shows "42".
            notifBadgeView?.text = if (count > 99) "99+" else count.toString()
        } else {
            // Zero, or any negative count, hides the badge instead of showing a number.
            notifBadgeView?.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        // Undoes the registration made in onCreate, so the LocalBroadcastManager no longer holds
        // this receiver, and through it the activity, after destruction.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationBadgeReceiver)
        super.onDestroy()
    }

}
