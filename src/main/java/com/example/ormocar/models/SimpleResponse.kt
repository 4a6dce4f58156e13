/*
 * A success flag plus an optional message, for replies carrying no data.
 */
package com.example.ormocar.models

data class SimpleResponse(
    val success: Boolean,
    val message: String?
)
