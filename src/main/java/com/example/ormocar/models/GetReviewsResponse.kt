/*
 * Pairs a success flag with reviews and an average rating, which default to an empty list and
 * zero.
 */
package com.example.ormocar.models

data class GetReviewsResponse(
    val success: Boolean,
    val reviews: List<Review> = emptyList(),
    val avg_rating: Float = 0f
)
