/*
 * Saves and reads the user id as an Int in the "ormocar_prefs" SharedPreferences file.
 */
package com.example.ormocar

import android.content.Context

object PrefHelper {

    private const val PREF_NAME = "ormocar_prefs"
    private const val KEY_USER_ID = "user_id"

    fun saveUserId(context: Context, userId: Int) {
        val prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        prefs.edit().putInt(KEY_USER_ID, userId).apply()
    }

    fun getUserId(context: Context): Int {
        val prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        // A stored id of 0 and a missing id read the same.
        return prefs.getInt(KEY_USER_ID, 0) // returns 0 if no user id is saved
    }
}
