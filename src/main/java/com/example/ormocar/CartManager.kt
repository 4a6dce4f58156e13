/*
 * Keeps each user's cart as one Gson JSON list in SharedPreferences, under a key built from the
 * user id. Every change reads the whole list, edits it and writes all of it back. preferences has
 * to be set through init or ensureInitialized before a write; until then getCartItems returns an
 * empty list.
 */
package com.example.ormocar

import android.content.Context
import android.content.SharedPreferences
import com.example.ormocar.models.CartItem
import com.example.ormocar.models.Product
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object CartManager {
    private const val PREF_NAME = "cart_prefs"
    private lateinit var preferences: SharedPreferences
    private val gson = Gson()

    fun init(context: Context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    }

    fun ensureInitialized(context: Context) {
        if (!::preferences.isInitialized) {
            init(context)
        }
    }

    private fun getCartKey(userId: Int): String {
        // User 7 maps to the key "cart_items_7", so carts of different users never share an entry.
        return "cart_items_$userId"
    }

    fun addToCart(context: Context, product: Product, quantity: Int, userId: Int) {
        ensureInitialized(context)
        val cart = getCartItems(userId).toMutableList()
        val existingItem = cart.find { it.product.id == product.id }
        if (existingItem != null) {
            // A merge happens only within stock. With 3 in the cart, 2 added and a stock of 4, the
            // sum is 5 > 4, so the quantity stays 3, but the cart is still saved.
            if (existingItem.quantity + quantity <= product.stock) {
                existingItem.quantity += quantity
            }
        } else {
            // A new product goes in with the quantity as given, the owner id and true as the
            // fourth argument.
            cart.add(CartItem(product, quantity, userId, true))
        }
        saveCart(cart, userId)
    }

    fun getCartItems(userId: Int): List<CartItem> {
        if (!::preferences.isInitialized) return emptyList()
        // A user who never saved a cart has no key and gets an empty list.
        val json = preferences.getString(getCartKey(userId), null) ?: return emptyList()
        val type = object : TypeToken<List<CartItem>>() {}.type
        return gson.fromJson(json, type)
    }

    fun removeItem(productId: Int, userId: Int) {
        val cart = getCartItems(userId).toMutableList()
        cart.removeAll { it.product.id == productId }
        saveCart(cart, userId)
    }

    fun clearCart(userId: Int) {
        // apply() commits to memory at once and writes to disk in the background.
        preferences.edit().remove(getCartKey(userId)).apply()
    }

    private fun saveCart(items: List<CartItem>, userId: Int) {
        val json = gson.toJson(items)
        preferences.edit().putString(getCartKey(userId), json).apply()
    }
}
