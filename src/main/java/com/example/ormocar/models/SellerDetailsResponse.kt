package com.example.ormocar.models

/**
 * Response wrapper holding a single seller's details.
 */
data class SellerDetailsResponse(
    val success: Boolean,
    val seller: SellerData
)
