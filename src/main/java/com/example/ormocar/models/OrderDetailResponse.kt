/*
 * Wraps a success flag and optional message around an order that may be null.
 */
package com.example.ormocar.models

data class OrderDetailResponse(
    val success: Boolean,
    val message: String?,
    val order: OrderDetail?
)
