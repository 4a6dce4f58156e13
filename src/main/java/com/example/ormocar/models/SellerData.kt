/*
 * Seller shop profile: contact details, map coordinates, order and fulfillment modes, store status
 * and opening hours; only id is non-nullable.
 */
package com.example.ormocar.models

data class SellerData(
    val id: Int,
    val shop_name: String?,
    val logo: String?,
    val seller_logo: String?,
    val seller_phone: String?,
    val address: String?,
    val latitude: Double?,
    val longitude: Double?,
    val order_mode: String?,
    val fulfillment_mode: String?,
    val store_status: String?,
    val open_time: String?,
    val close_time: String?
)
