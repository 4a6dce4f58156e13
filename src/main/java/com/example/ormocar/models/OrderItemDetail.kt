/*
 * Describes an item for display, with a required name and the price held as a String.
 */
package com.example.ormocar.models

data class OrderItemDetail(
    val name: String,
    val price: String,
    val image: String?,
    val quantity: Int
)
