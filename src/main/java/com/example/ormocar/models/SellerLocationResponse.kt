/*
 * Wraps a success flag with a list of seller locations.
 */
package com.example.ormocar.models

data class SellerLocationResponse(
    val success: Boolean,
    val sellers: List<SellerLocation>
)
