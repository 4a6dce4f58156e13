/*
 * Stores favourite shop ids as strings in one SharedPreferences string set, so adding an id twice
 * keeps a single entry. Reads convert the strings back to Ints, and the order of the returned list
 * is not defined.
 */
package com.example.ormocar

import android.content.Context

object FavoriteManager {
    private const val PREF_NAME = "favorite_shops"
    private const val KEY_LIST = "shop_ids"

    fun addFavoriteShop(context: Context, shopId: Int) {
        val prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        // The stored set is copied before the change, because the set returned by getStringSet
        // must not be modified in place.
        val set = prefs.getStringSet(KEY_LIST, mutableSetOf())?.toMutableSet() ?: mutableSetOf()
        set.add(shopId.toString())
        prefs.edit().putStringSet(KEY_LIST, set).apply()
    }

    fun removeFavoriteShop(context: Context, shopId: Int) {
        val prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        val set = prefs.getStringSet(KEY_LIST, mutableSetOf())?.toMutableSet() ?: mutableSetOf()
        set.remove(shopId.toString())
        prefs.edit().putStringSet(KEY_LIST, set).apply()
    }

    fun getFavoriteShops(context: Context): List<Int> {
        val prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        return prefs.getStringSet(KEY_LIST, mutableSetOf())?.map { it.toInt() } ?: listOf()
    }
}
