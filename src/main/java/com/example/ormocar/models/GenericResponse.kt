/*
 * Holds a success flag, while message, order id, computed sum and proof URL all default to null.
 */
package com.example.ormocar.models

data class GenericResponse(
    val success: Boolean,
    val message: String? = null,
    val order_id: Int? = null,
    val computed_sum: Double? = null,
    val gcash_proof_url: String? = null
)
