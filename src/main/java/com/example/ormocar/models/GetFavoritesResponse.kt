/*
 * Pairs a success flag with a list of integer favorites that is empty by default.
 */
package com.example.ormocar.models

data class GetFavoritesResponse(
    val success: Boolean,
    val favorites: List<Int> = emptyList()
)
