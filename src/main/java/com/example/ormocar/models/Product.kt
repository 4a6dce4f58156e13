/*
 * Holds one product with its seller, payment, location and mode details. Implementing Serializable
 * lets whole instances be passed around as serialized objects.
 */
package com.example.ormocar.models

import java.io.Serializable

data class Product(
    val id: Int,
    val name: String,
    val category: String,
    val price: String,
    val stock: Int,
    val description: String?,
    val image: String?,
    val compatibility: String?,
    val seller_id: Int?,
    val seller_name: String?,
    val shop_name: String?,
    val seller_address: String?,
    val seller_phone: String?,
    val gcash_number: String?,
    val gcash_qr_url: String?,
    val gcash_name: String?,
    var isFavorite: Boolean = false,
    val seller_logo: String?,
    val seller_lat: String?,
    val seller_lng: String?,
    val order_mode: String?,
    val fulfillment_mode: String?
) : Serializable
