/*
 * Pairs a product id with a quantity, with no name or price.
 */
package com.example.ormocar.models

data class OrderItem(
    val product_id: Int,
    val quantity: Int
)
