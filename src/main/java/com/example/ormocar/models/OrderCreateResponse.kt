/*
 * Pairs a success flag with an optional message and an optional list of order ids.
 */
package com.example.ormocar.models

data class OrderCreateResponse(
    val success: Boolean,
    val message: String?,
    val order_ids: List<Int>?
)
