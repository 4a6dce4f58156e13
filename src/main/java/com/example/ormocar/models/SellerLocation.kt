/*
 * A seller's shop with coordinates and hours; only id, latitude, longitude and is_open are
 * non-null.
 */
package com.example.ormocar.models

data class SellerLocation(
    val id: Int,
    val shop_name: String?,
    val logo_url: String?,
    val latitude: Double,
    val longitude: Double,
    val contact: String?,
    val type: String?,
    val open_time: String?,
    val close_time: String?,
    val is_open: Int
)
