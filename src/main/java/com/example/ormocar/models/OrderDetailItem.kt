/*
 * Describes one product line within an order.
 */
package com.example.ormocar.models

/**
 * Only product_id and quantity are non-null.
 */
data class OrderDetailItem(
    val product_id: Int,
    val name: String?,
    val price: Double?,
    val image: String?,
    val quantity: Int
)
