/*
 * A success flag paired with one non-null product.
 */
package com.example.ormocar.models

data class SingleProductResponse(
    val success: Boolean,
    val product: Product
)
