/*
 * Caches the server's notification list and unread count in SharedPreferences, under keys suffixed
 * with the session's user id, which keeps each user's data apart. init must run before any other
 * method, because prefs is lateinit. Each method resolves the user through a new SessionManager
 * and, with no user id, returns an empty list or 0, or does nothing.
 */
package com.example.ormocar

import android.content.Context
import android.content.SharedPreferences

import com.example.ormocar.models.NotificationItem
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Stores notifications fetched from the server, per user.
 */
object NotificationManager {

    /**
     * For user id "7", the keys are "notif_user_7" and "notif_unread_7".
     */
    private const val NOTIF_PREFIX = "notif_user_"
    private const val UNREAD_PREFIX = "notif_unread_"
    private const val PREF_NAME = "notif_prefs"

    private lateinit var prefs: SharedPreferences
    private val gson = Gson()

    fun init(context: Context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    }

    /** Replace local list with fresh data from the server */
    fun saveFromServer(context: Context, notifications: List<NotificationItem>) {
        val userId = SessionManager(context).getUserId() ?: return
        prefs.edit().putString(NOTIF_PREFIX + userId, gson.toJson(notifications)).apply()
        // Only is_read == 0 counts as unread.
        val unread = notifications.count { it.is_read == 0 }
        prefs.edit().putInt(UNREAD_PREFIX + userId, unread).apply()
    }

    fun get(context: Context): List<NotificationItem> {
        val userId = SessionManager(context).getUserId() ?: return emptyList()
        val json = prefs.getString(NOTIF_PREFIX + userId, null) ?: return emptyList()
        val type = object : TypeToken<List<NotificationItem>>() {}.type
        // The stored JSON is decoded back into a list through the TypeToken, because a generic
        // List type cannot be passed as a plain class.
        return gson.fromJson(json, type)
    }

    fun getUnreadCount(context: Context): Int {
        val userId = SessionManager(context).getUserId() ?: return 0
        return prefs.getInt(UNREAD_PREFIX + userId, 0)
    }

    fun markAllAsRead(context: Context) {
        val userId = SessionManager(context).getUserId() ?: return
        val key = NOTIF_PREFIX + userId
        val unreadKey = UNREAD_PREFIX + userId
        val list = get(context).toMutableList()
        // The decoded items are changed in place, then the list is written back with the count
        // reset to 0.
        list.forEach { it.is_read = 1 }
        prefs.edit().putString(key, gson.toJson(list)).apply()
        prefs.edit().putInt(unreadKey, 0).apply()
    }

    fun clear(context: Context) {
        val userId = SessionManager(context).getUserId() ?: return
        prefs.edit()
            .remove(NOTIF_PREFIX + userId)
            .remove(UNREAD_PREFIX + userId)
            .apply()
    }
}
