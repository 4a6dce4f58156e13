/*
 * Groups a seller id with a shop name and a shop logo string.
 */
package com.example.ormocar.models

data class FavoriteShop(
    val sellerId: Int,
    val shopName: String,
    val shopLogo: String
)
