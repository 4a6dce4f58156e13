/*
 * Cart line pairing a product with its quantity, owner and selection state.
 */
package com.example.ormocar.models

data class CartItem(
    val product: Product,
    var quantity: Int,
    val userId: Int,
    var isSelected: Boolean = true
)
