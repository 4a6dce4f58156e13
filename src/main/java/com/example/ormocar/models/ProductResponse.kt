/*
 * Pairs a success flag with the list of products returned in one response.
 */
package com.example.ormocar.models

data class ProductResponse(
    val success: Boolean,
    val products: List<Product>
)
