/*
 * Pairs a success flag with the list of orders returned in one response.
 */
package com.example.ormocar.models

data class OrderResponse(
    val success: Boolean,
    val orders: List<Order>
)
