/*
 * Keeps the signed-in user's session in a private SharedPreferences file named user_session, with
 * each field stored under a fixed key from the companion object. Every writer uses apply(), which
 * updates the in-memory values at once and saves to disk in the background. The user id is stored
 * as a string, and getUserIdInt converts it to a number. logout clears every key, the login flag
 * included.
 */
package com.example.ormocar

import android.content.Context
import com.example.ormocar.models.UserProfile

class SessionManager(context: Context) {

    private val prefs = context.getSharedPreferences("user_session", Context.MODE_PRIVATE)

    fun saveLoginStatus(isLoggedIn: Boolean) {
        prefs.edit().putBoolean(KEY_IS_LOGGED_IN, isLoggedIn).apply()
    }

    fun isLoggedIn(): Boolean {
        return prefs.getBoolean(KEY_IS_LOGGED_IN, false)
    }

    fun logout() {
        // Clearing removes every key, so afterwards isLoggedIn returns false and every getter
        // returns null.
        prefs.edit().clear().apply()
    }

    fun getUserId(): String? = prefs.getString(KEY_ID, null)

    fun saveUserId(id: String) {
        prefs.edit().putString(KEY_ID, id).apply()
    }

    var userName: String?
        get() = prefs.getString(KEY_NAME, null)
        set(value) = prefs.edit().putString(KEY_NAME, value).apply()

    var email: String?
        get() = prefs.getString(KEY_EMAIL, null)
        set(v) = prefs.edit().putString(KEY_EMAIL, v).apply()

    var phone: String?
        get() = prefs.getString(KEY_PHONE, null)
        set(v) = prefs.edit().putString(KEY_PHONE, v).apply()

    var city: String?
        get() = prefs.getString(KEY_CITY, null)
        set(v) = prefs.edit().putString(KEY_CITY, v).apply()

    var barangay: String?
        get() = prefs.getString(KEY_BARANGAY, null)
        set(v) = prefs.edit().putString(KEY_BARANGAY, v).apply()

    var street: String?
        get() = prefs.getString(KEY_STREET, null)
        set(v) = prefs.edit().putString(KEY_STREET, v).apply()

    var role: String?
        get() = prefs.getString(KEY_ROLE, null)
        set(v) = prefs.edit().putString(KEY_ROLE, v).apply()

    fun updateFromProfile(p: UserProfile) {
        // One editor writes all eight fields in a single apply, so they take effect together. The
        // id is stored as text, so 42 becomes "42". A null field passed to putString removes that
        // key.
        prefs.edit()
            .putString(KEY_ID, p.id.toString())
            .putString(KEY_NAME, p.name)
            .putString(KEY_EMAIL, p.email)
            .putString(KEY_PHONE, p.phone)
            .putString(KEY_CITY, p.city)
            .putString(KEY_BARANGAY, p.barangay)
            .putString(KEY_STREET, p.street)
            .putString(KEY_ROLE, p.role)
            .apply()
    }

    fun saveUserName(name: String?) {
        userName = name
    }

    /**
     * Reads the same key as email.
     */
    val userEmail: String?
        get() = prefs.getString(KEY_EMAIL, null)

    fun saveUserEmail(email: String?) {
        this.email = email
    }

    fun getUserIdInt(): Int {
        // A missing id or a non-numeric one such as "abc" both give 0.
        return getUserId()?.toIntOrNull() ?: 0
    }

    companion object {
        private const val KEY_IS_LOGGED_IN = "isLoggedIn"
        private const val KEY_ID = "id"
        private const val KEY_NAME = "name"
        private const val KEY_EMAIL = "email"
        private const val KEY_PHONE = "phone"
        private const val KEY_CITY = "city"
        private const val KEY_BARANGAY = "barangay"
        private const val KEY_STREET = "street"
        private const val KEY_ROLE = "role"
    }
}
