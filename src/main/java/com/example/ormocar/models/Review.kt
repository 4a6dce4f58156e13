/*
 * A user's rating and optional comment for one product.
 */
package com.example.ormocar.models

data class Review(
    val id: Int,
    val product_id: Int,
    val user_id: Int,
    val rating: Int,
    val comment: String?,
    val created_at: String?,
    val user_name: String?
)
